package DalriDor.App;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.talratro.android.headsetbutton.ClickDetector;
import com.talratro.android.headsetbutton.HeadsetButtonSessionCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the app in Robolectric as Android would: the real DalriDorService answers the binds and
 * receives the intents started for it, and the launcher activity comes from the manifest.
 */
class AppHost
{
	final Application app = RuntimeEnvironment.getApplication();
	final ServiceController<DalriDorService> serviceController = Robolectric.buildService(DalriDorService.class);
	DalriDorService service;
	private final Set<TextToSpeech> started = new HashSet<TextToSpeech>();
	private TextToSpeech reported;
	/** The intents started for the service, in order. */
	final List<Intent> startedServices = new ArrayList<Intent>();

	AppHost()
	{
		// A new process: the media session's click detectors are static, so none is left enabled,
		// half-counted or tied to an earlier service.
		for (ClickDetector detector : new ClickDetector[] { HeadsetButtonSessionCallback.headsetHookHandler,
				HeadsetButtonSessionCallback.playPauseHandler, HeadsetButtonSessionCallback.stopHandler,
				HeadsetButtonSessionCallback.nextHandler, HeadsetButtonSessionCallback.previousHandler,
				HeadsetButtonSessionCallback.rewindHandler, HeadsetButtonSessionCallback.fastForwardHandler })
		{
			detector.setListener(null);
			detector.onTimeout();
			detector.setEnabled(false);
		}
		// Android gives a receiver the manifest disables nothing; Robolectric registers them all.
		for (ShadowApplication.Wrapper wrapper : new ArrayList<>(shadowOf(app).getRegisteredReceivers()))
			try
			{
				ComponentName receiver = new ComponentName(app, wrapper.broadcastReceiver.getClass());
				if (!app.getPackageManager().getReceiverInfo(receiver, PackageManager.MATCH_DISABLED_COMPONENTS).enabled)
					app.unregisterReceiver(wrapper.broadcastReceiver);
			}
			catch (PackageManager.NameNotFoundException notDeclared)
			{
			}
		service = serviceController.create().get();
		Intent bind = new Intent(app, DalriDorService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, DalriDorService.class), service.onBind(bind));
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> ActivityController<T> launch() throws ClassNotFoundException
	{
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<T> launcher = (Class<T>) Class.forName(launch.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(launcher, launch).setup();
		idle();
		return controller;
	}

	/** Hands the intents started for the service to it, and runs what is due on the main looper. */
	void idle()
	{
		Intent started;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(app).getNextStartedService();
			if (started != null && startedServices.add(started))
				serviceController.withIntent(started).startCommand(0, 1);
		}
		while (started != null);
	}

	/**
	 * The last text handed to a TextToSpeech engine, or null. The engine's start-up ends here: its
	 * onInit comes as the bound engine would send it.
	 */
	String lastSpoken()
	{
		idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == null)
			return null;
		if (started.add(tts))
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return shadowOf(tts).getLastSpokenText();
	}

	/** The text spoken since the last call, or null: every announcement starts a new engine. */
	String spoken()
	{
		String text = lastSpoken();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == reported)
			return null;
		reported = tts;
		return text;
	}

	void idleFor(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void broadcast(Intent intent)
	{
		app.sendBroadcast(intent);
		idle();
	}

	void screen(boolean on)
	{
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
		broadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
	}

	/** Clicks a headset button, the keys handed on as the media session does, and waits out the click delay. */
	void click(int keyCode, int times)
	{
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < times; i++, t += 100)
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
				new HeadsetButtonSessionCallback().onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
						.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(t, t + 50 * action, action, keyCode, 0)));
		idleFor(1500);
	}

	/** Starts the service with the action, as a PendingIntent or another app would. */
	void send(String action)
	{
		app.startService(new Intent(action).setClass(app, DalriDorService.class));
		idle();
	}
}
