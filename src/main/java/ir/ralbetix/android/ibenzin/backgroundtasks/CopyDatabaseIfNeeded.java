package ir.ralbetix.android.ibenzin.backgroundtasks;

import android.os.AsyncTask;
import android.util.Log;

import ir.ralbetix.android.ibenzin.IBenzinApplication;
import ir.ralbetix.android.ibenzin.activities.callbacks.DataBaseCallbacks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled gas_stations.db asset into the app's databases directory on first run. The
 * result goes to the callback on the main thread.
 */
public class CopyDatabaseIfNeeded extends AsyncTask<Void, Void, Boolean> {

	private final String LOG_TAG = "copyDatabaseIfNeeded";
	private static final String DB_NAME = "gas_stations.db";
	/**
	 * This is resolved when the class loads, so IBenzinApplication.context must already be set.
	 */
	private static final String DB_PATH = IBenzinApplication.context
			.getFilesDir().getParentFile().getPath() + "/databases";

	private DataBaseCallbacks callback;

	public void setParams(DataBaseCallbacks callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File dbs = new File(DB_PATH);
		// This creates the parent directory the FileOutputStream below needs.
		if (!dbs.exists()) {
			try {
				dbs.mkdir();
			} catch (Exception e) {
				Log.e(LOG_TAG, "create dbPath : " + e.toString());
				return false;
			}
		}

		File file = IBenzinApplication.context.getDatabasePath(DB_NAME);
		// An existing file is never overwritten, so a changed asset only reaches fresh installs.
		if (!file.exists()) {
			try {
				copyDataBase(file);
			} catch (Exception e) {
				Log.e(LOG_TAG, "copy database : " + e.toString());
				// A partial copy is removed, so the next launch copies again.
				file.delete();
				return false;
			}
		}

		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onCopyDone(result);
		}
	}

	private void copyDataBase(File file) throws IOException {
		// Open the bundled db asset as the input stream
		InputStream myInput = IBenzinApplication.context.getAssets().open(
				DB_NAME);

		OutputStream myOutput = null;
		try {
			// Open the target db file as the output stream
			myOutput = new FileOutputStream(file);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read() returns -1 at end of stream. The data is copied in 1 KB chunks.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	}
}
