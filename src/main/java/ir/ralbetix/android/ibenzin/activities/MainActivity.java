/*
 * Drives one screen: a Google map with a pin per gas station, a bottom sliding drawer listing
 * stations, and an action-bar search that filters that list. When Play services are unavailable,
 * onCreate only shows an alert. Otherwise it starts the database copy, whose success callback
 * loads the stations, and the stations callback adds markers and, once a location is known, starts
 * the FindNearest task. The location client connects in onResume and disconnects in onPause, and
 * each location update re-runs FindNearest. Tapping a list row or an info window requests a route
 * from the current location and draws it as a single polyline, replacing the previous one.
 */
package ir.ralbetix.android.ibenzin.activities;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import ir.ralbetix.android.ibenzin.R;
import ir.ralbetix.android.ibenzin.activities.callbacks.DataBaseCallbacks;
import ir.ralbetix.android.ibenzin.adapters.StationsListAdapter;
import ir.ralbetix.android.ibenzin.backgroundtasks.CopyDatabaseIfNeeded;
import ir.ralbetix.android.ibenzin.backgroundtasks.FindNearest;
import ir.ralbetix.android.ibenzin.backgroundtasks.GetStationsList;
import ir.ralbetix.android.ibenzin.connections.ServerConnection;
import ir.ralbetix.android.ibenzin.connections.callbacks.RoutesCallback;
import ir.ralbetix.android.ibenzin.constants.SharePreferencesConstants;
import ir.ralbetix.android.ibenzin.model.GasStation;
import ir.ralbetix.android.ibenzin.model.callbacks.GasStationsCallbacks;
import ir.ralbetix.android.ibenzin.views.AlertGooglePlayServicesNA;
import ir.ralbetix.android.ibenzin.views.AlertToTurnOnGPS;
import ir.ralbetix.android.ibenzin.views.MultipleOrientationSlidingDrawer;
import ir.ralbetix.android.ibenzin.views.NotifyListSorted;
import ir.ralbetix.android.ibenzin.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SherlockFragmentActivity implements
		View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener,
		SearchView.OnQueryTextListener, AlertToTurnOnGPS.AlertToTurnOn, AlertGooglePlayServicesNA.AlertToInstall {

	/**
	 * Stays null until setupMapIfNeeded obtains it from the map fragment, and stays null if the
	 * fragment returns none.
	 */
	private GoogleMap map;
	private UiSettings mUiSettings;
	private LocationClient locationClient;
	private ImageView myLocation;
	/**
	 * Built once and reused on every connect, where onConnected passes it to
	 * requestLocationUpdates.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	private MultipleOrientationSlidingDrawer bottomSlider;
	private ImageView topView;
	private ImageView handle;
	private StationsListAdapter adapter;
	private ListView listview;
	private MenuItem searchItem;
	/**
	 * True while the search action view is expanded; while it is set, new sorted results go only
	 * into sortedStations, so a location update cannot overwrite the filtered list.
	 */
	private boolean inSearchView = false;
	/**
	 * Set by checkFirstTime when the first-run preference is still true; the drawer-open listener
	 * then shows the hint, and showHint clears it again.
	 */
	private boolean firstView = false;
	/**
	 * Null until the stations callback arrives; addStationsMarkers, onLocationChanged and
	 * findNearest all check for null, so none of them acts before loading.
	 */
	private List<GasStation> stations = null;
	private List<GasStation> sortedStations = new ArrayList<GasStation>();
	/**
	 * This is the list handed to the adapter in initialLayout; it is only cleared and refilled,
	 * never reassigned, so the adapter keeps holding the same object.
	 */
	private List<GasStation> shownStations = new ArrayList<GasStation>();
	private List<GasStation> searchedStations = new ArrayList<GasStation>();
	/**
	 * The route currently drawn; it is removed before a new one is added, so at most one route
	 * shows.
	 */
	private Polyline directionLine;
	private View loadingIndicator;
	/**
	 * Result of the Play services check in onCreate; onResume touches the map and location client
	 * only when it equals SUCCESS, because otherwise the layout was never set.
	 */
	int status;
	// map zoom level used when moving the camera
	private final int DESIRED_LEVEL = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On failure neither the layout nor the database copy runs, so listview, adapter and the
		// drawer stay null.
		super.onCreate(savedInstanceState);
		// First: check google play services
		status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			AlertGooglePlayServicesNA alert = new AlertGooglePlayServicesNA();
			alert.show(getSupportFragmentManager(), "ALERT_NA");
		} else {
			copyDatabaseIfNeeded();
			initialLayout();
			// Started without direction parameters or a routes callback, unlike the connection
			// made in findDirection.
			new ServerConnection(this, (byte) 1)
					.execute();
			// if gps is not enabled we show an alert and ask user to enable gps
			checkGPS();
			// we show a hint at first run so we need to check first run or not
			checkFirstTime();
		}
	}

	private void checkGPS() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the GPS provider is checked, so network location being on does not suppress the
		// alert.
		boolean isGPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isGPS) {
			askToEnableGPS();
		}
	}

	private void askToEnableGPS() {
		AlertToTurnOnGPS alert = new AlertToTurnOnGPS();
		alert.show(getSupportFragmentManager(), "ALERT_USER");
	}

	// we use this when we want to show a hint to user
	private void showHint() {
		// The flag is committed before the dialog shows, so the hint appears at most once, even if
		// the app closes while the hint is visible.
		getSharedPreferences(SharePreferencesConstants.name, MODE_PRIVATE).edit()
				.putBoolean(SharePreferencesConstants.FIRST_TIME, false).commit();
		firstView = false;
		NotifyListSorted notification = new NotifyListSorted();
		notification.show(getSupportFragmentManager(), "NOTIFY_USER");
	}

	private void checkFirstTime() {
		// The default of true makes a missing key, as on a fresh install, count as a first run.
		if (getSharedPreferences(SharePreferencesConstants.name, MODE_PRIVATE).getBoolean(
				SharePreferencesConstants.FIRST_TIME, true)) {
			firstView = true;
		}
	}

	// forces the list to redraw with the current shown stations
	private void updateListIfPossible() {
		// Dereferences listview and adapter directly, so it relies on initialLayout having run.
		listview.invalidateViews();
		adapter.notifyDataSetInvalidated();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Uses name as title and desc as snippet, which IBenzinInfoWindowAdapter reads back; map is
	 * used directly, so setupMapIfNeeded must already have obtained it.
	 */
	private void addStationsMarkers() {
		if (stations != null) {
			int lenght = stations.size();
			for (int i = 0; i < lenght; i++) {
				GasStation station = stations.get(i);
				map.addMarker(new MarkerOptions()
						.position(new LatLng(station.lat, station.lon))
						.title(station.name).snippet(station.desc)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.ibenzi_pin_icon_android)));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// make sure user has google play services otherwise don't go on
		if (status == ConnectionResult.SUCCESS) {
			// Runs on every resume: setupMap re-registers the info window adapter and listeners
			// each time, while UI settings are set only once.
			setupMapIfNeeded();
			setupLocationClientIfNeeded();
			// Paired with the disconnect in onPause; once connected, onConnected requests updates
			// again.
			locationClient.connect();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null check covers a failed Play services check, where the client is never created.
		if (locationClient != null) {
			locationClient.disconnect();
		}
	}

	private void copyDatabaseIfNeeded() {
		CopyDatabaseIfNeeded task = new CopyDatabaseIfNeeded();
		task.setParams(callback);
		task.execute();
	}

	/**
	 * A failed copy loads nothing, so stations stays null and no markers or list rows appear.
	 */
	private DataBaseCallbacks callback = new DataBaseCallbacks() {

		@Override
		public void onCopyDone(boolean sucessful) {
			// after the database copy succeeds we load the stations list
			if (sucessful) {
				getStationsList();
			}
		}
	};

	// we first need to init layout so here it is
	private void initialLayout() {
		setContentView(R.layout.activity_main);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.ab_bg_black));
		bottomSlider = (MultipleOrientationSlidingDrawer) findViewById(R.id.bottom_drawer);
		// The open listener switches the top image and the handle to their open state and shows
		// the first-run hint when pending; the close listener switches them back.
		bottomSlider
				.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
						if(firstView){
							showHint();	
						}
						topView.setImageResource(R.drawable.maphighlighttop);
						handle.setImageResource(R.drawable.bt_pull_up_empty);
					}
				});
		bottomSlider
				.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						topView.setImageResource(R.drawable.scrollingpin);
						handle.setImageResource(R.drawable.bt_pull_up);						
					}
				});
		listview = (ListView) findViewById(R.id.listview_credits);
		// The adapter receives shownStations itself, so later clear and addAll calls act on the
		// list it holds.
		adapter = new StationsListAdapter(this, 0, shownStations);
		adapter.setCallback(rowCallback);
		listview.setAdapter(adapter);
		// These are looked up after the drawer listeners are registered; the listeners read them
		// only when they fire later.
		topView = (ImageView) findViewById(R.id.top_voew);
		handle = (ImageView) findViewById(R.id.handle_c);
		topView.setOnClickListener(this);
		loadingIndicator = findViewById(R.id.loading_indicator);
		myLocation = (ImageView) findViewById(R.id.go_to_my_location);
		myLocation.setOnClickListener(this);
	}

	private void getStationsList() {
		GetStationsList getStationsList = new GetStationsList();
		getStationsList.setParams(this, gasStationsCallbacks);
		getStationsList.execute();
	}

	private void setupMapIfNeeded() {
		// getMap can return null while the map is not ready; setup is then skipped and retried on
		// the next resume.
		if (map == null) {
			map = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
		}
		if (map != null) {
			setupMap();
		}
	}

	private void setupMap() {
		map.setMyLocationEnabled(true);
		// mUiSettings doubles as a flag, so the gesture and button settings are applied only on
		// the first setup.
		if (mUiSettings == null) {
			mUiSettings = map.getUiSettings();
			mUiSettings.setAllGesturesEnabled(true);
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);
		}
		map.setInfoWindowAdapter(new IBenzinInfoWindowAdapter());
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
	}

	private void setupLocationClientIfNeeded() {
		if (locationClient == null) {
			// The activity serves as both the connection listener and the failure listener.
			locationClient = new LocationClient(getApplicationContext(), this,
					this);
		}
	}

	private void gotoMyLocation() {
		// Does nothing unless the client is connected and has a last location; each
		// getLastLocation call reads the current value again.
		if (locationClient != null && locationClient.isConnected()
				&& locationClient.getLastLocation() != null) {
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					locationClient.getLastLocation().getLatitude(),
					locationClient.getLastLocation().getLongitude()),
					DESIRED_LEVEL));
		}
	}

	private void gotoGasLocation(double lat, double lon) {
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(lat, lon), DESIRED_LEVEL));
	}

	// implementing an adaptercallback
	private StationsListAdapter.RowCallback rowCallback = new StationsListAdapter.RowCallback() {

		@Override
		public void onStationClick(int position) {
			// The position indexes shownStations, the same list the adapter draws, so it picks the
			// visible row even while results are filtered.
			bottomSlider.animateToggle();
			gotoGasLocation(shownStations.get(position).lat, shownStations.get(position).lon);
			findDirection(shownStations.get(position).lat, shownStations.get(position).lon);
			// searchItem is assigned in onPrepareOptionsMenu, so this relies on the menu having
			// been prepared before any row click.
			if(searchItem.isActionViewExpanded()){
				searchItem.collapseActionView();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_to_my_location:
			gotoMyLocation();
			break;
		case R.id.top_voew:
			// Collapsing search first restores the sorted list through onMenuItemActionCollapse,
			// then the toggle animates the drawer.
			if(searchItem.isActionViewExpanded()){
				searchItem.collapseActionView();
			}
			bottomSlider.animateToggle();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes an open drawer first; the default handling, which can leave the
			// activity, runs only when the drawer is already closed.
			if (bottomSlider.isOpened()) {
				bottomSlider.animateClose();
				handled = true;
			}
			break;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each update starts a new FindNearest task once stations exist, as often as REQUEST
		// delivers updates.
		if (stations != null) {
			findNearest();
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		locationClient.requestLocationUpdates(REQUEST, this);
		gotoMyLocation();
	}

	@Override
	public void onDisconnected() {
	}

	public void findNearest() {
		if (stations != null) {
			// Dereferences locationClient without a null check, so it relies on
			// setupLocationClientIfNeeded having run.
			if (locationClient.isConnected()) {
				FindNearest findNearestTask = new FindNearest();
				findNearestTask.setParams(stations,
						locationClient.getLastLocation(), gasStationsCallbacks);
				findNearestTask.execute();
			}
		}
	}

	// receives the stations list and the stations sorted by distance,
	// and shows the sorted ones in the bottom view
	private GasStationsCallbacks gasStationsCallbacks = new GasStationsCallbacks() {

		@Override
		public void onStationsListReady(List<GasStation> stations) {
			// Copies the list, then sorts right away only if a location is already known;
			// otherwise the first location update triggers the sort.
			MainActivity.this.stations = new ArrayList<GasStation>(stations);
			addStationsMarkers();
			if (locationClient != null && locationClient.isConnected()) {
				if (locationClient.getLastLocation() != null) {
					findNearest();
				}
			}
		}

		@Override
		public void onStationsSorted(List<GasStation> stations) {
			// The latest sort is always kept, so collapsing search later shows the newest order
			// even if it arrived during a search.
			sortedStations = new ArrayList<GasStation>(stations);
			if (!inSearchView) {
				shownStations.clear();
				shownStations.addAll(stations);
				updateListIfPossible();
			}
		}
	};

	/**
	 * Reuses one inflated view for every marker. Returning null from getInfoWindow keeps the
	 * default window frame and fills only its inside through getInfoContents. A null title or
	 * snippet is shown as empty text.
	 */
	private class IBenzinInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		private final View content;

		IBenzinInfoWindowAdapter() {
			content = getLayoutInflater().inflate(
					R.layout.ibenzin_info_layout, null);
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			ImageView badge = ((ImageView) content.findViewById(R.id.badge));
			badge.setImageResource(R.drawable.ic_popup_logo);
			String title = marker.getTitle();
			if (title == null) {
				title = "";
			}
			((CustomTextView) content.findViewById(R.id.title)).setText(title);
			String snippet = marker.getSnippet();
			if (snippet == null) {
				snippet = "";
			}
			((CustomTextView) content.findViewById(R.id.desc))
					.setText(snippet);

			return content;
		}
	}

	// after user click on info windows calls this
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Hides the window, then requests a route from the current location to the marker's
		// position.
		marker.hideInfoWindow();
		findDirection(marker.getPosition().latitude,
				marker.getPosition().longitude);
	}

	// calls the serverConnection and gets the direction
	private void findDirection(double lat, double lon) {
		// Without a connected client and a known location no request is sent, and the loading
		// indicator stays hidden.
		if (locationClient != null && locationClient.isConnected()
				&& locationClient.getLastLocation() != null) {
			// Shown here and hidden again in onDirectionReady.
			loadingIndicator.setVisibility(View.VISIBLE);
			ServerConnection serverConnection = new ServerConnection(this,
					(byte) 0);
			serverConnection.setDirectionParams(locationClient
					.getLastLocation().getLatitude(), locationClient
					.getLastLocation().getLongitude(), lat, lon);
			serverConnection.setRoutesCallback(routesCallback);
			serverConnection.execute();
		}
	}

	// when we've direction add it to map
	private RoutesCallback routesCallback = new RoutesCallback() {

		@Override
		public void onDirectionReady(PolylineOptions pOptions) {
			// Removing the old line before adding the new one keeps only the latest route on the
			// map.
			if (directionLine != null) {
				directionLine.remove();
			}
			loadingIndicator.setVisibility(View.GONE);
			directionLine = map.addPolyline(pOptions);
		}
	};

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map do its default marker handling, which moves the camera to
		// the marker and opens its info window.
		return false;
	}

	private final int MENU_SEARCH = 1000, MENU_ABOUT = 1001;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt with a new SearchView each time it is prepared; clearing first
		// prevents duplicate items.
		menu.clear();
		SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint(getString(R.string.search_hint));
		// Set before the listener, so the empty text the view sets on expanding is no change and
		// the list stays empty until the user types.
		searchView.setQuery("", false);
		searchView.setOnQueryTextListener(this);
		// The collapse flag makes the item start as an icon that expands into the search view,
		// which fires the expand listener below.
		menu.add(0, MENU_SEARCH, 0, getString(R.string.menu_search))
				.setIcon(R.drawable.ic_search).setActionView(searchView)
				.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem = menu.findItem(MENU_SEARCH);
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Expanding opens the drawer and empties the list, so it stays blank until the
				// user types.
				if(!bottomSlider.isOpened()){
					bottomSlider.animateOpen();
				}
				inSearchView = true;
				shownStations.clear();
				updateListIfPossible();
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing closes the drawer and refills the list with the last sorted result.
				if(bottomSlider.isOpened()){
					bottomSlider.animateClose();
				}
				inSearchView = false;
				shownStations.clear();
				shownStations.addAll(sortedStations); 
				updateListIfPossible();
				return true;
			}
		});
		menu.add(0, MENU_ABOUT, 0, getString(R.string.menu_about))
				.setIcon(R.drawable.ic_about)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case MENU_ABOUT:
			startActivity(new Intent(this, AboutUsActivity.class));
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	// as user types we filter the list
	@Override
	public boolean onQueryTextChange(String newText) {
		// Keeps stations whose desc or name contains the text, case-sensitively. Empty text
		// matches every station because contains("") is true. For example, with stations named
		// "Azadi" and "Tehran", typing "Az" keeps only the first, and "az" keeps neither. The
		// filter reads sortedStations, so a sort that arrives mid-search shows only on the next
		// keystroke.
		searchedStations.clear();
		for (int i = 0; i < sortedStations.size(); i++) {
			if (sortedStations.get(i).desc.contains(newText)
					|| sortedStations.get(i).name.contains(newText)) {
				searchedStations.add(sortedStations.get(i));
			}
		}
		shownStations.clear();
		shownStations.addAll(searchedStations);
		updateListIfPossible();
		return true;
	}

	@Override
	public void onDecisionMade(boolean accept) {
		// Called from the GPS alert; on accept it opens the system location settings screen.
		if(accept){
			startActivityForResult(new Intent(
	                Settings.ACTION_LOCATION_SOURCE_SETTINGS),0);
		}
	}

	@Override
	public void onAnswered(boolean accept) {
		// On accept it first opens the Play services page in the store; in both cases the activity
		// then finishes, since nothing else was set up.
		if(accept){
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.google.android.gms"));
			startActivity(goToMarket);
		}
		finish();
	}
}
