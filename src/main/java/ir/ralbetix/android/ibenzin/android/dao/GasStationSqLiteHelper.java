/*
 * Defines the single stations table and creates it through SQLiteOpenHelper. AndroidGasStationDao
 * shares the column-name constants: it queries COLUMNS and reads each value by these names.
 */
package ir.ralbetix.android.ibenzin.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GasStationSqLiteHelper extends SQLiteOpenHelper {

	/**
	 * CopyDatabaseIfNeeded copies a bundled file with this same name, so the copied file is the
	 * one this helper opens.
	 */
	public static final String DATABASE_NAME = "gas_stations.db";
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, which discards every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String STATIONS_TABLE = "ibenzin";

	public static String ID = "_id";
	public static String LAT = "lat";
	public static String LON = "lon";
	public static String NAME = "name";
	public static String DESC = "desc";

	private static final String DATABASE_DROP = "DROP TABLE IF EXISTS "
			+ STATIONS_TABLE;

	private static final String DATABASE_CREATE = "create table "
			+ STATIONS_TABLE + "(" 
			+ ID + " integer primary key autoincrement, "
			+ LAT + " real not null, " 
			+ LON + " real not null, "
			+ NAME + " text, " 
			+ DESC + " desc);";

	/**
	 * Column order used by queries; the DAO looks columns up by name, so this order does not
	 * affect mapping.
	 */
	public static final String[] COLUMNS = { ID, LAT, LON, NAME, DESC};

	public GasStationSqLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DATABASE_DROP);
		db.execSQL(DATABASE_CREATE);
	}

}
