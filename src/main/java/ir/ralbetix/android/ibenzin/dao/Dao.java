/*
 * Base interface requiring only a close method, which GasStationDao extends.
 */
package ir.ralbetix.android.ibenzin.dao;

public interface Dao  {
	public void close();
}
