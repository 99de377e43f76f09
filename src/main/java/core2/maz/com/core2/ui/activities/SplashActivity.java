/*
 * Shows the splash screen while the app feed is fetched, then decides whether to read the device
 * location before handing off to SponsorActivity. onResume registers for the "apiCallComplete"
 * broadcast and starts a GetAppFeed task. Completion, through the broadcast or postExecute,
 * reaches onSuccessGetAppFeedAsynkTask, which checks the location permission against the cached
 * feed. Location is wanted only when the feed uses geofencing or a springServeAd video ad. It
 * comes from a last known fix, from the settings dialog plus fused updates, or from the feed's
 * default country, and is stored in PersistentManager and BConnectPreference. Most paths end in
 * launchSponsorActivity, which forwards push-notification extras and finishes this activity.
 */
package core2.maz.com.core2.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.localytics.android.Localytics;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GAMPWrapper;
import core2.maz.com.core2.features.apprate.AppRate;
import core2.maz.com.core2.features.apprate.AppRatePreference;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.MeterSynService;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;
import core2.maz.com.core2.utills.asynctasks.GetLocalePrice;
import core2.maz.com.core2.utills.asynctasks.WriteLocaleFonts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own Play services connection listener, fused location listener, alert dismiss
 * handler and Coroutine callback target, so the fetch, dialog and location results all come back
 * to this instance.
 */
public class SplashActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, UiUtil.OnAlertDismissHandler, Coroutine {

    //For location services
    /**
     * Constant used in the location settings dialog.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 0x1;
    /**
     * Holds only the fetch started by getApiFeed, so onStop can cancel it; the retry fetch started
     * in checkPermission is not stored here.
     */
    GetAppFeed getAppFeed = null;
    /**
     * Holds a single entry, so listPermissionsNeeded never has more than one permission.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Assigned in onCreate, before onResume starts any fetch, so every callback that reads or
     * writes the country preferences finds it set.
     */
    private BConnectPreference bConnectPreference;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    protected LocationRequest mLocationRequest;
    /**
     * Set by getApiFeed and cleared by postExecute or cancleExecute; while it is true, onResume
     * does not start a second fetch.
     */
    private boolean isApiCallInProgress = false;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MULTIPLE_PERMISSIONS = 19;
    private RelativeLayout rootLayout;
    /**
     * Kept so the permission callback can mark each requested permission as denied before reading
     * the real results.
     */
    private List<String> listPermissionsNeeded;
    /**
     * Broadcast Receiver for receiving the signal that the app feed request has completed
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // A broadcast without the extra counts as false and is ignored.
            boolean isAPIInvoked = intent.getBooleanExtra("isComplete", false);

            if (isAPIInvoked) {
                try {
                    // Any exception from the permission and launch chain is printed and dropped
                    // here.
                    onSuccessGetAppFeedAsynkTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Check and request location permissions if not already granted
     */
    private void checkPermission(Feed feed) {
        // With no cached feed there is nothing to decide permissions on, so another fetch starts
        // without checking the refresh flag or connectivity; its completion comes back through the
        // broadcast or postExecute.
        if (feed == null) {
            try {
                new GetAppFeed(false, this).execute();
            } catch (Exception e) {

            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the permission must be requested at run time.
            checkPermissions(feed);
        } else {

            // Before Android 6.0, permissions are granted at install time, so a plain check is
            // enough and no dialog is shown.
            int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            // The feed needs location when it uses geofencing or when its video ad type equals
            // "springServeAd", ignoring case; the same test appears in checkPermissions and
            // launchSponsorActivity.
            if ((feed.isGeoFence()
                    || (feed.getVideoAds() != null && feed.getVideoAds().getVideoAdtype().equalsIgnoreCase("springServeAd")))
                    && locationPermission == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                launchSponsorActivity();
            }
        }
    }

    /**
     * Request Location permissions for devices running Android 6.0 or later at run time
     */
    private void checkPermissions(Feed feed) {
        // Rebuilt on each call, so a stale list from an earlier attempt is never reused.
        listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {

            int result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // Fine location is asked for only when the feed needs it; any other permission in
                // the array would always be added.
                if (p.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if ((feed != null) && (feed.isGeoFence()
                            || (feed.getVideoAds() != null && feed.getVideoAds().getVideoAdtype().equalsIgnoreCase("springServeAd")))) {
                        listPermissionsNeeded.add(p);
                    }
                } else {
                    listPermissionsNeeded.add(p);
                }

            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The result arrives asynchronously in onRequestPermissionsResult with request code
            // 19.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
        } else {

            // The list is empty when fine location is already granted or not needed, so the flow
            // moves on without reading a location.
            launchSponsorActivity();
        }
    }

    /**
     * Customize and Display Android dialog for gps enable request
     */
    private void displayLocationSettingsRequest() {
        // Uses mLocationRequest and mGoogleApiClient, which onCreate creates only when isAmazon is
        // "false"; getLocation reaches this method only in that case.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);


        // The check runs asynchronously; the outcome is handled in the callback below.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {

                    // RESOLUTION_REQUIRED shows the settings dialog. Any other status code
                    // launches SponsorActivity directly.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().

                            status.startResolutionForResult(
                                    SplashActivity.this,
                                    REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    default:
                        launchSponsorActivity();
                        break;

                }
            }
        });

    }


    /**
     * Make API request for app feed.
     * The function is invoked in the Activity onResume method.
     */
    private void getApiFeed() {
        // Set before the branches, so it stays true in the no-internet case too, until postExecute
        // or cancleExecute clears it.
        isApiCallInProgress = true;
        try {

            // The refresh flag picks GetAppFeed(true) and skips the connectivity check;
            // launchSponsorActivity sets this flag to true.
            if (PersistentManager.getRefresh()) {
                getAppFeed = new GetAppFeed(true, SplashActivity.this);
                getAppFeed.execute();
            } else {

                // Only the non-refresh path checks connectivity; without it the retry dialog
                // appears instead of a fetch.
                if (AppUtils.isInternetAvailableOnDevice()) {
                    getAppFeed = new GetAppFeed(false, SplashActivity.this);
                    getAppFeed.execute();
                } else {
                    showDialog();
                }
            }

            // Saved articles are fetched only for a signed-in user, independent of the feed
            // request.
            if (!TextUtils.isEmpty(Utils.getAuthToken())) {
                ApiManager.getSaveArticlesFromServer(null, null);
            }


        } catch (Exception e) {
            // Exceptions are printed, and isApiCallInProgress keeps its value of true.
            e.printStackTrace();
        }


    }

    /**
     * Check Android version and user settings and work accordingly. Take necessary actions.
     */
    private void getLocation() {
        // Marks whether a fix was found; the loop returns as soon as one is, so after the loop it
        // is still null.
        String locationProvider = null;
        //get default location
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Both callers confirm ACCESS_FINE_LOCATION is granted before calling, and every provider
        // is asked, enabled or not.
        List<String> providers = locationManager.getAllProviders();

        // The first provider that has a last known fix wins. Its location is stored and
        // SponsorActivity is launched once, so nothing below runs.
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                locationProvider = location.toString();
                setLocationData(location);
                launchSponsorActivity();
                return;
            }
        }

        if (locationProvider == null) {
            // With no fix, the feed's default country is stored and marked automatic.
            Feed feed = CachingManager.getAppFeed();
            if (feed != null) {
                bConnectPreference.setDefaultCountry(feed.getDefaultCountryName());
                bConnectPreference.setDefaultCountryAlpha(feed.getDefaultCountry());
                bConnectPreference.setIsSetAutomatic(true);
                // Before Android 6.0 the flow ends here; on later versions it goes on to the GPS
                // check below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    launchSponsorActivity();
                    return;
                }
            }

        }


        // Example: on Android 6.0 or later with a cached feed, the default country was just set,
        // so an enabled GPS launches right away, while a disabled GPS with the permission granted
        // on a Google build reaches displayLocationSettingsRequest. When isAmazon is not "false",
        // this always launches, which keeps the null client away from the settings check.
        if ((!TextUtils.isEmpty(bConnectPreference.getDefaultCountry()) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) || !getString(R.string.isAmazon).equalsIgnoreCase("false") || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Launch the Content Screen
            launchSponsorActivity();
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                displayLocationSettingsRequest();
            } else {
                //Launch the Content Screen
                launchSponsorActivity();

            }
        }


    }

    /**
     * Launch sponsor activity
     */
    private void launchSponsorActivity() {
        // Setting the refresh flag makes the next getApiFeed take the GetAppFeed(true) path.
        PersistentManager.setIsAppUpdated(true);
        PersistentManager.setIsRefresh(true);
        Feed feed = CachingManager.getAppFeed();
        boolean isFromNotification = false;
        if (feed != null) {
            // Only location-dependent feeds fill the country here, and only when no country was
            // set before; unlike setLocationData and getLocation, this marks it as not automatic.
            if (feed.isGeoFence()
                    || (feed.getVideoAds() != null && feed.getVideoAds().getVideoAdtype().equalsIgnoreCase("springServeAd"))) {
                if (!bConnectPreference.getIsSetAutomatic() && TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
                    bConnectPreference.setDefaultCountry(feed.getDefaultCountryName());
                    bConnectPreference.setDefaultCountryAlpha(feed.getDefaultCountry());
                    bConnectPreference.setIsSetAutomatic(false);
                }
            }
        }

        if(!AppConstants.isAmazon){
            // doInBackground is called directly rather than through execute, so its work runs on
            // the calling thread before SponsorActivity starts.
            new GetLocalePrice().doInBackground();
        }


        Intent mainIntent = new Intent(SplashActivity.this, SponsorActivity.class);

        //PUSH NOTIFICATION
        String notificationLurl = "";
        String articleId = "";
        String contentUrl="";
        //check if open from push notification
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // A missing "notification" extra reads as false.
            isFromNotification = extras.getBoolean("notification");
            articleId = extras.getString("articleId");
            contentUrl = extras.getString("content_url");
            notificationLurl = extras.getString("notification_lurl");

        }

        if (isFromNotification) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("notification", isFromNotification);
            bundle.putString("articleId", articleId);
            bundle.putString("content_url", contentUrl);
            bundle.putString("notification_lurl", notificationLurl);
            mainIntent.putExtras(bundle);

        }


        startActivity(mainIntent);
        // Finishing removes the splash from the back stack, so pressing back in SponsorActivity
        // does not return here.
        finish();
    }

    /**
     * On Success GetAppFeed task
     */
    private void onSuccessGetAppFeedAsynkTask() {
        setSplashBackgroundColor();
        // Reads the feed from CachingManager rather than from the broadcast; when the cache is
        // still empty, checkPermission starts another fetch.
        checkPermission(CachingManager.getAppFeed());

    }

    /**
     * Set latitude,longitude & country by GEOCODER if location is not NULL
     *
     * @param location location
     */
    private void setLocationData(Location location) {

        // The permission flag and coordinates are saved before geocoding, so they are kept even if
        // the lookup fails.
        PersistentManager.setIsLocationPermissionAllowed(true);
        PersistentManager.setSavedLatitude(String.valueOf(location.getLatitude()));
        PersistentManager.setSavedLongitude(String.valueOf(location.getLongitude()));
        Geocoder geocoder = new Geocoder(getApplicationContext());
        List<Address> addresses;
        try {
            // Asks for at most one address; an IOException leaves the country preferences
            // unchanged.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                String countryName = addresses.get(0).getCountryName();
                String countryCode = addresses.get(0).getCountryCode();
                bConnectPreference.setDefaultCountry(countryName);
                bConnectPreference.setDefaultCountryAlpha(countryCode);
                bConnectPreference.setIsSetAutomatic(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setSplashBackgroundColor() {

        // Posted to the UI thread so it can be called from any thread and still touch rootLayout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Feed appFeed = CachingManager.getAppFeed();
                if (appFeed != null) {
                    // A cached feed supplies its own splash color; without one, the
                    // kSplashBackgroundColor resource is used.
                    rootLayout.setBackgroundColor(CachingManager.getSplashBackgroundColor(appFeed, SplashActivity.this));
                } else {
                    rootLayout.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.kSplashBackgroundColor));
                }
                AppUtils.setStatusBarColor(SplashActivity.this);
            }
        });
    }

    /**
     * Show retry AlertDialog if there is no Internet connection
     */
    private void showDialog() {
        // Shown only when no refresh is pending and the device reports no connection.
        final AlertDialog alert = new AlertDialog.Builder(SplashActivity.this).create();
        alert.setMessage(getString(R.string.no_internet_msg));

        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Retry goes through onSuccessGetAppFeedAsynkTask: with no cached feed,
                // checkPermission starts a new fetch; with a cached feed, the permission flow goes
                // on using the cache.
                onSuccessGetAppFeedAsynkTask();
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Not cancelable, so the user must pick Retry or Cancel.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Animate Splash Logo
     */
    private void startLoadingAnimation() {
        // Called on each onResume, so the animation restarts whenever the splash comes back.
        ImageView imageView = (ImageView) findViewById(R.id.iv_image_loading);
        imageView.setBackgroundResource(R.drawable.load_animation);
        // The cast requires load_animation to produce an AnimationDrawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getBackground();
        frameAnimation.start();
    }

    /**
     * Start Meter Synchronization service
     */
    private void startMeterSynService() {
        Intent meterSyncService = new Intent(SplashActivity.this, MeterSynService.class);
        MeterSynService.enqueueWork(this, meterSyncService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean isStaging = AppConfig.IS_STAGING;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);


        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        ImageView imageView = (ImageView) findViewById(R.id.imageViewSplashLogoCore);
        setSplashBackgroundColor();
        // INVISIBLE hides the logo but keeps its space in the layout.
        if (AppConfig.isRemovePoweredByMaz) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }

        //analytics: Add GAMP for app launch event
        GAMPWrapper.getInstance().sendAppLaunch();
        core2.maz.com.core2.features.ads.GoogleAdParam.INSTANCE.fetchNeededParam(this);

        //analytics: Increment rate us launch counter
        AppRate.restRateUsPreferencesConditionForNextYear();
        AppRatePreference.autoIncrementLaunchCount();

        //Write locale fonts if any downloaded font is available
        new WriteLocaleFonts(this).execute();

        // Only when the isAmazon resource is "false" are the Play services client and location
        // request created; otherwise both stay null, and onStart and onStop check for that.
        if (getString(R.string.isAmazon).equalsIgnoreCase("false")) {
            buildGoogleApiClient();
            createLocationRequest();
        }
        bConnectPreference = BConnectPreference.get();
        startMeterSynService();
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // The connection is started in onStart and closed in onStop; the connection callbacks on
        // this class do nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void cancleExecute() {
        // Clearing the guard lets the next onResume start a fresh fetch.
        isApiCallInProgress = false;
    }

    @Override
    public void clickOk() {
        // Confirming the alert continues the same way as a successful fetch.
        onSuccessGetAppFeedAsynkTask();
    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {
        // Interval 10000 ms, fastest 1000 ms and low-power priority; used for the settings check
        // and for the updates requested in onActivityResult.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
    }

    /**
     * LOCATION SETTINGS DIALOG CALLBACK
     *
     * @param requestCode         requestCode
     * @param data                data
     * @param resultCode:RESULT_ok :RESULT_CANCELED
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Right after the user enables location, the fused provider may have no
                        // fix yet, so a null result subscribes to updates and onLocationChanged
                        // finishes the flow.
                        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mLastLocation == null) {
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

                            }
                        } else {
                            setLocationData(mLastLocation);
                            launchSponsorActivity();
                        }

                        break;
                    // Declining the dialog moves on without a location.
                    case Activity.RESULT_CANCELED:
                        launchSponsorActivity();
                        break;
                }
                break;
        }
    }

    /**
     * Runs when the device configuration changes.
     *
     * @param newConfig The device's new configuration state.
     */


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // If you override onConfigurationChanged(), call the super class implementation:
        setSplashBackgroundColor();
        // The background is refreshed first, then the superclass handles the new configuration.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The client only has to be connected for the SettingsApi and FusedLocationApi calls; no work
     * is done on connection.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    /**
     * Notify connection suspend
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    /**
     * callback for Update location
     *
     * @param location location
     */
    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed after the first fix, so launchSponsorActivity runs once and the
        // listener is released.
        if (location != null) {
            setLocationData(location);
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            launchSponsorActivity();
        } else {
            launchSponsorActivity();
        }
    }

    /**
     * Notify new Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the new intent to Localytics.
        Localytics.onNewIntent(this, intent);
    }

    /**
     * Notify on pause and un register receiver
     */
    @Override
    protected void onPause() {
        setSplashBackgroundColor();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * PERMISSION CALLBACK
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {

                // Every requested permission is first marked as denied, then overwritten by the
                // real results. If the callback arrives with empty arrays, for example an
                // interrupted request, the pre-filled entries stay and are treated as denied.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                if (listPermissionsNeeded != null) {
                    for (String permission : listPermissionsNeeded)
                        perms.put(permission, PackageManager.PERMISSION_DENIED);
                }

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for ACCESS_FINE_LOCATION

                if (perms.size() > 0) {

                    boolean shouldLaunchSponsor = false;

                    // Example: with fine location granted and no country stored yet, getLocation
                    // runs; if a country is already saved, or the permission was denied,
                    // SponsorActivity launches directly.
                    if (perms.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
                        getLocation();
                    } else {
                        shouldLaunchSponsor = true;

                    }

                    if (shouldLaunchSponsor) {
                        launchSponsorActivity();
                    }
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLoadingAnimation();
        // The shared map is emptied on each resume, before the feed is fetched again.
        AppFeedManager.isDefaultStateForAllTheme.clear();
        // The receiver listens for the "apiCallComplete" action sent through
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("apiCallComplete"));

        setSplashBackgroundColor();

        // A resume while the first fetch is still in progress does not start a second one.
        if (!isApiCallInProgress) {
            getApiFeed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle means nothing is restored if the activity is recreated.
        outState.clear();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {


            // Connecting is asynchronous; no call here waits for it.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        if (getAppFeed != null) {
            // Cancels only the fetch stored by getApiFeed, so it does not deliver its result after
            // the activity stops.
            getAppFeed.cancel(true);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void postExecute(String result) {
        // An empty result does not continue the flow, but the guard is cleared either way, so the
        // next onResume tries again.
        if (!AppUtils.isEmpty(result)) {
            onSuccessGetAppFeedAsynkTask();

        }
        isApiCallInProgress = false;
    }

    @Override
    public void preExecute() {

    }

    @Override
    public void progressUpdate(int progress) {

    }

    @Override
    public String run(String... params) {
        return null;
    }
}
