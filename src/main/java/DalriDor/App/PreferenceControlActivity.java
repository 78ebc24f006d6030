/*
 * Shows the control settings screen and hides entries the device's hardware cannot support.
 * onCreate binds to DalriDorService and loads preference_control. It asks PackageManager whether a
 * proximity sensor, accelerometer and touchscreen are present, attaches a SettingsStore, and
 * removes the matching preferences from the root screen for each missing feature. onResume
 * reapplies the stored orientation lock, and onDestroy unbinds and detaches the settings.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

public class PreferenceControlActivity extends PreferenceActivity implements ServiceConnection, OnSharedPreferenceChangeListener
{
	/**
	 * Set when the bind completes and cleared on disconnect; checked before each use.
	 */
	private DalriDorService service;

	/**
	 * True only while a bindService call has succeeded and not yet been undone.
	 */
	private boolean bound = false;
	private SettingsStore settings = null;
	/**
	 * Feature flags are filled once in onCreate and read only there to decide which entries to
	 * remove.
	 */
	private boolean hasProximitySensor = false;
	private boolean hasAccelerometer = false;
	private boolean hasTouchscreen = false;
	
	private void bindToService() 
	{
	    bound = bindService(new Intent(this, DalriDorService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	private void unbindFromService() 
	{
		if (service != null)
			service.unbindNightClockActivity(this);
		
		if (bound)
		{
			unbindService(this);
			
			bound=false;
		}
	}	
	
	private void applyOrientation()
	{
		if (settings != null)
			setRequestedOrientation(settings.getOrientationLock());
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)	
    private void enableHomeUp()
    {
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    }		
    
    @Override 
    public void onBackPressed() 
    {
    	finish();
    	
    	overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);    	
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		bindToService();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);		

        addPreferencesFromResource(R.xml.preference_control);
		
		setTitle(R.string.pref_screen_title_control);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        	enableHomeUp();		
		
        PackageManager packageManager = getPackageManager();
        
		// hasSystemFeature reports what the device declares, and the result decides below which
		// entries stay visible.
		hasProximitySensor = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
		hasAccelerometer = packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		hasTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        
		// Get the app's shared preferences
		settings = new SettingsStore();
		
		if (settings != null)
			settings.attach(getApplicationContext(), this);		

		// Without a proximity sensor, both the night clock screen and the proximity trigger screen
		// are removed from the root screen.
		if (!hasProximitySensor)
		{
			Preference nightClockPref = findPreference("pref_screen_night_clock");
			PreferenceScreen preferenceScreen = getPreferenceScreen();
			
			preferenceScreen.removePreference(nightClockPref);
			
			preferenceScreen.removePreference(findPreference("pref_screen_proximity_trigger"));
		}		
		
		// Without an accelerometer, the shake detector trigger is removed.
		if (!hasAccelerometer)
		{
			Preference shakeDetectorPref = findPreference("pref_screen_shake_detector_trigger");
			
			getPreferenceScreen().removePreference(shakeDetectorPref);			
		}
		
		// Without a touchscreen, the touch checkbox is removed.
		if (!hasTouchscreen)
		{
			Preference touchPref = findPreference("pref_checkbox_touch");
			
			getPreferenceScreen().removePreference(touchPref);						
		}
	}
	
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();

    	// The service is told to drop this activity and then the binding is released; bound
    	// prevents a second unbind.
    	unbindFromService();    	
    	
		if (settings != null)
		{
			settings.detach();
			// Nulling the field after detach keeps applyOrientation from using a detached store.
			settings = null;
		}    	
    }  	
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
        		onBackPressed();
        		return true;
        }
        return super.onOptionsItemSelected(item);
    }    
	
	@Override
    protected void onResume() 
    {
        super.onResume();
        
        applyOrientation();
    }
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) 
	{
		this.service = ((ServiceBinder)service).getService();
		
		if (this.service != null)
		{
			this.service.bindNightClockActivity(this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) 
	{
		service = null;
	}

	/**
	 * Registered through attach, but nothing on this screen shows a value-based summary, so no
	 * change needs a reaction.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
	}	
}
