package DalriDor.App;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

/**
 * Shows preferences for the power button trigger
 */
public class PreferenceControlPowerActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {	
	
	private DalriDorService service;
	private boolean bound = false;
	
	private Preference powerCheckbox;
	private Preference delayPreference;
	
	private SettingsStore settings = null;
	
	/**
	 * Created up front so onDestroy always has a dialog to dismiss. Each click replaces it, and
	 * only the latest one is dismissed.
	 */
	private SeekBarDialog delayDialog = new SeekBarDialog();
	
	/**
	 * Binds this activity to the service
	 */
	private void bindToService() {
		// The flag records whether binding succeeded, so unbindService is called only for a bound
		// connection.
		bound = bindService(new Intent(this, DalriDorService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds this activity from the service
	 */
	private void unbindFromService() {
		if (service != null) {
			// The service releases this activity before the connection is dropped.
			service.unbindNightClockActivity(this);
		}
		
		if (bound) {
			unbindService(this);
			bound = false;
		}
	}
	
	/**
	 * Show the click delay of the power button
	 */
	private void updateDelaySummary() {	
		// Without a store the delay reads 2, matching the default used when the dialog opens.
		int delay = (settings != null) ? settings.getPowerButtonClickDelay() : 2;		
		// For example, a delay of 2 gives "2", the seconds unit, a space, then the summary text.
		String summary = Integer.toString(delay) + getResources().getText(R.string.app_seekbar_seconds_unit) + " " + getResources().getText(R.string.pref_preference_summary_power_button_click_delay);
		
		delayPreference.setSummary(summary);		
	}
	
	/**
	 * Shows whether power button support is enabled or not
	 */
	private void updatePowerSummary() {
		// Without a store, power button support is reported as off.
		boolean enabled = (settings != null) ? settings.isPowerButtonEnabled() : false;  
		
		if (enabled == true) {
			powerCheckbox.setSummary(R.string.pref_checkbox_summary_power_button_1);
		} else {
			powerCheckbox.setSummary(R.string.pref_checkbox_summary_power_button_2);
		}		
	}
	
	/**
	 * Applies the orientation lock to this activity
	 */
	private void applyOrientation() {
		if (settings != null) {
			setRequestedOrientation(settings.getOrientationLock());
		}
	}
	
	/**
	 * Enables the home as up button in the action bar. This feature is only available on API level 11 and above
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableHomeAsUp() {		
		getActionBar().setDisplayHomeAsUpEnabled(true);		
	}
	
	/**
	 * Called when the user pushes the back button
	 */
	public void onBackPressed() {
		finish();
		
		// This must follow finish() to replace the closing animation.
		overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);
	}
	
	/**
	 * Creates this activity
	 */	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // bind to the service and start it at once
        bindToService();
      
        // fade in this activity
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        
        // read the preferences to show
        addPreferencesFromResource(R.xml.preference_control_power);
        
        setTitle(R.string.pref_screen_title_power_button_trigger);
 	
        // enable the home as up button in the action bar on API level 11 and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	// The SDK check is required because @TargetApi does not guard the call at runtime.
        	enableHomeAsUp();
        }
        
        settings = new SettingsStore();
        
		// attach to the store, so it will possibly receive events
		if (settings != null) {    		
    		settings.attach(getApplicationContext(), this);    		
    	}
		
		// These keys must match the preference XML and the keys compared in
		// onSharedPreferenceChanged.
		powerCheckbox = findPreference("pref_checkbox_power_button");
		delayPreference = findPreference("pref_preference_power_button_click_delay");
		delayPreference.setOnPreferenceClickListener(this);
		
		updatePowerSummary();
		updateDelaySummary();
    }
    
    /**
     * Destroys this activity
     */
    protected void onDestroy() {
     	super.onDestroy();
     	
     	// Dismissed so the dialog is not left attached to a finished activity.
     	if (delayDialog != null) {
     		delayDialog.dismiss();
     	}
     		     	
     	unbindFromService();
     	     	
     	if (settings != null) {    		
    		settings.detach();
    		settings = null;
    	}     	
    }
    
    /**
     * Called when the user selects a menu item from the action bar
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onOptionsItemSelected(MenuItem item) {
     	boolean returnValue = true;
     	
    	switch (item.getItemId()) {
    		case android.R.id.home:
    			onBackPressed();
    			break;
    			
    		default:
    			returnValue = super.onOptionsItemSelected(item);
    			break;
    	}
    	
    	return returnValue;
    }
    
    /**
     * Called when a item was clicked
     */
    public boolean onPreferenceClick(Preference preference) {
    	SharedPreferences prefs = preference.getSharedPreferences();
    	
    	if (preference.getKey().equals("pref_preference_power_button_click_delay") == true) {
			delayDialog = new SeekBarDialog();
			// Reads the stored delay with default 2. It passes the same key that
			// onSharedPreferenceChanged watches to refresh the delay summary.
			delayDialog.show(PreferenceControlPowerActivity.this, prefs.getInt("pref_preference_power_button_click_delay", 2), 1, 5, "pref_preference_power_button_click_delay", 1, R.string.pref_preference_title_power_button_click_delay, R.string.app_seekbar_seconds_unit, false);			
		}	

    	// Returns true for every preference, marking the click as handled.
    	return true;
    }
    
    /**
     * Applies the orientation for this activity
     */
    protected void onResume() {
    	super.onResume();    	
	 
    	applyOrientation();
    }

    /**
	 * Called when the service got connected successfully
	 */
    public void onServiceConnected(ComponentName name, IBinder binder) {
    	ServiceBinder serviceBinder = (ServiceBinder)binder;
    	service = serviceBinder.getService();
    	
    	if (service != null) {
    		service.bindNightClockActivity(this);
    	}
    }

    /**
     * Called when the service got disconnected
     */
    public void onServiceDisconnected(ComponentName name) {
    	// The binding stays registered after an unexpected disconnect, so onDestroy still unbinds.
    	service = null;
    }
	
    /**
     * Called when a preference changed
     */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {		
		if (key.equals("pref_checkbox_power_button") == true) {
			updatePowerSummary();
		} else if (key.equals("pref_preference_power_button_click_delay") == true) {
			updateDelaySummary();
		}
	}
}
