/*
 * Runs SpeechService and two TtsEngine implementations on Robolectric's TextToSpeech, MediaPlayer
 * and AudioManager shadows. No shadow engine finishes starting by itself, so start fires the
 * newest engine's init listener with SUCCESS, and speak chains initialize, start and a speak call.
 * The tests check that a refused speak leaves nothing spoken, that release during an intro stops
 * the player and restores the music volume, and that creating an engine twice shuts down the first
 * one.
 */
package com.talratro.android.tts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;

import com.talratro.android.speech.TextToSpeechWrapper;
import com.talratro.android.speech.TtsEngine;
import com.talratro.android.speech.LegacyTtsEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.Locale;

/** SpeechService and its engines on Robolectric's TextToSpeech, each engine started by hand. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final SpeechService speech = new SpeechService();

	@Before
	public void setUp()
	{
		// Marks US English as available on the shadow engine, so en_US speech is not turned away
		// for its language.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	/** Ends the start-up of the last engine made, as the bound engine would, and returns what it spoke. */
	private static String start()
	{
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Null when the engine was never asked to speak, which the first test relies on.
		return shadowOf(tts).getLastSpokenText();
	}

	/** Initializes the service, starts the engine that made, then asks it to speak. */
	private static boolean speak(SpeechService speech, Context context, boolean intro)
	{
		// Both listeners do nothing, because the tests judge only by the return value and the
		// shadows.
		speech.initialize(context, percent -> {}, (language, activity) -> {});
		start();
		return speech.speak("It is noon", Language.en_US, null, intro);
	}

	@Test
	public void aFailedSpeakSaysNothingLaterAndDoesNotCrash()
	{
		// Without the storage permission an external intro is refused.
		speech.setIntroUri(Uri.parse("content://media/external/audio/media/5"));
		assertFalse(speak(speech, app, true));
		// The engine still starts, yet nothing reaches it after the refusal.
		assertNull(start());
		// A context without an audio service.
		assertFalse(speak(new SpeechService(), new ContextWrapper(app)
		{
			@Override
			public Object getSystemService(String name)
			{
				// Only the audio service is hidden, so every other lookup still works.
				return Context.AUDIO_SERVICE.equals(name) ? null : super.getSystemService(name);
			}
		}, false));
	}

	@Test
	public void releaseWhileTheIntroPlaysStopsItAndGivesBackTheMusicVolume()
	{
		Uri intro = Uri.parse("content://media/internal/audio/media/5");
		// Registers a 2000 ms clip with no preparation delay for the intro URI, so the shadow
		// player can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, intro), new ShadowMediaPlayer.MediaInfo(2000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// Captures the player that SpeechService makes internally.
		ShadowMediaPlayer.setCreateListener((made, shadow) -> player[0] = made);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		speech.setIntroUri(intro);
		speech.setDuckMusic(true);
		speech.setVolume(20);
		assertTrue(speak(speech, app, true));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
		// Ducking took music from 10 to 3, and release must restore the 10.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		speech.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
		assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void creatingAnEngineAgainShutsDownTheOldOne()
	{
		for (TtsEngine engine : new TtsEngine[] { new TextToSpeechWrapper(), new LegacyTtsEngine() })
		{
			engine.create(app, speech);
			// Kept now because the second create makes a newer last instance.
			TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
			engine.create(app, speech);
			assertTrue(engine.getClass().getSimpleName(), shadowOf(first).isShutdown());
		}
	}
}
