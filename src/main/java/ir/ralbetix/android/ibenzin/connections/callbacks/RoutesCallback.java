/*
 * Receives PolylineOptions for drawing on a Google map once a direction is ready.
 */
package ir.ralbetix.android.ibenzin.connections.callbacks;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutesCallback {
	public void onDirectionReady(PolylineOptions polylineOptions);
}
