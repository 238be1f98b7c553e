/*
 * Station storage contract: list every station, and write one station and get a long back.
 */
package ir.ralbetix.android.ibenzin.dao;

import ir.ralbetix.android.ibenzin.model.GasStation;

import java.util.ArrayList;

public interface GasStationDao extends Dao {
	public ArrayList<GasStation> listStations();
	public long insertOrUpdate(GasStation station);
}
