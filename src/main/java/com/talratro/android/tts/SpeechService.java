/*
 * Coordinates one spoken announcement: audio focus, optional music ducking, an intro sound, a wake
 * lock, and the TtsEngine chosen by platform version. initialize stores the listeners and creates
 * the engine once. speak then sets up audio, recreates the engine and starts the intro. The text
 * is spoken only from onTtsInitialized once the new engine reports SUCCESS, using the intro length
 * as its delay. stopSpeaking undoes focus, ducking, intro and wake lock, and runs from
 * onSpeechDone, onSpeechError and the failure paths; the speaking flag tells onTtsInitialized
 * whether a speak is waiting.
 */
package com.talratro.android.tts;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.talratro.android.audio.VolumeController;
import com.talratro.android.audio.VolumeListener;
import com.talratro.android.power.WakeLockManager;
import com.talratro.android.speech.AndroidTtsEngine;
import com.talratro.android.speech.LegacyTtsEngine;
import com.talratro.android.speech.TextToSpeechWrapper;
import com.talratro.android.speech.TtsEngine;
import com.talratro.android.speech.TtsEventListener;
import com.talratro.android.util.ExternalStorage;
import com.talratro.android.util.Logger;

import java.io.IOException;
import java.util.Locale;

/**
 * Registers itself as the engine's TtsEventListener, so engine callbacks drive the second half of
 * each speak.
 */
public class SpeechService implements TtsEventListener
{
    private Context
        context = null;
    /**
     * Chosen once in the constructor. release sets it to null, after which initialize refuses, so
     * a released instance cannot be reused.
     */
    private TtsEngine
        ttsEngine = null;
    private boolean
        initialized = false;
    private AudioManager
        audioManager = null;
    /**
     * Replaced on each speak. stopSpeaking restores the music volume through it when duckMusic is
     * set.
     */
    private VolumeController
        audioDucker = null;
    private AudioManager.OnAudioFocusChangeListener
        focusListener = null;
    private VolumeListener
        volumeListener = null;
    private boolean
        stopMusic = false;
    private Language
        language = Language.system;
    private String
        text = "";
    private boolean
        duckMusic = false;
    /**
     * Music volume percent applied while ducking; setVolume keeps it within 0 to 100.
     */
    private int
        volume = 50;
    private LanguageUnavailableListener
        unavailableListener = null;
    private MediaPlayer
        introPlayer = null;
    private Uri
        introUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    private boolean
        introEnabled = false;
    /**
     * Used only while focusEnabled is true. GAIN_NONE leaves the last value in place.
     */
    private int
        focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    /**
     * True from speak until stopSpeaking or release. onTtsInitialized uses it to tell a pending
     * speak from the init callback that initialize triggers.
     */
    private boolean
        speaking = false;
    /**
     * Intro length in milliseconds from playIntro, or 0 when no intro played. It is handed to the
     * engine so the text waits for the sound.
     */
    private long
        introDelay = 0;
    private boolean
        ready = false;
    private Activity
        activity;
    private WakeLockManager
        wakeLock = null;
    private boolean
        focusEnabled = true;
    /**
     * Allows one automatic retry when a language is unavailable. A successful retry leaves it
     * false, so the next language failure goes straight to the listener and resets it.
     */
    private boolean
        canRetry = true;

    /**
     * LOLLIPOP and newer use TextToSpeechWrapper, ICE_CREAM_SANDWICH_MR1 up to just below LOLLIPOP
     * uses AndroidTtsEngine, and anything older uses LegacyTtsEngine.
     */
    public SpeechService()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ttsEngine = new TextToSpeechWrapper();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            ttsEngine = new AndroidTtsEngine();
        else
            ttsEngine = new LegacyTtsEngine();
    }

    /**
     * Returns the intro length in milliseconds: 0 when the intro is disabled or the URI is null,
     * and -1 when the URI is refused or the player throws. speak treats only -1 as failure.
     * prepare is synchronous, so getDuration can be read right after start.
     */
    private int playIntro(final Uri uri)
    {
        int length = 0;

        try
        {
            if (introEnabled && uri != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ExternalStorage.isPathAllowed(context, uri))
                    return -1;

                // Releases any earlier player so only one intro plays at a time.
                stopIntro();
                introPlayer = new MediaPlayer();

                if (introPlayer == null)
                {
                    Logger.warn("SpeechService", "Play sound but player object is null");
                    return -1;
                }

                introPlayer.setDataSource(this.context, uri);
                introPlayer.prepare();
                introPlayer.start();
                length = introPlayer.getDuration();
            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            return -1;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return -1;
        }

        Logger.info("SpeechService", "Play intro sound with a delay of " + length + "ms");
        return length;
    }

    /**
     * Nulls the field after release, so a second call does nothing.
     */
    private void stopIntro()
    {
        if (introPlayer != null)
        {
            introPlayer.stop();
            introPlayer.release();
            introPlayer = null;
            Logger.info("SpeechService", "Intro sound stopped");
        }
    }

    /**
     * Stops the engine but does not shut it down; the callers that need a fresh engine call
     * shutdown themselves. wakeLock is non-null here because initialized is only set after
     * initialize created it.
     */
    private void stopSpeaking()
    {
        if (initialized)
        {
            // Still null when the first speak could not set up the volume controller.
            if (this.audioManager != null)
                this.audioManager.abandonAudioFocus(this.focusListener);

            if (this.duckMusic)
                this.audioDucker.restoreStreamVolume(AudioManager.STREAM_MUSIC);

            stopIntro();
            this.ttsEngine.stop();
            this.wakeLock.release();
            this.speaking = false;
            Logger.info("SpeechService", "Speaking stopped");
        }
        else
            Logger.error("SpeechService", "Called stopSpeaking but speech service is not initialized");
    }

    /**
     * In AndroidTtsEngine this value decides whether create may run, so it must be set before
     * initialize or speak.
     */
    public void setEngineStatus(int status)
    {
        if (this.ttsEngine != null)
            this.ttsEngine.setStatus(status);
        else
            Logger.warn("SpeechService", "TextToSpeech object is null, no TTS installation status could be set");
    }

    public void setIntroUri(final Uri uri)
    {
        introUri = uri;
    }

    /**
     * GAIN_NONE only disables the focus request and keeps the previously chosen gain.
     */
    public void setFocusGain(final AudioFocusGain audioFocusGain)
    {
        if (audioFocusGain == AudioFocusGain.GAIN_NONE)
            focusEnabled = false;
        else if (audioFocusGain == AudioFocusGain.GAIN_TRANSIENT_MAY_DUCK)
        {
            focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            focusEnabled = true;
        }
        else
        {
            focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
            focusEnabled = true;
        }
    }

    public void setLanguage(final Language lang)
    {
        language = lang;
    }

    public void setSpeaking(boolean speaking)
    {
        this.speaking = speaking;
    }

    /**
     * Release the text-to-speech engine
     */
    public boolean release()
    {
        // Undoes what a running speak set up: intro, focus and music volume.
        if (this.speaking)
            stopSpeaking();

        this.context = null;
        this.speaking = false;
        this.initialized = false;

        if (this.wakeLock != null)
            this.wakeLock.release();

        // After this, ttsEngine is null, so both initialize and speak refuse until a new
        // SpeechService is built.
        if (this.ttsEngine != null)
        {
            this.ttsEngine.shutdown();
            this.ttsEngine = null;
            return true;
        }
        else
            Logger.error("SpeechService", "Speech service release called but tts could not be shutdown");

        return false;
    }

    /**
     * Initialize the speech service, not only the text-to-speech engine itself
     */
    public boolean initialize(final Context context, final VolumeListener volumeListener, final LanguageUnavailableListener unavailableListener)
    {
        // The engine created here sends its onTtsInitialized while speaking is false, which only
        // marks the service ready. The result of create is ignored, so this returns true even when
        // the engine refused.
        if (context == null || volumeListener == null || unavailableListener == null || this.ttsEngine == null)
        {
            Logger.warn("SpeechService", "Initialization of the speech service failed");
            return false;
        }

        this.context = context;
        this.volumeListener = volumeListener;
        this.unavailableListener = unavailableListener;
        this.speaking = false;
        this.ready = false;
        // speak and stopSpeaking use wakeLock without a null check; the initialized flag ensures
        // it exists.
        this.wakeLock = new WakeLockManager(context, "SpeechService");
        this.ttsEngine.create(this.context, this);
        this.initialized = true;
        return true;
    }

    /**
     * Start speaking
     */
    public boolean speak(final String text, final Language lang, final Activity activity, final boolean introEnabled)
    {
        Logger.info("SpeechService", "start speaking " + this.initialized + " " + this.speaking);

        // Returns true once audio is set up, the engine is being recreated and the intro has
        // started. The text itself is spoken later from onTtsInitialized. Any failure runs
        // stopSpeaking and returns false.
        if (this.initialized)
        {
            // time out after 4 minutes
            this.wakeLock.acquire(240000L);
            // Set before create so the callback that follows is treated as a pending speak.
            speaking = true;
            this.text = text;
            this.activity = activity;
            this.language = lang;
            this.introEnabled = introEnabled;

            this.audioDucker = new VolumeController();

            if (audioDucker != null && this.audioDucker.initialize(this.context, this.volumeListener))
            {
                this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

                if (focusEnabled)
                {
                    final int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, this.focusGain);
                    Logger.debug("SpeechService", "Audio focus requested - " + result);
                }

                // The ducked volume is applied before speech starts. stopSpeaking restores it only
                // while duckMusic is still set.
                if (this.duckMusic)
                {
                    this.audioDucker.setNotifyEnabled(this.stopMusic);
                    this.audioDucker.setVolumePercent(this.volume, AudioManager.STREAM_MUSIC);
                }

                // Creating again shuts down the engine built by initialize and starts a new one.
                // This gives the speak its own init callback and resets the engine's clock for the
                // intro delay.
                if (this.ttsEngine.create(this.context, this))
                {
                    // The intro starts after create, so it plays while the engine initializes;
                    // AndroidTtsEngine subtracts the elapsed init time from this length.
                    this.introDelay = playIntro(this.introUri);

                    // A length of 0 (no intro) counts as success; only -1 fails.
                    if (this.introDelay >= 0)
                        return true;
                }
                else
                    Logger.error("SpeechService", "TTS creation failed");
            }
        }

        stopSpeaking();
        return false;
    }

    public void setDuckMusic(final boolean enable)
    {
        this.duckMusic = enable;
    }

    public boolean isSpeaking()
    {
        return this.speaking;
    }

    /**
     * Out-of-range values leave the previous volume in place. For example, 120 returns false and
     * volume stays at its old value.
     */
    public boolean setVolume(final int volume)
    {
        if (volume < 0 || volume > 100)
        {
            Logger.error("SpeechService", "Volume value is not in range");
            return false;
        }

        this.volume = volume;
        return true;
    }

    @Override
    public void onTtsInitialized()
    {
        // Only a pending speak takes this branch; a callback after speak has failed, like the one
        // from initialize, only marks the service ready.
        if (this.speaking)
        {
            // A status other than SUCCESS means the engine could not finish initialization, so
            // this speak is abandoned.
            if (this.ttsEngine.getStatus() == TextToSpeech.SUCCESS)
            {
                Language lang = language;

                // Language.system resolves through the device default locale, so an unmapped
                // locale speaks en_US.
                if (lang == Language.system)
                    lang = detectLanguage();

                // When the device enforces its default TTS settings, the engine's current language
                // replaces the requested one.
                if (this.ttsEngine.isDefaultEnforced())
                {
                    lang = ttsEngine.getLanguage();
                    Logger.debug("SpeechService", "Default language [" + lang.toString() + "] enforced");
                }

                final int result = this.ttsEngine.applyLanguage(lang);

                // Any result other than these two failure codes counts as usable, for example
                // LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE.
                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED)
                {
                    Logger.debug("SpeechService", text);

                    if (!this.ttsEngine.speak(this.text, (int) this.introDelay))
                    {
                        stopSpeaking();
                        // The shutdown releases the engine; the next speak creates a new one
                        // anyway.
                        this.ttsEngine.shutdown();
                    }
                }
                else
                {
                    Logger.error("SpeechService", "Language is not supported or data is missing " + result + " " + lang.name());
                    stopSpeaking();
                    this.ttsEngine.shutdown();

                    if (canRetry)
                    {
                        canRetry = false; // for the next run ;)
                        Logger.error("SpeechService", "Second try to announce the text");
                        // Retries with the stored language, not the detected or enforced one, and
                        // returns at once; the second attempt is decided in the init callback that
                        // this speak triggers.
                        speak(this.text, this.language, activity, introEnabled);
                    }
                    else
                    {
                        // Reports the resolved language that failed, which may differ from the one
                        // passed to speak.
                        this.unavailableListener.onLanguageUnavailable(lang, this.activity);
                        canRetry = true;
                    }
                }
            }
            else
            {
                stopSpeaking();
                this.ttsEngine.shutdown();
                Logger.error("SpeechService", "Text to speech initialization failed");
            }
        }
        else
        {
            // Init callback with no speak pending, such as the one caused by initialize.
            if (this.ttsEngine != null)
            {
                if (this.ttsEngine.getStatus() == TextToSpeech.SUCCESS)
                {
                    this.ready = true;
                    Logger.info("SpeechService", "Speech service is now completly initialized");
                }
                else
                    Logger.error("SpeechService", "Called onTextToSpeechInitialized but speech service is not completly initialized");
            }
            else
                Logger.warn("SpeechService", "TextToSpeech object in the speech service is null");
        }
    }

    public void setStopMusic(final boolean enable)
    {
        this.stopMusic = enable;
    }

    /**
     * Uses the engine's locale mapping; in AndroidTtsEngine unknown locales become en_US.
     */
    public Language detectLanguage()
    {
        return this.ttsEngine.fromLocale(Locale.getDefault());
    }

    /**
     * Arrives after the engine's trailing utterance completes. stopSpeaking gives back focus,
     * volume and wake lock, and the engine stays created.
     */
    @Override
    public void onSpeechDone()
    {
        Logger.info("SpeechService", "on text-to-speech done");

        if (initialized)
        {
            stopSpeaking();
            Logger.info("SpeechService", "Speaking ended");
        }
        else
            Logger.error("SpeechService", "Called onTextToSpeechDone but speech service is not initialized");
    }

    /**
     * AndroidTtsEngine shuts itself down right after calling this, so the next speak builds a new
     * engine.
     */
    @Override
    public void onSpeechError()
    {
        Logger.info("SpeechService", "on text-to-speech error");

        if (initialized)
            stopSpeaking();
        else
            Logger.error("SpeechService", "Called onTextToSpeechError but speech service is not initialized");
    }

    /**
     * Only logged; AndroidTtsEngine calls this when the trailing silence starts.
     */
    @Override
    public void onSpeechStarted()
    {
        Logger.info("SpeechService", "Speaking is started");
    }
}
