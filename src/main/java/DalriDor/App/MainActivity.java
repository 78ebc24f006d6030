package DalriDor.App;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

/**
 * The clock screen. It starts DalriDorService, so the service outlives the screens that only bind
 * to it, stays bound while it lives and shows the ClockFragment.
 */
public class MainActivity extends Activity implements ServiceConnection, SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final int TTS_CHECK_REQUEST = 1;

	DalriDorService service = null;

	private SettingsStore settings = null;

	private boolean bound = false;

	/**
	 * True for an opening, false for a screen only recreated: the welcome is spoken once.
	 */
	private boolean opening = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent serviceIntent = new Intent(this, DalriDorService.class);
		startService(serviceIntent);
		bound = bindService(serviceIntent, this, Service.BIND_AUTO_CREATE);

		settings = new SettingsStore();
		settings.attach(getApplicationContext(), this);

		if (savedInstanceState == null)
		{
			opening = true;
			getFragmentManager().beginTransaction().replace(android.R.id.content, new ClockFragment()).commit();

			if (settings.isTtsCheckEnabled())
				checkSpeechData();
		}
	}

	private void checkSpeechData()
	{
		try
		{
			startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), TTS_CHECK_REQUEST);
		}
		catch (ActivityNotFoundException e)
		{
			onActivityResult(TTS_CHECK_REQUEST, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TTS_CHECK_REQUEST)
		{
			if (service != null)
				service.setEngineStatus(resultCode);

			if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_tts_check_title);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setMessage(R.string.app_tts_check_message);
				builder.setPositiveButton(R.string.app_tts_check_install, new TtsInstallClickListener(this));
				builder.setNegativeButton(R.string.app_cancel, new DismissClickListener(this));
				builder.show();
			}
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service = ((ServiceBinder) binder).getService();
		service.setNightClockActivity(this);

		if (opening && settings.isOpenAppEnabled())
			service.announceTimeWithLabel(this);
		opening = false;
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service = null;
	}

	/**
	 * While the night clock runs, back turns it off as its notification does before the screen
	 * closes.
	 */
	@Override
	public void onBackPressed()
	{
		if (service != null && service.isNightClockRunning())
		{
			settings.setNightClockEnabled(false);
			service.stopNightClock(false);
		}
		super.onBackPressed();
	}

	/**
	 * The clock fragment applies changed settings itself; this satisfies the listener that attach
	 * needs.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (service != null)
			service.setNightClockActivity(null);

		if (bound)
		{
			unbindService(this);
			bound = false;
		}
		settings.detach();
	}
}
