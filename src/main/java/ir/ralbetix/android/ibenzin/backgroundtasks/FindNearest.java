/*
 * Sorts a copy of a station list by straight-line distance from a location on a background thread.
 * It then hands the sorted list to GasStationsCallbacks.onStationsSorted on the UI thread.
 * setParams must run before execute. It copies the list and the location, but the GasStation
 * objects are shared, and each one has its dist array replaced.
 */
package ir.ralbetix.android.ibenzin.backgroundtasks;

import android.location.Location;
import android.os.AsyncTask;

import ir.ralbetix.android.ibenzin.model.GasStation;
import ir.ralbetix.android.ibenzin.model.callbacks.GasStationsCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FindNearest extends AsyncTask<Void, Void, List<GasStation>> {

	private List<GasStation> stations;
	private Location currentLocation;
	private GasStationsCallbacks callback;
	
	public void setParams(List<GasStation> stationsList,
			Location currentLocation, GasStationsCallbacks callback) {
		this.stations = new ArrayList<GasStation>(stationsList);
		this.currentLocation = new Location(currentLocation);
		this.callback = callback;
	}

	@Override
	protected List<GasStation> doInBackground(Void... params) {
		// With no stations set, the task returns null, and the callback still receives that null.
		if (stations != null) {
			int lenght = stations.size();
			double currentLat = currentLocation.getLatitude();
			double currentLon = currentLocation.getLongitude();

			for (int i = 0; i < lenght; i++) {
				GasStation station = stations.get(i);
				// Location.distanceBetween puts the distance in meters at index 0, and with three
				// slots it also fills the start and end bearings at indexes 1 and 2.
				station.dist = new float[3];
				Location.distanceBetween(station.lat, station.lon, currentLat,
						currentLon, station.dist);
			}
			// Ascending by dist[0], so the nearest comes first; for example 850 m, 120 m and 3000
			// m sort to 120, 850, 3000. Equal distances compare as 0, and Collections.sort is
			// stable, so ties keep their input order.
			Collections.sort(stations, new Comparator<GasStation>() {

				@Override
				public int compare(GasStation g1, GasStation g2) {
					int flag = 0;
					if (g1.dist[0] < g2.dist[0]) {
						flag = -1;
					} else if (g1.dist[0] > g2.dist[0]) {
						flag = 1;
					}
					return flag;
				}
			});
			return stations;
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(List<GasStation> result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onStationsSorted(result);
		}
	}
}
