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
 * Shows preferences for the night clock
 */
public class PreferenceControlNightActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener {	
	
	private DalriDorService service;
	private boolean bound = false;
	
	private Preference behaviourPreference;
	private Preference notificationPreference;
	
	private SettingsStore settings = null;		
	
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
			// Reset so that a repeated call does nothing.
			bound = false;
		}
	}
	
	/**
	 * Shows the name of the night clock behaviour as summary
	 */
	private void updateBehaviourSummary() {
		// With no store, behaviour 1 is assumed.
		int behaviour = (settings != null) ? settings.getNightClockBehaviour() : 1;
		
		switch (behaviour) {
			case 1:
				behaviourPreference.setSummary(R.string.pref_list_summary_night_clock_behaviour_1);
				break;
				
			case 2:
				behaviourPreference.setSummary(R.string.pref_list_summary_night_clock_behaviour_2);
				break;
				
			case 3:
				behaviourPreference.setSummary(R.string.pref_list_summary_night_clock_behaviour_3);
				break;		
					
			// Values outside 1 to 3 show the behaviour 1 summary, the same as the fallback.
			default:
				behaviourPreference.setSummary(R.string.pref_list_summary_night_clock_behaviour_1);
				break;
		}				
	}
	
	/**
	 * Shows whether the notification is shown or hidden
	 */
	private void updateNotificationSummary() {
		// Without a store the notification is reported as shown.
		boolean showNotification = (settings != null) ? settings.isNightClockNotificationEnabled() : true;
		
		if (showNotification == true) {
			notificationPreference.setSummary(R.string.pref_checkbox_summary_night_clock_notification_shown);
		} else {
			notificationPreference.setSummary(R.string.pref_checkbox_summary_night_clock_notification_hidden);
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
        addPreferencesFromResource(R.xml.preference_control_night);
        
        setTitle(R.string.pref_screen_title_night_clock);
 	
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
		behaviourPreference = findPreference("pref_list_night_clock_behaviour");
		notificationPreference = findPreference("pref_checkbox_night_clock_notification");
		
		updateBehaviourSummary();
		updateNotificationSummary();
    }
    
    /**
     * Destroys this activity
     */
    protected void onDestroy() {
     	super.onDestroy();
     	
     	unbindFromService();
     	     	
     	if (settings != null) {    		
    		settings.detach();
    		// Cleared so the summary helpers use their defaults afterwards.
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
		if (key.equals("pref_list_night_clock_behaviour") == true) {
			updateBehaviourSummary();
		} else if (key.equals("pref_checkbox_night_clock_notification") == true) {
			updateNotificationSummary();
		}
	}
}
