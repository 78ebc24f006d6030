/*
 * Runs the top-level settings screen. onCreate binds DalriDorService, loads the main preference
 * XML and attaches a SettingsStore. Once the binder arrives, the activity registers itself with
 * the service; onDestroy unregisters and then unbinds. The orientation lock from the store is
 * reapplied on each resume. Preference changes trigger nothing on this screen.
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
import android.preference.PreferenceActivity;
import android.view.MenuItem;

/**
 * Top-level settings screen. It stays bound to DalriDorService from onCreate to onDestroy and
 * applies the orientation lock.
 */
public class PreferenceMainActivity extends PreferenceActivity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener
{
	private DalriDorService service;

	private SettingsStore settings = null;
	
	/**
	 * Holds bindService's result, so unbindService is called only for a successful bind.
	 */
	private boolean bound = false;
	
	private void bindTimeService()
	{
		bound = bindService(new Intent(PreferenceMainActivity.this, DalriDorService.class), 
						PreferenceMainActivity.this, Service.BIND_AUTO_CREATE);
	}
	
	/**
	 * The service is told first, while bound, then the binding is released and the flag reset.
	 */
	private void unbindTimeService()
	{
		if (this.service != null)
		{
			this.service.unbindNightClockActivity(PreferenceMainActivity.this);
		}
		
		if (bound)
		{
			unbindService(this);
			
			bound = false;
		}
	}	
	
	private void applyOrientation()
	{
		// Runs from onResume, so a lock changed on another screen takes effect on return.
		if (this.settings != null)
			this.setRequestedOrientation( this.settings.getOrientationLock() );
	}	

	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 	
	private void enableActionBarHome()
	{
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
	}	
	
	@Override
	public void onBackPressed()
	{
		this.finish();
		
		// Plays the "back" fade pair on leaving, unlike the pair used on entering in onCreate.
		overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		bindTimeService();
		
		this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);		
		
		addPreferencesFromResource(R.xml.preference_main);
		
		setTitle(R.string.app_preferences);		
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			enableActionBarHome();			
		}		
		
		this.settings = new SettingsStore();
		
		// The store holds the application context, and orientation is read from it.
		if (this.settings != null)
			this.settings.attach(this.getApplicationContext(), this);
	}
	
	@Override
	protected void onDestroy()
	{	
		super.onDestroy();
		
		unbindTimeService();
	}	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean res = false;
		
		switch (item.getItemId())
		{
			// The home arrow reuses onBackPressed, so it finishes with the same animation.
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
	protected void onResume()
	{
		super.onResume();

		applyOrientation();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		this.service = ((ServiceBinder) binder).getService();			

		if (this.service != null)
		{		
			// Registers this activity with the service only when the binder yields a non-null
			// service.
			this.service.bindNightClockActivity(PreferenceMainActivity.this);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// With the reference cleared, a later unbindTimeService skips unregistering.
		this.service=null;
	}
	
	/**
	 * No key triggers any action here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}	
}
