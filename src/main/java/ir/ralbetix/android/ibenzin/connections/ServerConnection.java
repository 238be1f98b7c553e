package ir.ralbetix.android.ibenzin.connections;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import ir.ralbetix.android.ibenzin.R;
import ir.ralbetix.android.ibenzin.connections.callbacks.RoutesCallback;
import ir.ralbetix.android.ibenzin.constants.SharePreferencesConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the server named by R.string.server_url. Mode 0 asks for the route between two points
 * (the JSON of the Directions web service) and hands its line to the RoutesCallback; mode 1 reports
 * this install once and marks IS_SENT when the server took it.
 */
public class ServerConnection extends AsyncTask<Void, Void, PolylineOptions> {

	private final String LOG_TAG = "ServerConnection";
	private final Context context;
	private final byte mode;
	private double fromLat, fromLon, toLat, toLon;
	private RoutesCallback routesCallback;

	public ServerConnection(Context context, byte mode) {
		this.context = context.getApplicationContext();
		this.mode = mode;
	}

	public void setDirectionParams(double fromLat, double fromLon, double toLat, double toLon) {
		this.fromLat = fromLat;
		this.fromLon = fromLon;
		this.toLat = toLat;
		this.toLon = toLon;
	}

	public void setRoutesCallback(RoutesCallback routesCallback) {
		this.routesCallback = routesCallback;
	}

	@Override
	protected PolylineOptions doInBackground(Void... params) {
		try {
			if (mode == 0) {
				return readRoute(request("maps/api/directions/json?origin=" + fromLat + "," + fromLon
						+ "&destination=" + toLat + "," + toLon + "&sensor=true", null));
			}
			SharedPreferences prefs = context.getSharedPreferences(SharePreferencesConstants.name,
					Context.MODE_PRIVATE);
			if (!prefs.getBoolean(SharePreferencesConstants.IS_SENT, false)
					&& request("install", "device=" + URLEncoder.encode(Build.MODEL, "UTF-8")) != null) {
				prefs.edit().putBoolean(SharePreferencesConstants.IS_SENT, true).commit();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "mode " + mode + " : " + e.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(PolylineOptions line) {
		super.onPostExecute(line);
		if (line != null && routesCallback != null) {
			routesCallback.onDirectionReady(line);
		}
	}

	/**
	 * GETs the path, or POSTs the form when there is one. Gives the body, or null unless the
	 * answer is 200.
	 */
	private String request(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				context.getString(R.string.server_url) + path).openConnection();
		try {
			if (form != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				body.write(buffer, 0, length);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The line runs through the start of each step of the first route's first leg, then the end
	 * of its last step. No route gives null.
	 */
	private PolylineOptions readRoute(String json) throws Exception {
		JSONArray routes = json == null ? null : new JSONObject(json).optJSONArray("routes");
		if (routes == null || routes.length() == 0) {
			return null;
		}
		JSONArray steps = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0)
				.getJSONArray("steps");
		PolylineOptions line = new PolylineOptions();
		for (int i = 0; i < steps.length(); i++) {
			line.add(point(steps.getJSONObject(i).getJSONObject("start_location")));
		}
		return line.add(point(steps.getJSONObject(steps.length() - 1).getJSONObject("end_location")));
	}

	private LatLng point(JSONObject location) throws Exception {
		return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
	}
}
