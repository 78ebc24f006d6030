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
 * Shows preferences for the app start
 */
public class PreferenceControlOpenActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {	
	
	private DalriDorService service;
	private boolean bound = false;
	
	private Preference autoCloseCheckbox;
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
			service.unbindNightClockActivity(this);
		}
		
		if (bound) {
			unbindService(this);
			bound = false;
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
	 * Shows the delay for auto close as summary
	 */
	private void updateAutoCloseSummary() {
		int seconds = (settings != null) ? settings.getAutoCloseDelay() : 15;
		// The format string receives the delay as text. With no store it shows 15, the same
		// default the dialog reads on click.
		String summary = String.format((String)getResources().getText(R.string.pref_checkbox_open_app_summary_auto_close), Integer.toString(seconds));
		
		autoCloseCheckbox.setSummary(summary);
		
		// For example, 15 seconds gives "15" followed by the seconds unit text.
		summary = Integer.toString(seconds) + getResources().getText(R.string.app_seekbar_seconds_unit);
		delayPreference.setSummary(summary);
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
        addPreferencesFromResource(R.xml.preference_control_open);
        
        setTitle(R.string.pref_screen_title_open_app);
 	
        // enable the home as up button in the action bar on API level 11 and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	enableHomeAsUp();
        }
        
        settings = new SettingsStore();
        
		// attach to the store, so it will possibly receive events
		if (settings != null) {    		
    		settings.attach(getApplicationContext(), this);    		
    	}
		
		autoCloseCheckbox = findPreference("pref_checkbox_open_app_auto_close");
		delayPreference = findPreference("pref_preference_auto_close_delay");
		// Clicks on the delay entry go to onPreferenceClick, which opens the seek bar dialog.
		delayPreference.setOnPreferenceClickListener(this);
		updateAutoCloseSummary();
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
    	
    	if (preference.getKey().equals("pref_preference_auto_close_delay") == true) {
    		delayDialog = new SeekBarDialog();
			// Reads the stored delay with default 15. It passes the same key that
			// onSharedPreferenceChanged watches to refresh the summary.
			delayDialog.show(PreferenceControlOpenActivity.this, prefs.getInt("pref_preference_auto_close_delay", 15), 3, 120, "pref_preference_auto_close_delay", 1, R.string.pref_preference_open_app_title_auto_close_delay, R.string.app_seekbar_seconds_unit, false);			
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
		if (key.equals("pref_preference_auto_close_delay") == true) {
			updateAutoCloseSummary();
		}
	}
}
