package DalriDor.App;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.HashSet;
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

	AppHost()
	{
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
			if (started != null)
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
}
