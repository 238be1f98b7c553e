/*
 * Simulates the device and drives it. boot swaps the AsyncTask executor for the shared paused
 * TASKS, installs the Play services package when asked, switches the GPS provider on or off and
 * gives a first fix, so boot must run before launch. After that, background work only moves
 * forward when runTasks alternates between idling the main looper and running queued tasks. launch
 * builds and resumes MainActivity and runs its startup tasks before returning it, and map reads
 * the GoogleMap stub from the activity's map fragment.
 */
package ir.ralbetix.android.ibenzin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import ir.ralbetix.android.ibenzin.activities.MainActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stubs.StandInServer;

/**
 * The app's start, run by README's start command: plays the phone (Play services installed, GPS on,
 * a fix from -Dlocation=LAT,LON, the server stand-in up), starts MainActivity and prints what the
 * screen shows once the background tasks are done. The tests use its device helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
	/**
	 * Static and shared by every test in the run. Tasks queue here until runAll runs them.
	 */
	public static final PausedExecutorService TASKS = new PausedExecutorService();

	public static void boot(boolean playServices, boolean gps, double lat, double lon) {
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			// The GooglePlayServicesUtil stub checks for an installed package with this name.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// Giving a fix at boot means a last known GPS location exists before the activity starts.
		moveTo(lat, lon);
	}

	public static LocationManager locationManager() {
		return RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
	}

	/** A new fix from the GPS; the tasks it starts are run. */
	public static void moveTo(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		// Sets the provider's last known location and delivers the fix to registered listeners,
		// such as LocationClient's forwarder.
		shadowOf(locationManager()).simulateLocation(fix);
		runTasks();
	}

	/** Runs the waiting background tasks and what they post to the main thread, until none is left. */
	public static void runTasks() {
		do {
			// Idling first delivers posts that may queue new tasks. The loop ends only after a
			// pass where runAll ran nothing and the looper was already idle.
			shadowOf(getMainLooper()).idle();
		} while (TASKS.runAll() > 0);
	}

	public static MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		return activity;
	}

	public static GoogleMap map(MainActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void run() throws Exception {
		// Uses 35.7000,51.3400 when no location property is given.
		String[] at = System.getProperty("location", "35.7000,51.3400").split(",");
		StandInServer server = new StandInServer(RuntimeEnvironment.getApplication().getString(R.string.server_url));
		boot(true, true, Double.parseDouble(at[0]), Double.parseDouble(at[1]));
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listview_credits);
		System.out.println("Drawer (nearest first from " + at[0] + "," + at[1] + "):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.title) + " | " + text(row, R.id.desc) + " | " + text(row, R.id.distance));
		}
		System.out.println("Map markers:");
		for (Marker marker : map(activity).markers) {
			System.out.println("  " + marker.getTitle() + " | " + marker.getSnippet() + " @ "
					+ marker.getPosition().latitude + "," + marker.getPosition().longitude);
		}
		View window = activity.getWindow().getDecorView();
		// The bitmap is sized to the decor view, and the NATIVE graphics mode makes the draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory, so a target folder must exist there.
		try (FileOutputStream out = new FileOutputStream("target/phone.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: target/phone.png");
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
