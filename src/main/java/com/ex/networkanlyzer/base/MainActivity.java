/*
 * Hosts the five tabbed pages and a banner ad, and drives the gathering of network data into the
 * shared store. onCreate initialises the store and pager, then hands runStartupTasks to a
 * background executor. That task updates launch preferences and posts either the first-run privacy
 * dialog or the permission check back to the main thread. Once all permissions are granted,
 * refreshScanData refills the device, cell and wifi sections and the channel list, then tells each
 * created page to refresh. While the activity is resumed, a timer repeats that refresh every ten
 * seconds through the main-thread handler, and onPause stops it.
 */
package com.ex.networkanlyzer.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import app.common.PrivacyPolicyDialog;
import app.common.RateDialog;
import app.common.catalog.StoreChooserFragment;

import com.ex.networkanlyzer.R;
import com.ex.networkanlyzer.SettingsActivity;
import com.ex.networkanlyzer.c.NetworkStore;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
	private Menu optionsMenu;
	
	private static final String TAG = MainActivity.class.getName();
	/**
	 * Two fixed threads with an unbounded queue, so extra tasks wait instead of being rejected.
	 */
	public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    
    /**
     * An empty result array, which the platform delivers when a request is interrupted, counts as
     * denied; otherwise every entry must be granted.
     */
    public static boolean allGranted(int[] grantResults) {
	    if (grantResults.length < 1) {
	        return false;
	    }
	    for (int result : grantResults) {
	        if (result != PackageManager.PERMISSION_GRANTED) {
	            return false;
	        }
	    }
	    return true;
	}
    
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * If any of the five permissions is missing, shows an explanation dialog for phone state and
     * one for coarse location wherever the platform asks for a rationale, and each dialog's OK
     * button requests just that one permission. When neither dialog applies, the whole list is
     * requested at once. All requests use code 1, which onRequestPermissionsResult handles. With
     * everything already granted, data is refreshed straight away.
     */
    private void requestPermissions() {
    	String[] permissionList = new String[] {
    			Manifest.permission.BLUETOOTH,
    			Manifest.permission.ACCESS_COARSE_LOCATION,
    			Manifest.permission.ACCESS_FINE_LOCATION,
    			Manifest.permission.CHANGE_NETWORK_STATE,
    			Manifest.permission.READ_PHONE_STATE,
    	};
    	
    	boolean granted = true;

    	// Every permission is checked, and a single missing one marks the set as not granted.
    	for (int i = 0; i < permissionList.length; i++) {
    		if (ContextCompat.checkSelfPermission(this, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
    			granted = false;
    		}
    	}

    	if (!granted) {
    		boolean rationaleShown = false;
    		// The platform sets the rationale flag only after the user has denied a permission
    		// before, so on a first request both checks are false.
    		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
    			rationaleShown = true;
    			MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this, R.style.AppThemeDlgAlert);
    			b.setTitle("Required permission")
    			.setMessage("READ_PHONE_STATE permission required for telephone information. The app will not make phone calls and will not send or store this information.")
    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.READ_PHONE_STATE}, 1);
					}
    				
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();

    		}
    		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
    			rationaleShown = true;
    			MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this, R.style.AppThemeDlgAlert);
    			b.setTitle("Required permission")
    			.setMessage("ACCESS_COARSE_LOCATION permission required to report the wifi and cell information.")
    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
					}
    				
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();

    		}
    		// Skipped when a dialog is showing so the user is not prompted twice; both dialogs can
    		// be open together.
    		if (!rationaleShown) {
    			ActivityCompat.requestPermissions(this, permissionList, 1);
    		}
    	} else {
    		refreshScanData();
    	}
    	    	   
	}

	/**
	 * Adds a new banner view to the container, sizes it to the screen width, and makes it visible
	 * once an ad arrives; load failures are only logged.
	 */
	private void loadBannerAd() {
        FrameLayout adContainer = findViewById(R.id.adViewContainer);
        final AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ads_bannerid));
        adContainer.addView(adView);
        adView.setAdSize(buildAdSize());
        adView.setAdListener(new AdListener() {
           	@Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.i(TAG, errorCode.toString());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                Log.i(TAG, "Ad loaded");
            }

        });
        // Loading is posted so it runs after the view has been added and sized, not during this
        // call.
        adView.post(() -> {
            adView.loadAd(new AdRequest.Builder().build());
        });

    }
    
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }
    
    private Timer refreshTimer;
    
    /**
     * Converts the screen width from pixels to density-independent units, e.g. 1080 px at density
     * 2.75 gives 392 after truncation. It then asks for an anchored adaptive banner of that width
     * in the current orientation.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
   
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    
    private void onEnableWifiClicked(DialogInterface dlg, int which) {
    	openLocationSettings();
    }
    
    /**
     * requestPermissions is handed to the privacy policy dialog as its callback rather than called
     * here.
     */
    private void showFirstRunDialog() {
    	PrivacyPolicyDialog.showPolicyDialog(this, 0, false, new int[] {0}, () -> requestPermissions());
    	}
    
    /**
     * Runs on an executor thread, so each dialog or permission step is posted to the main thread.
     * The first-run flag is cleared as soon as the dialog is scheduled, so later launches go
     * straight to the permission check. The run counter, which onCreateOptionsMenu reads, grows by
     * one per call. The handler belongs to the main thread, so the scan check runs there four
     * seconds later even though it is posted from this worker.
     */
    private void runStartupTasks() {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        
        if (prefs.getBoolean("isfirstrungggg", true)) {
            runOnUiThread(() -> showFirstRunDialog());
            editor.putBoolean("isfirstrungggg", false);
        } else{
			runOnUiThread(() -> requestPermissions());
        }

        editor.putInt("runcnt", prefs.getInt("runcnt", 0) + 1);
        editor.apply();

		//avoid notifying if there are results
		handler.postDelayed(() -> checkWifiScanResults(), 4000);
    }
    
    private void showRateDialog() {
    	RateDialog.checkRateCondition(5, this, getString(R.string.app_name), 0);
    }
    
    private void onSnackbarAction(View v) {
    	requestPermissions();
    }
    
    private FirebaseAnalytics analytics = null;
    private MainPagerAdapter pagerAdapter = null;    
    
    /**
     * Limits the empty-scan warning to one showing per activity instance.
     */
    private boolean scanWarningShown = false;
    /**
     * Created while the activity is constructed on the main thread, so work posted from the
     * executor or the timer runs on the main thread.
     */
    private final Handler handler = new Handler();
    
    /**
     * From API 23 on, warns once when the last wifi scan holds no results and offers a button that
     * opens location settings; any exception from the query is only logged.
     */
    private void checkWifiScanResults() {
    	if (scanWarningShown) {
    		return;
    	}

		if (android.os.Build.VERSION.SDK_INT >= 23) {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			try {
				List<ScanResult> results = wifi.getScanResults();
				if (results == null || results.size() == 0) {
					scanWarningShown = true;
					//last scan returned no results.
					//notify that location and wifi needs to be enabled
					MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(this, R.style.AppThemeDlgAlert);
					b.setTitle(android.R.string.dialog_alert_title)
					.setMessage(R.string.bugNotice)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(R.string.enable, (dlg, which) -> onEnableWifiClicked(dlg, which))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.create().show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }
    
    /**
     * Each source is filled in its own try block so that a failure in one does not stop the
     * others. The channel list is emptied first and sorted after all three fills. Pages not yet
     * created are skipped. Every caller reaches this on the main thread, which the page refreshes
     * need.
     */
    private void refreshScanData() {    	
    	NetworkStore store = NetworkStore.getInstance();
    	
    	store.channels.clear();

    	try {
    		NetworkStore.fillDevice(this, store.deviceSections);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	} try {
    		NetworkStore.fillCell(this, store.cellSections);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	} try {
    		NetworkStore.fillWifi(this, store.wifiSections);
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}

    	try {
    		Collections.sort(store.channels);
            if (pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.fragments.length; i++) {
                	if (pagerAdapter.fragments[i] != null) {
						// Every page must implement Refreshable; a failed cast ends the loop
						// through the outer catch.
						Refreshable page = (Refreshable) pagerAdapter.fragments[i];						
						page.refresh();
					}
                	
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	
    }
    
    /**
     * The layout is set before any view lookup, and the store is initialised before the pager so
     * pages are built over a ready store.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(final InitializationStatus initializationStatus) {
            }
		});


        final String[] tabTitles = {
            getString(R.string.tab_radar), getString(R.string.channels),
                getString(R.string.tab_wifi), getString(R.string.tab_network),
                getString(R.string.tab_device) };
        
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setPopupTheme(R.style.AppTheme_PopupOverlay);
        setSupportActionBar(toolbar);


		NetworkStore store = NetworkStore.getInstance();
		store.init(this);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabTitles);
                
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter); 
        
        TabLayout tl = findViewById(R.id.tablayout);
        
        tl.setupWithViewPager(pager);
        
        loadBannerAd();

        // Moves startup work off the main thread, which keeps preference reads away from it.
        executor.execute(()  -> runStartupTasks());
    }       

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The rate item shows only after more than three launches and while the app is not yet
        // rated.
        if (prefs.getInt("runcnt", 0) > 3 && !RateDialog.isRated(this)) {			
			try {
				MenuItem item = menu.findItem(R.id.action_rate_app);
				item.setVisible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
        
        // Kept so onOptionsItemSelected can hide the rate item later.
        optionsMenu = menu;
        
        return true;
    }

   

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Before the menu exists, selections go straight to the default handling.
    	if (optionsMenu == null) return super.onOptionsItemSelected(item);
        int id = item.getItemId();

        if (id == R.id.action_refresh) {
        	refreshScanData();
            return true;
        } else if (id == R.id.action_settings) {
        	Intent i = new Intent(this, SettingsActivity.class);
        	startActivity(i);
            return true;
        } else if (id == R.id.action_moreapps) {
        	StoreChooserFragment.newInstance(getString(R.string.app_name), 0,
					new int[] {3, 1, 2, 4}).show(getSupportFragmentManager(), "store");
        	return true;
        } else if (id == R.id.action_rate_app) {
        	RateDialog.showRateDialog(this, getString(R.string.app_name), 0);
        	try {
				MenuItem rateItem = optionsMenu.findItem(R.id.action_rate_app);
				rateItem.setVisible(false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
    		return true;
    		
		} else if (id == R.id.action_privacy) {
			PrivacyPolicyDialog.showPolicyDialog(this, 0, true, new int[] {0}, null);
			return true;
		}
    	
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic refresh while the activity is not in the foreground; onResume builds
        // a fresh timer.
        if (refreshTimer != null) {
        	refreshTimer.cancel();
        	refreshTimer = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The rating check runs half a second after creation finishes.
        handler.postDelayed(() -> showRateDialog(), 500);
    }

    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, the code used by every permission request here.
        switch (requestCode) {
        case 1:
            if (allGranted(grantResults)) {
                refreshScanData();
            } else {
				// From API 23 on, a denial shows a snackbar whose action runs the permission check
				// again.
				if (Build.VERSION.SDK_INT >= 23) {
					Snackbar snackbar = Snackbar.make(findViewById(R.id.containerCoordinator), R.string.permissions_denied, Snackbar.LENGTH_LONG);

					snackbar.setAction(R.string.permissions, v -> onSnackbarAction(v));
					snackbar.show();
				}
			}
        }
    }


    @Override
	protected void onResume() {
		super.onResume();

		// A cancelled Timer cannot be reused, so each resume builds a new one; the first refresh
		// comes after one second, then every ten seconds.
		refreshTimer = new Timer();
		//used to refresh fragments with live data
		refreshTimer.schedule(new RefreshTask(), 1000, 10000);
	}

	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer's own thread, so the refresh is handed to the main-thread handler.
			handler.post(() -> refreshScanData());
		}
	}
}
