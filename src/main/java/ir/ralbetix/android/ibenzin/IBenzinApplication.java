/*
 * Keeps the application context in a public static field, assigned when the application object is
 * created.
 */
package ir.ralbetix.android.ibenzin;

import android.app.Application;
import android.content.Context;

public class IBenzinApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
