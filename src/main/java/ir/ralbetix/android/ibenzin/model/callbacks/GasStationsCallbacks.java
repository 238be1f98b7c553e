/*
 * Receives station lists twice: once loaded from storage, and again once sorted by distance.
 */
package ir.ralbetix.android.ibenzin.model.callbacks;

import ir.ralbetix.android.ibenzin.model.GasStation;

import java.util.List;

public interface GasStationsCallbacks {
	public void onStationsListReady(List<GasStation> stations);
	public void onStationsSorted(List<GasStation> stations);
}
