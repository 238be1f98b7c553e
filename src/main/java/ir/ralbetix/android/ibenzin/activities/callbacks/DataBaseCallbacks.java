/*
 * Receives one success flag once a database copy attempt has ended.
 */
package ir.ralbetix.android.ibenzin.activities.callbacks;

public interface DataBaseCallbacks {
	public void onCopyDone(boolean done);
}
