/*
 * Loads every stored station off the UI thread and passes the list to
 * GasStationsCallbacks.onStationsListReady. setParams supplies the context and the callback before
 * execute.
 */
package ir.ralbetix.android.ibenzin.backgroundtasks;

import android.content.Context;
import android.os.AsyncTask;

import ir.ralbetix.android.ibenzin.android.dao.AndroidGasStationDao;
import ir.ralbetix.android.ibenzin.model.GasStation;
import ir.ralbetix.android.ibenzin.model.callbacks.GasStationsCallbacks;

import java.util.List;

public class GetStationsList extends AsyncTask<Void, Void, List<GasStation>>{

	private GasStationsCallbacks callback;
	private Context context;
	
	public void setParams(Context context, GasStationsCallbacks callback){
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected List<GasStation> doInBackground(Void... params) {
		// Each run builds a fresh DAO and closes it right after the query, so no database handle
		// stays open afterwards.
		AndroidGasStationDao gasStationDao = new AndroidGasStationDao(context);
		List<GasStation> stations = gasStationDao.listStations();
		gasStationDao.close();
		return stations;
	}
	
	@Override
	protected void onPostExecute(List<GasStation> result) {
		super.onPostExecute(result);
		// Without a callback, the loaded list is dropped.
		if (callback != null) {
			callback.onStationsListReady(result);
		}
	}
}
