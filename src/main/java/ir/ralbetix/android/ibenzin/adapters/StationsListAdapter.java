/*
 * Builds one station_row for each GasStation in the drawer list, filling in the title, description
 * and distance. A tap on a row passes that row's position to whichever RowCallback was given to
 * setCallback.
 */
package ir.ralbetix.android.ibenzin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ir.ralbetix.android.ibenzin.R;
import ir.ralbetix.android.ibenzin.model.GasStation;

import java.util.List;
import java.util.Locale;

/**
 * Shows each station's name, desc and distance; a tap on a row goes to the RowCallback.
 */
public class StationsListAdapter extends ArrayAdapter<GasStation> {

	/**
	 * May stay null, and taps then do nothing.
	 */
	private RowCallback callback;

	public StationsListAdapter(Context context, int resource, List<GasStation> stations) {
		super(context, resource, stations);
	}

	public void setCallback(RowCallback callback) {
		this.callback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so every field and the click listener below are set
		// again for the new position.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(R.layout.station_row, parent, false);
		}
		// A dist[0] of 3456 metres shows as "3.5 km". Locale.US keeps the dot as the decimal
		// separator whatever the device locale is.
		GasStation station = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(station.name);
		((TextView) row.findViewById(R.id.desc)).setText(station.desc);
		// dist stays null until the first sort; dist[0] is metres.
		((TextView) row.findViewById(R.id.distance)).setText(station.dist == null ? ""
				: String.format(Locale.US, "%.1f km", station.dist[0] / 1000));
		// A new listener on each call captures this position and replaces the one a recycled row
		// held for its old position.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onStationClick(position);
				}
			}
		});
		return row;
	}

	public interface RowCallback {
		void onStationClick(int position);
	}
}
