/*
 * Drives MainActivity under Robolectric. Each test first sets up the device with Phone.boot (Play
 * services, GPS and a fix), then launches the activity. It then checks dialogs found by tag, the
 * GoogleMap stub's markers, polylines and camera, the drawer list rows and the shared preferences.
 * A StandInServer starts before each test and stops after it. Background tasks wait on Phone's
 * paused executor until runTasks runs them, so each test decides when route loading and install
 * reports happen.
 */
package ir.ralbetix.android.ibenzin;

import static ir.ralbetix.android.ibenzin.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import ir.ralbetix.android.ibenzin.activities.AboutUsActivity;
import ir.ralbetix.android.ibenzin.activities.MainActivity;
import ir.ralbetix.android.ibenzin.android.dao.AndroidGasStationDao;
import ir.ralbetix.android.ibenzin.model.GasStation;
import ir.ralbetix.android.ibenzin.views.MultipleOrientationSlidingDrawer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * A new one is made for each test. The server-down test stops it early, so serverDown then
	 * calls stop on it a second time.
	 */
	private StandInServer server;

	@Before
	public void serverUp() throws Exception {
		// Built on the same server_url string that ServerConnection puts in front of each request
		// path.
		server = new StandInServer(RuntimeEnvironment.getApplication().getString(R.string.server_url));
	}

	@After
	public void serverDown() {
		server.stop();
	}

	@Test
	public void withoutPlayServicesTheInstallAlertOpensTheMarketOrFinishes() {
		// With no Play services package installed, GooglePlayServicesUtil reports SERVICE_MISSING
		// and the ALERT_NA dialog appears. Both of its buttons finish the activity, but only OK
		// opens the market page.
		boot(false, true, 35.70, 51.34);
		MainActivity activity = launch();
		answer(activity, "ALERT_NA", R.id.ok_button);
		assertEquals("market://details?id=com.google.android.gms",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
		activity = launch();
		answer(activity, "ALERT_NA", R.id.cancel_button);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunCopiesTheBundledStationsOntoTheMap() {
		boot(true, true, 35.70, 51.34);
		// On first run there is no database file, so launch copies the bundled stations into
		// gas_stations.db. The six stations get markers, and index 2 is Vanak with the pin icon.
		List<Marker> markers = map(launch()).markers;
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("gas_stations.db").exists());
		assertEquals(6, markers.size());
		assertEquals("Vanak Station", markers.get(2).getTitle());
		assertEquals("Vanak Sq., Mollasadra St.", markers.get(2).getSnippet());
		assertEquals(R.drawable.ibenzi_pin_icon_android, markers.get(2).options.icon.resourceId);
	}

	@Test
	public void anExistingDatabaseIsKept() {
		boot(true, true, 35.70, 51.34);
		// A database created through the DAO before launch is kept rather than replaced by the
		// bundled copy, so the map shows only this station.
		AndroidGasStationDao dao = new AndroidGasStationDao(RuntimeEnvironment.getApplication());
		dao.insertOrUpdate(station("Own", "kept", 36, 52));
		dao.close();
		List<Marker> markers = map(launch()).markers;
		assertEquals(1, markers.size());
		assertEquals("Own", markers.get(0).getTitle());
	}

	@Test
	public void withGpsOffTheAlertOpensLocationSettingsOrOnlyCloses() {
		// With GPS off, the ALERT_USER dialog appears. Cancel only closes it and keeps the
		// activity running, while OK opens the location source settings.
		boot(true, false, 35.70, 51.34);
		MainActivity activity = launch();
		answer(activity, "ALERT_USER", R.id.cancel_button);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		activity = launch();
		answer(activity, "ALERT_USER", R.id.ok_button);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void locationUpdatesSortTheListNearestFirst() {
		// The first fix sits on Vanak, so Vanak heads the list at 0.0 km and Pasdaran follows at
		// 3.5 km. Moving to Shoush sorts the list again on that update: Shoush comes first and
		// Pasdaran comes last of the six, at 10.6 km.
		boot(true, true, 35.7448, 51.3750);
		MainActivity activity = launch();
		assertEquals("Vanak Station | 0.0 km", row(activity, 0));
		assertEquals("Pasdaran Station | 3.5 km", row(activity, 1));
		moveTo(35.6620, 51.4200);
		assertEquals("Shoush Station | 0.0 km", row(activity, 0));
		assertEquals("Pasdaran Station | 10.6 km", row(activity, 5));
	}

	@Test
	public void theTopViewTogglesTheDrawerAndTheHintShowsOnce() {
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		// Each tap on top_voew toggles the drawer and swaps the top and handle images. settle lets
		// the drawer animation finish before isOpened is read.
		MultipleOrientationSlidingDrawer drawer = (MultipleOrientationSlidingDrawer) activity.findViewById(R.id.bottom_drawer);
		activity.findViewById(R.id.top_voew).performClick();
		settle();
		assertTrue(drawer.isOpened());
		assertEquals(R.drawable.maphighlighttop, image(activity, R.id.top_voew));
		assertEquals(R.drawable.bt_pull_up_empty, image(activity, R.id.handle_c));
		// The first opening of the drawer shows the NOTIFY_USER hint.
		assertNotNull(dialog(activity, "NOTIFY_USER"));
		answer(activity, "NOTIFY_USER", R.id.ok_button);
		activity.findViewById(R.id.top_voew).performClick();
		settle();
		assertFalse(drawer.isOpened());
		assertEquals(R.drawable.scrollingpin, image(activity, R.id.top_voew));
		assertEquals(R.drawable.bt_pull_up, image(activity, R.id.handle_c));

		// A new activity opens the drawer again but shows no hint, since the hint was already
		// shown. The first back then only closes the open drawer, and the second back finishes the
		// activity.
		activity = launch();
		activity.findViewById(R.id.top_voew).performClick();
		settle();
		assertNull(dialog(activity, "NOTIFY_USER"));
		back(activity);
		assertFalse(((MultipleOrientationSlidingDrawer) activity.findViewById(R.id.bottom_drawer)).isOpened());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingARowDrawsTheRouteToItsStation() {
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		tapRow(activity, 1);
		// The route request waits on the paused executor, so the loading indicator stays up until
		// runTasks runs the request and posts its result.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_indicator).getVisibility());
		runTasks();
		GoogleMap map = map(activity);
		// The camera moves to the tapped station, and the line runs from the current fix
		// (longitude 51.34) to that station.
		assertEquals(35.7219, map.camera.target.latitude, 1e-4);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_indicator).getVisibility());
		assertEquals(1, map.polylines.size());
		List<LatLng> line = map.polylines.get(0).options.points;
		assertEquals(51.34, line.get(0).longitude, 1e-6);
		assertEquals(35.7219, line.get(line.size() - 1).latitude, 1e-4);
		// Tapping another row still leaves a single polyline, which now ends at the station of row
		// 0.
		tapRow(activity, 0);
		runTasks();
		assertEquals(1, map.polylines.size());
		line = map.polylines.get(0).options.points;
		assertEquals(35.6997, line.get(line.size() - 1).latitude, 1e-4);
	}

	@Test
	public void searchFiltersTheSortedStationsByNameOrDesc() {
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.listview_credits);
		MenuItem search = ReflectionHelpers.getField(activity, "searchItem");
		search.expandActionView();
		settle();
		// Expanding search opens the drawer and shows an empty list until a query is typed.
		assertTrue(((MultipleOrientationSlidingDrawer) activity.findViewById(R.id.bottom_drawer)).isOpened());
		assertEquals(0, list.getAdapter().getCount());
		((SearchView) search.getActionView()).setQuery("Sq.", false);
		// Matches stay nearest first. Three stations match "Sq." with Azadi leading at 0.2 km, and
		// "Enghelab" matches one. Collapsing the search brings back all six and closes the drawer.
		assertEquals("Azadi Station | 0.2 km", row(activity, 0));
		assertEquals(3, list.getAdapter().getCount());
		((SearchView) search.getActionView()).setQuery("Enghelab", false);
		assertEquals(1, list.getAdapter().getCount());
		search.collapseActionView();
		settle();
		assertEquals(6, list.getAdapter().getCount());
		assertFalse(((MultipleOrientationSlidingDrawer) activity.findViewById(R.id.bottom_drawer)).isOpened());
	}

	@Test
	public void aboutOpensTheAboutScreen() {
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		// The menu item with id 1001 is expected to start AboutUsActivity. That screen is then
		// built from the captured intent and must show the about text in exactly one view.
		shadowOf(activity).clickMenuItem(1001);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		ArrayList<View> shown = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(shown, screen.getString(R.string.about), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
	}

	@Test
	public void myLocationButtonMovesTheCameraToTheLastFix() {
		boot(true, true, 35.70, 51.34);
		ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
		runTasks();
		// Tapped right after a resume, before the location client has connected: nothing happens yet.
		MainActivity activity = phone.pause().resume().get();
		activity.findViewById(R.id.go_to_my_location).performClick();
		tapRow(activity, 0);
		// moveTo idles the main looper, which delivers the pending onConnected and sets a new last
		// known fix. The second tap can then aim the camera at that fix.
		moveTo(35.75, 51.41);
		activity.findViewById(R.id.go_to_my_location).performClick();
		assertEquals(35.75, map(activity).camera.target.latitude, 1e-6);
		assertEquals(51.41, map(activity).camera.target.longitude, 1e-6);
	}

	@Test
	public void theInfoWindowShowsTheMarkerAndItsTapDrawsTheRoute() {
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		GoogleMap map = map(activity);
		// getInfoContents fills the title, desc and badge from the marker. A marker with no title
		// or snippet gives empty texts instead of failing.
		View window = map.infoWindowAdapter.getInfoContents(map.markers.get(3));
		assertEquals("Pasdaran Station", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("Pasdaran Ave.", ((TextView) window.findViewById(R.id.desc)).getText().toString());
		assertEquals(R.drawable.ic_popup_logo, shadowOf(((ImageView) window.findViewById(R.id.badge)).getDrawable()).getCreatedFromResId());
		window = map.infoWindowAdapter.getInfoContents(new Marker(new MarkerOptions()));
		assertEquals("", ((TextView) window.findViewById(R.id.title)).getText().toString());
		assertEquals("", ((TextView) window.findViewById(R.id.desc)).getText().toString());
		// A tap on the info window loads a route just as a row tap does, and the route ends at
		// that marker's station.
		map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(3));
		runTasks();
		List<LatLng> line = map.polylines.get(0).options.points;
		assertEquals(51.4106, line.get(line.size() - 1).longitude, 1e-4);
	}

	@Test
	public void theInstallIsReportedOnce() {
		// The first launch reports the install and sets is_sent. The second launch sees the flag
		// and sends nothing, so the server count stays at 1.
		boot(true, true, 35.70, 51.34);
		launch();
		assertEquals(1, server.installs.get());
		assertTrue(prefs().getBoolean("is_sent", false));
		launch();
		assertEquals(1, server.installs.get());
	}

	@Test
	public void withTheServerDownNoReportIsMarkedAndNoRouteDrawn() {
		// The server is stopped before launch, so the report fails and is_sent stays false. The
		// route request also gives no line, so no polyline is added.
		server.stop();
		boot(true, true, 35.70, 51.34);
		MainActivity activity = launch();
		assertFalse(prefs().getBoolean("is_sent", false));
		tapRow(activity, 0);
		runTasks();
		assertTrue(map(activity).polylines.isEmpty());
	}

	/**
	 * Builds a station that has not been saved, with its id left at the default. Both this test
	 * and the DAO test use it.
	 */
	public static GasStation station(String name, String desc, float lat, float lon) {
		GasStation station = new GasStation();
		station.name = name;
		station.desc = desc;
		station.lat = lat;
		station.lon = lon;
		return station;
	}

	private static android.content.SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE, and this is the file where the tests expect the app's is_sent
		// flag.
		return RuntimeEnvironment.getApplication().getSharedPreferences("i_benzin", 0);
	}

	private static void settle() {
		// Moves the main looper clock forward two seconds so that delayed posts, such as drawer
		// animation steps, get to run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static DialogFragment dialog(MainActivity activity, String tag) {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/**
	 * Clicks the given button in the dialog with that tag, then runs the tasks the click started.
	 * A missing dialog fails with a NullPointerException.
	 */
	private static void answer(MainActivity activity, String tag, int button) {
		dialog(activity, tag).getView().findViewById(button).performClick();
		runTasks();
	}

	private static int image(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview_credits);
		// Passing a null convertView inflates a new row each time, showing the adapter's current
		// sorted or filtered item at that position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.distance)).getText();
	}

	private static void tapRow(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listview_credits);
		// The click goes through the listener set in getView, so the activity's row callback gets
		// this position. No tasks are run here.
		list.getAdapter().getView(position, null, list).performClick();
	}

	private static void back(MainActivity activity) {
		// Both the down and up events go to the activity, as with a real key press. settle then
		// lets a closing drawer finish.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}
}
