/*
 * Runs the shake settings screen with the same lifecycle as the proximity screen. onCreate binds
 * the service, attaches a SettingsStore and fills three summaries. Clicking sensitivity or shake
 * count opens a SeekBarDialog on that key's stored value, and each change callback refreshes only
 * the summary for its key. onDestroy dismisses the dialog, unregisters from the service, unbinds
 * and detaches the store, in that order.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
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
 * Settings screen for the shake trigger: an on/off checkbox, sensitivity and shake count. It stays
 * bound to DalriDorService and refreshes summaries when those keys change.
 */
public class PreferenceControlShakeActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	/**
	 * All three are found by key in onCreate; the updaters assume they are set.
	 */
	private Preference checkboxPref, sensitivityPref, counterPref;

	
	/**
	 * True only when bindService succeeded; unbindTimeService clears it after unbinding.
	 */
	private boolean bound = false;
	
	private DalriDorService service;
	
	private SettingsStore settings = null;
	
	/**
	 * Created up front, so onDestroy always has a non-null dialog to dismiss; each click replaces
	 * it.
	 */
	private SeekBarDialog seekDialog = new SeekBarDialog();

	private void bindTimeService()
	{
		bound = bindService(new Intent(PreferenceControlShakeActivity.this, DalriDorService.class), 
							PreferenceControlShakeActivity.this, Service.BIND_AUTO_CREATE);
	}
	
	private void unbindTimeService()
	{
		if (this.service != null)
		{
			// Unregisters before unbinding, while the service reference is still valid.
			this.service.unbindNightClockActivity( this);
		}
		
		if (bound)
		{
			unbindService(this);	
			
			bound = false;
		}		
	}

	private void updateSensitivitySummary()
	{
		// Stored in tenths, so 20 shows as "2.0" plus the gravity unit, and 15 shows as "1.5".
		int sensitivity = ((this.settings != null) ? this.settings.getShakeDetectorSensitivity() : 20);
		
		sensitivityPref.setSummary(
				Float.toString((float)sensitivity / 10.0f ) + getResources().getText(R.string.app_seekbar_gravity_unit) + " - " +
				getResources().getText(R.string.pref_preference_summary_shake_detector_sensitivity) 
				);
	}	
	
	private void updateCounterSummary()
	{
		// With no store, 3 is used, matching the seek dialog's default for this key.
		int counter = ((this.settings != null) ? this.settings.getShakeCounter() : 3);
		
		counterPref.setSummary(
				Integer.toString(counter) + getResources().getText(R.string.app_seekbar_x) + " - " + 
				getResources().getText(R.string.pref_preference_summary_shake_counter) 
				);
	}	
	
	private void updateCheckboxSummary()
	{
		// Without a store, the detector counts as disabled.
		boolean shakeDetectorEnabled = ((this.settings != null) ? this.settings.isShakeDetectorEnabled() : false);
		
		if (shakeDetectorEnabled)
			checkboxPref.setSummary(R.string.pref_checkbox_summary_shake_detector_1);
		else
			checkboxPref.setSummary(R.string.pref_checkbox_summary_shake_detector_2);		
	}	
	
	private void applyOrientation()
	{
		if (this.settings != null)
			this.setRequestedOrientation( this.settings.getOrientationLock() );
	}	
	
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void enableActionBarHome()
	{
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public void onBackPressed()
	{
		this.finish();
		
		this.overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		bindTimeService();
		
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		
		addPreferencesFromResource(R.xml.preference_control_shake);
		
		setTitle(R.string.pref_screen_title_shake_detector_trigger);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			enableActionBarHome();			
		}
		
		this.settings = new SettingsStore();
		
		if (this.settings != null)
			this.settings.attach(this.getApplicationContext(), this);
		
        checkboxPref = findPreference("pref_checkbox_shake_detector");
        sensitivityPref = findPreference("pref_preference_shake_detector_sensitivity");
        counterPref = findPreference("pref_preference_shake_counter");
        
        // The checkbox gets no click listener here; only the two numeric preferences open the seek
        // dialog.
        sensitivityPref.setOnPreferenceClickListener(this);
        counterPref.setOnPreferenceClickListener(this);	
        
        updateCheckboxSummary();
        updateSensitivitySummary();
        updateCounterSummary();
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		
		if (this.seekDialog != null)
			this.seekDialog.dismiss();
        
		unbindTimeService();
			
		if (this.settings != null)
		{
			this.settings.detach();
			this.settings = null;
		}
	}		
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean res = false;
		
		switch (item.getItemId())
		{
	    	case android.R.id.home:

	    		onBackPressed();
	    		res = true;
	    		break;

	    	default:
	    		res = super.onOptionsItemSelected(item);
	    		break;
		}

		return res;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		SharedPreferences sharedPref = preference.getSharedPreferences();
        
		String key = preference.getKey();
		
		if (key.equals("pref_preference_shake_detector_sensitivity"))
		{
			this.seekDialog = new SeekBarDialog();
			
			// The stored sensitivity, defaulting to 20, seeds the dialog; the summary shows it
			// divided by 10.
			this.seekDialog.show(this, 
					sharedPref.getInt("pref_preference_shake_detector_sensitivity", 20), 
					11, 40,
					"pref_preference_shake_detector_sensitivity",
					1, R.string.pref_preference_title_shake_detector_sensitivity, R.string.app_seekbar_gravity_unit, true);			
		}		
		else if (key.equals("pref_preference_shake_counter"))
		{
			this.seekDialog = new SeekBarDialog();
			
			// The stored count, defaulting to 3, seeds the dialog.
			this.seekDialog.show(this, 
					sharedPref.getInt("pref_preference_shake_counter", 3), 
					1, 10,
					"pref_preference_shake_counter",
					1, R.string.pref_preference_title_shake_counter, R.string.app_seekbar_x, false);			
		}
		
		
		// Returns true for every key, so all clicks count as handled.
		return true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		applyOrientation();
	}	

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// Assumes the binder is a ServiceBinder; it then registers this activity with the service.
		this.service = ((ServiceBinder) binder).getService();			
		
		if (this.service != null)
		{
			this.service.bindNightClockActivity(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// With the reference cleared, unbindTimeService skips unbindNightClockActivity.
		this.service = null;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Each of the three keys refreshes its own summary; other keys do nothing.
		if (key.equals("pref_checkbox_shake_detector"))
		{
			this.updateCheckboxSummary();
		}
		else
		if (key.equals("pref_preference_shake_detector_sensitivity"))
		{
			this.updateSensitivitySummary();
		}
		else
		if (key.equals("pref_preference_shake_counter"))
		{
			this.updateCounterSummary();
		}
	}	
}
