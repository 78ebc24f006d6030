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
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.talratro.android.interval.IntervalOption;

/**
 * Shows preferences for the speaking clock
 */
public class PreferenceControlIntervalActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener {	
	
	private DalriDorService service;
	private boolean bound = false;
	
	private Preference notificationPreference;
	private ListPreference intervalPreference;
	
	private SettingsStore settings = null;		
	
	private boolean secondsEnabled = false;
	
	/**
	 * Binds this activity to the service
	 */
	private void bindToService() {
		// bindService returns false when the service cannot be bound. The flag stops
		// unbindFromService from calling unbindService on a connection that was never bound, which
		// Android rejects with an exception.
		bound = bindService(new Intent(this, DalriDorService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds this activity from the service
	 */
	private void unbindFromService() {
		if (service != null) {
			// The service is told to release this activity first, while the reference set in
			// onServiceConnected is still available.
			service.unbindNightClockActivity(this);
		}
		
		if (bound) {
			unbindService(this);
			// Reset so that a second call does nothing.
			bound = false;
		}
	}
	
	/**
	 * Show the interval value as summary
	 */
	private void updateIntervalSummary() {
		IntervalOption defaultOption = IntervalOption.INTERVAL_EVERY_SIXTY_MINUTES;
		// settings is null only before onCreate creates it or after onDestroy clears it. The
		// fallback matches the default branch below.
		IntervalOption interval = (settings != null) ? settings.getPulseInterval() : defaultOption;  
		
		switch (interval) {
			case INTERVAL_EVERY_MINUTE:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_1);
				break;
			
			case INTERVAL_EVERY_EVEN_MINUTE:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_2);
				break;
			
			case INTERVAL_EVERY_ODD_MINUTE:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_3);
				break;
			
			case INTERVAL_EVERY_FIVE_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_4);
				break;
				
			case INTERVAL_EVERY_TEN_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_5);
				break;
				
			case INTERVAL_EVERY_FIFTEEN_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_6);
				break;
				
			case INTERVAL_EVERY_TWENTY_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_7);
				break;
				
			case INTERVAL_EVERY_THIRTY_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_8);
				break;
				
			case INTERVAL_EVERY_SIXTY_MINUTES:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_9);
				break;
				
			case INTERVAL_EVERY_FIFTEEN_SECONDS:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_10);
				break;
				
			case INTERVAL_EVERY_TWENTY_SECONDS:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_11);
				break;
				
			case INTERVAL_EVERY_THIRTY_SECONDS:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_12);
				break;
			
			// Any constant not listed above shows the sixty-minute summary, the same as the
			// fallback.
			default:
				intervalPreference.setSummary(R.string.app_pulse_generator_interval_9);
				break;
		}		
	}
	
	
	/**
	 * Shows whether the notification is shown or hidden
	 */
	private void updateNotificationSummary() {
		// Without a store the notification is reported as shown.
		boolean showNotification = (settings != null) ? settings.isPulseGeneratorNotificationEnabled() : true;
		
		if (showNotification == true) {
			notificationPreference.setSummary(R.string.pref_checkbox_summary_pulse_generator_notification_shown);
		} else {
			notificationPreference.setSummary(R.string.pref_checkbox_summary_pulse_generator_notification_hidden);
		}
	}
	
	/**
	 * Applies the orientation lock to this activity
	 */
	private void applyOrientation() {
		if (settings != null) {
			// This runs from onResume, so a lock changed on another screen applies on return.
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
		
		// This must follow finish() so it replaces the closing animation.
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
        addPreferencesFromResource(R.xml.preference_control_interval);
        
        setTitle(R.string.pref_screen_title_interval_speaking_clock);
 	
        // enable the home as up button in the action bar on API level 11 and above
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        	// The SDK check is required because @TargetApi only silences lint and does not guard
        	// the call.
        	enableHomeAsUp();
        }
        
        settings = new SettingsStore();
        
		// attach to the store, so it will possibly receive events
		if (settings != null) {    		
    		settings.attach(getApplicationContext(), this);    		
    	}
		
		// These keys must match the preference XML and the keys compared in
		// onSharedPreferenceChanged.
		notificationPreference = findPreference("pref_checkbox_pulse_generator_notification");
		
		intervalPreference = (ListPreference)findPreference("pref_list_pulse_interval");
		
		TimeFormatHelper timeFormatHelper = new TimeFormatHelper(getApplicationContext(), settings);
		
		// Second-based intervals are offered only when the formal hour format is used and seconds
		// are enabled. Otherwise the minute-only arrays apply.
		secondsEnabled = (timeFormatHelper.isFormalHourFormat() && settings.isSecondsEnabled()); 
		
		if (secondsEnabled == true) {
			// Names and values are paired by index, so each pair of arrays must have equal length
			// and order.
			intervalPreference.setEntries(R.array.pref_list_pulse_interval_name_with_seconds);
			intervalPreference.setEntryValues(R.array.pref_list_pulse_interval_value_with_seconds);
		} else {
			intervalPreference.setEntries(R.array.pref_list_pulse_interval_name);
			intervalPreference.setEntryValues(R.array.pref_list_pulse_interval_value);			
		}		
		
		updateNotificationSummary();
		updateIntervalSummary();
    }
    
    /**
     * Destroys this activity
     */
    protected void onDestroy() {
     	super.onDestroy();
     	
     	unbindFromService();
     	     	
     	if (settings != null) {    		
    		settings.detach();
    		// Cleared so the summary helpers fall back to their defaults afterwards.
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
    			// Home behaves like back and closes with the same fade.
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
    	// The cast holds only while the service returns a ServiceBinder from onBind.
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
    	// This is called only when the service's process dies unexpectedly. The binding stays
    	// registered, so bound remains true and onDestroy still unbinds.
    	service = null;
    }
	
    /**
     * Called when a preference changed
     */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {		
		if (key.equals("pref_checkbox_pulse_generator_notification") == true) {
			updateNotificationSummary();
		} else if (key.equals("pref_checkbox_pulse") == true) {
			// The generator is toggled from the service's running state, not from the stored
			// checkbox value. With no service connected the change is ignored.
			if ((service != null) && (service.isPulseRunning() == false)) {
				service.startPulseGenerator(true);
			} else if (service != null) {
				service.stopPulseGenerator();
			}
		} else if (key.equals("pref_list_pulse_interval") == true) {
			updateIntervalSummary();
			
			// Only a running generator is restarted, so changing the interval never starts a
			// stopped one.
			if ((service != null) && (service.isPulseRunning() == true)) {
				// restart the pulse generator with the new interval settings
				service.stopPulseGenerator();
				service.startPulseGenerator(true);
			}
		}
	}
}
