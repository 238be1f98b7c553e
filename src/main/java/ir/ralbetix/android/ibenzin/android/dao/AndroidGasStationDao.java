/*
 * Reads and writes gas-station rows in the SQLite table defined by GasStationSqLiteHelper, turning
 * each row into a GasStation. The constructor opens one writable database handle and keeps it in a
 * field. getDatabase reopens that handle when it is null or closed, so a call made after close
 * still works. listStations reads the whole table through loadStationModel, and insertOrUpdate
 * writes one station, replacing any row that has the same id.
 */
package ir.ralbetix.android.ibenzin.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.ralbetix.android.ibenzin.dao.GasStationDao;
import ir.ralbetix.android.ibenzin.model.GasStation;

import java.util.ArrayList;

public class AndroidGasStationDao implements GasStationDao {

	private final String TAG = "AndroidGasStationDao";
	private SQLiteDatabase database;
	private GasStationSqLiteHelper sqliteHelper;
	@SuppressWarnings("unused")
	private Context context;

	public AndroidGasStationDao(Context context) {
		this.sqliteHelper = new GasStationSqLiteHelper(context);
		// Opening here creates or upgrades the database file as soon as the DAO is built, on the
		// calling thread.
		database = getDatabase();
	}

	/**
	 * Method gives writable database
	 */
	public SQLiteDatabase getDatabase(){
		if (database == null || !database.isOpen()) {
			database = sqliteHelper.getWritableDatabase();
		}
		return database;
	}

	@Override
	public void close() {
		// The isOpen check makes a second close do nothing; an error while closing is only logged.
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Log.e(TAG, "close database : " + e.toString());
			}
		}
	}

	@Override
	public ArrayList<GasStation> listStations() {
		Cursor cursor = null;
		try {
			// All columns with no filter or ordering, so stations come back in whatever order
			// SQLite returns them.
			cursor = getDatabase().query(GasStationSqLiteHelper.STATIONS_TABLE,
					GasStationSqLiteHelper.COLUMNS,
					null, null, null, null, null);
			ArrayList<GasStation> stations = new ArrayList<GasStation>();
			while (cursor.moveToNext()) {
				stations.add(loadStationModel(cursor));
			}
			return stations;
		} finally {
			// The cursor is closed even when mapping a row throws.
			if (cursor != null)
				cursor.close();
		}
	}

	private GasStation loadStationModel(Cursor cursor) {
		GasStation gasStation = new GasStation();
		gasStation.id = cursor.getLong(cursor
				.getColumnIndex(GasStationSqLiteHelper.ID));
		gasStation.desc = cursor.getString(cursor
				.getColumnIndex(GasStationSqLiteHelper.DESC));
		// A missing description, or any text that contains "null", becomes the empty string; for
		// example both "null" and "Closed null" become "".
		if (gasStation.desc == null || gasStation.desc.contains("null")) {
			gasStation.desc = "";
		}
		gasStation.lat = cursor.getFloat(cursor
				.getColumnIndex(GasStationSqLiteHelper.LAT));
		gasStation.lon = cursor.getFloat(cursor
				.getColumnIndex(GasStationSqLiteHelper.LON));
		gasStation.name = cursor.getString(cursor
				.getColumnIndex(GasStationSqLiteHelper.NAME));
		return gasStation;
	}

	@Override
	public long insertOrUpdate(GasStation station) {
		ContentValues values = new ContentValues();
		values.put(GasStationSqLiteHelper.DESC, station.desc);
		values.put(GasStationSqLiteHelper.LAT, station.lat);
		values.put(GasStationSqLiteHelper.LON, station.lon);
		values.put(GasStationSqLiteHelper.NAME, station.name);
		// A known id replaces the stored row with that id; without one a row is added with a
		// newly assigned id. Returns the row's id, or -1 if the write fails.
		if (station.id > 0) {
			values.put(GasStationSqLiteHelper.ID, station.id);
		}

		// When no stored row has the given id, the station is inserted under that id rather than a
		// new one.
		return getDatabase().insertWithOnConflict(GasStationSqLiteHelper.STATIONS_TABLE, null,
				values, SQLiteDatabase.CONFLICT_REPLACE);
	}

}
