/*
 * Shows a map of locations fetched from a web service as clustered markers, plus a toggle for a
 * stored notification preference and buttons to centre on the user or open an about screen.
 * onCreate binds the views, asks for fine location permission, shows a progress dialog,
 * initialises GeofenceController and starts the fetch. A successful callback fills the two
 * geofence lists and calls initilizeMap. The map's loaded callback then runs setUpClusterer, which
 * turns mNamedGeofenceList into cluster items, so the lists must be filled before the map loads.
 * The public static mIsInForegroundMode flag is set in onResume and cleared in onPause.
 */
package com.belledex.trafficlights.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belledex.trafficlights.API.ApiClient;
import com.belledex.trafficlights.R;
import com.belledex.trafficlights.model.GeofenceControllerListener;
import com.belledex.trafficlights.model.MyItem;
import com.belledex.trafficlights.model.NamedGeofence;
import com.belledex.trafficlights.model.ws_results.Locations;
import com.belledex.trafficlights.notification.GeofenceController;
import com.belledex.trafficlights.utils.Constants;
import com.belledex.trafficlights.utils.FontManager;
import com.belledex.trafficlights.utils.Preferences;
import com.estimote.sdk.SystemRequirementsChecker;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrafficLightsActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback,
        View.OnClickListener {
    NamedGeofence mGeofence;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it and reapplies the map settings for any result.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    private GoogleMap mGoogleMap;
    /**
     * Filled together with mNamedGeofenceList in the fetch callback, one entry each per location
     * that builds without an exception; only the named list is read in this class, to make cluster
     * items.
     */
    private List<Geofence> mGeofenceList;
    private List<NamedGeofence> mNamedGeofenceList;
    private Button mNotificationButton;
    private TextView mNotificationText;
    private Preferences mPreferences;
    private ImageView mLocateMe;
    private ImageView mQuestion;
    /**
     * Keep track of the current Activity lifecycle method.
     * Can be used to detect when the app goes to background by user action.
     */
    public static boolean mIsInForegroundMode = false;
    /**
     * Created in setUpClusterer; addItems needs it already set.
     */
    private ClusterManager<MyItem> mClusterManager;
    /**
     * Created in onCreate and dismissed by the fetch callbacks or by onDestroy, whichever runs
     * first.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initializeView();

        // Both lists must exist before getLocations is called, since its callback appends to them.
        mGeofenceList = new ArrayList<>();
        mNamedGeofenceList = new ArrayList<>();

        // The returned flag is ignored; a later grant reaches the map through
        // onRequestPermissionsResult.
        checkLocationPermission();

        // Can be dismissed by touching outside. Otherwise it closes when the request succeeds or
        // fails, or when the screen is destroyed.
        mProgressDialog = new ProgressDialog(this, R.style.MyTheme);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.show();

        // Initialised before the fetch; zoomToMyLocation later reads
        // GeofenceController.getLocation().
        GeofenceController.getInstance().init(this);


        final ApiClient apiClient = ApiClient.getApiClient();
        apiClient.getLocations(new retrofit.Callback<Locations>() {
            @Override
            public void success(Locations namedGeofences, Response response) {
                // A screen destroyed meanwhile is left alone; the one that replaced it fetches anew.
                if (getSupportFragmentManager().isDestroyed()) return;
                Locations.setsLocations(namedGeofences.getmLocations());

                // Each location becomes a NamedGeofence with the fixed radius 45. A location whose
                // construction throws is printed and skipped, so 10 locations with one bad entry
                // give 9 markers.
                for (int i = 0; i < namedGeofences.getmLocations().size(); i++) {
                    try {
                        final NamedGeofence namedGeofence =
                                new NamedGeofence(namedGeofences.getmLocations().get(i).getName(),
                                        namedGeofences.getmLocations().get(i).getLatitude(),
                                        namedGeofences.getmLocations().get(i).getLongitude(),
                                        45.f);
                        mGeofenceList.add(namedGeofence.geofence());
                        mNamedGeofenceList.add(namedGeofence);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The map is only set up after a successful fetch, so every geofence is already in
                // the lists. On failure the dialog is closed and an error toast shown.
                initilizeMap();
                mProgressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                // The stack trace is printed even when the screen is already gone; only the dialog
                // and toast are skipped.
                if (getSupportFragmentManager().isDestroyed()) return;
                mProgressDialog.dismiss();
                showErrorToast();
            }
        });

    }

    /**
     * Overwrites the fields of the single mGeofence with the given values and the same radius 45
     * used for fetched locations; nothing is added to the lists or the map.
     */
    public void addPois(final double latitude, final double longitude, final String name) {
        mGeofence.setLatitude(latitude);
        mGeofence.setLongitude(longitude);
        mGeofence.setName(name);
        mGeofence.setRadius(45.f);
    }

    private void refresh() {
    }

    /**
     * Shows the generic error toast.
     */
    private void showErrorToast() {
        Toast.makeText(this, getString(R.string.Toast_Error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Update events go to refresh; error events are ignored.
     */
    private GeofenceControllerListener geofenceControllerListener = new GeofenceControllerListener() {

        @Override
        public void onGeofencesUpdated() {
            refresh();
        }

        @Override
        public void onError() {
        }
    };

    private void initilizeMap() {
        // The null check means the map is only looked up once. Its load callback adds the markers.
        if (mGoogleMap == null) {
            // getMap can yield null, in which case no load callback is set and the settings are
            // skipped; mGoogleMap stays null, so a later call tries the lookup again.
            mGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            if (mGoogleMap != null) mGoogleMap.setOnMapLoadedCallback(this);
        }
        // The map settings are applied only if a location permission is granted; a grant
        // that comes later applies them through onRequestPermissionsResult.
        if (mGoogleMap != null && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
            mGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Neither the request code nor the grant results are inspected; initilizeMap rechecks the
        // permissions itself, so a denial leaves the map settings unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before the fetch has set up the map, the fetch applies the settings itself.
        if (mGoogleMap != null) initilizeMap();
    }


    /**
     * Runs from onMapLoaded. Does nothing while the map is null, so mClusterManager is only
     * created once a map exists.
     */
    private void setUpClusterer() {
        if (mGoogleMap != null) {
            // Initialize the manager with the context and the map.
            // (Activity extends context, so we can pass 'this' in the constructor.)
            mClusterManager = new ClusterManager<MyItem>(this, mGoogleMap);

            mClusterManager.setRenderer(new MyClusterRenderer(this, mGoogleMap, mClusterManager));
            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            mGoogleMap.setOnCameraChangeListener(mClusterManager);
            mGoogleMap.setOnMarkerClickListener(mClusterManager);

            // Add cluster items (markers) to the cluster manager.
            zoomtoAlcobendas();
            addItems(mNamedGeofenceList);
        }
    }

    /**
     * Adds one MyItem per geofence and calls cluster once after all adds, so markers are computed
     * in a single pass; an empty list adds nothing but still recentres the camera.
     */
    private void addItems(List<NamedGeofence> namedGeofenceList) {

        for (int i = 0; i < namedGeofenceList.size(); i++) {
            MyItem item = new MyItem(namedGeofenceList.get(i).getLatitude(),
                    namedGeofenceList.get(i).getLongitude(), namedGeofenceList.get(i).getName());
            mClusterManager.addItem(item);
        }
        mClusterManager.cluster();
        zoomtoAlcobendas();
    }

    @Override
    public void onMapLoaded() {
        // Map loading is the trigger that builds the markers; see setUpClusterer.
        setUpClusterer();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Registers the same load callback that initilizeMap sets.
        googleMap.setOnMapLoadedCallback(this);

    }

    /**
     * Binds the three clickable views to onClick and sets the toggle's text and background from
     * the stored preference; onActivityResult repeats the same sync.
     */
    public void initializeView() {

        mNotificationButton = (Button) findViewById(R.id.notificationButton);
        mNotificationButton.setOnClickListener(this);
        mNotificationText = (TextView) findViewById(R.id.notificationText);
        mLocateMe = (ImageView) findViewById(R.id.locateMe);
        mLocateMe.setOnClickListener(this);
        FontManager.getInstance(this).setTextFont(mNotificationText, FontManager.FONT_STYLES.BLACK);
        mQuestion = (ImageView) findViewById(R.id.info);
        mQuestion.setOnClickListener(this);


        mPreferences = new Preferences(this);
        if (mPreferences.getNotification()) {
            mNotificationText.setText(R.string.notificationOn);
            mNotificationButton.setBackgroundResource(R.drawable.togglefullon);

        } else {
            mNotificationText.setText(R.string.notificationOff);
            mNotificationButton.setBackgroundResource(R.drawable.togglefulloff);

        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in initializeView.
        if (v == mNotificationButton) {
            // Flips the stored preference and shows the new state: a stored true shows the off
            // text and drawable and stores false.
            if (mPreferences.getNotification()) {
                mNotificationText.setText(R.string.notificationOff);
                mNotificationButton.setBackgroundResource(R.drawable.togglefulloff);
                mPreferences.setNotification(false);

            } else {
                mNotificationText.setText(R.string.notificationOn);
                mNotificationButton.setBackgroundResource(R.drawable.togglefullon);
                mPreferences.setNotification(true);

            }

        } else
        if (v == mLocateMe) {
            zoomToMyLocation();

        } else if (v == mQuestion) {
            Intent about = new Intent(this, AboutTheApp.class);
            // Request code 1; onActivityResult re-reads the preference whatever the request or
            // result code.
            startActivityForResult(about, 1);
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it requests that
     * permission, the same request whether or not a rationale should be shown, and returns false
     * at once, before the user answers.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }

        } else {
            // Permission has already been granted
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resyncs the toggle with the stored preference after the about screen returns.
        if (mPreferences.getNotification()) {
            mNotificationText.setText(R.string.notificationOn);
            mNotificationButton.setBackgroundResource(R.drawable.togglefullon);

        } else {
            mNotificationText.setText(R.string.notificationOff);
            mNotificationButton.setBackgroundResource(R.drawable.togglefulloff);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInForegroundMode = true;
        // Runs the Estimote SDK's requirement check with its default dialogs each time the screen
        // resumes.
        SystemRequirementsChecker.checkWithDefaultDialogs(this);

    }

    /**
     * Draws single items with their name as marker title and the pinpoint drawable; clusters keep
     * the library's default look.
     */
    class MyClusterRenderer extends DefaultClusterRenderer<MyItem> {
        Context context;

        public MyClusterRenderer(Context context, GoogleMap map,
                                 ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            this.context = context;
        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem item,
                                                   MarkerOptions markerOptions) {
            // Show the item's name and the pin icon for a single marker
            try {
                // The superclass fills the default options first, so the title and icon set next
                // take precedence; an exception is printed and the marker keeps whatever options
                // were set before it.
                super.onBeforeClusterItemRendered(item, markerOptions);

                markerOptions.title(item.getmName());
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pinpoint));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Centres on the controller's last known location at Constants.MAP_ZOOM. If it has no
     * location, a toast is shown instead, and the error toast if the map isn't set up yet.
     */
    private void zoomToMyLocation() {
        // A null map makes animateCamera throw, which the catch turns into the error toast
        // described above.
        if (GeofenceController.getLocation() != null)
            try {
                Location location = GeofenceController.getLocation();
                mGoogleMap.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(
                                new LatLng(location
                                        .getLatitude(), location
                                        .getLongitude()),
                                Constants.MAP_ZOOM
                        ));
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast();
            }
        else
            Toast.makeText(this, getString(R.string.noLocation), Toast.LENGTH_LONG).show();

    }

    /**
     * Animates to fixed coordinates at zoom 12. There is no null check, so it must only run once
     * mGoogleMap is set, as it does inside setUpClusterer and addItems.
     */
    private void zoomtoAlcobendas() {
        mGoogleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(
                        new LatLng(40.547759, -3.639275),
                       12
                ));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInForegroundMode = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still open, since the fetch callbacks skip dismissing once
        // the screen is destroyed.
        mProgressDialog.dismiss();
    }
}
