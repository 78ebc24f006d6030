/*
 * Wraps the platform TextToSpeech object behind TtsEngine and reports its lifecycle to one
 * TtsEventListener. create builds a new TextToSpeech with this object as its init callback. onInit
 * then registers this object as the utterance progress listener and calls onTtsInitialized whether
 * init succeeded or not; getStatus tells the two cases apart. speak queues an optional leading
 * silence, the text and a 300 ms trailing silence tagged "EndOfSpeaking", and only that trailing
 * utterance reaches onSpeechStarted and onSpeechDone. Failures in speak, onInit and onError call
 * shutdown, which clears created, tts and initStatus so a later create starts over.
 */
package com.talratro.android.speech;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.talratro.android.tts.Language;
import com.talratro.android.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Extending UtteranceProgressListener lets one object serve as both the init listener and the
 * progress listener, so every callback shares the created, tts and listener state.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class AndroidTtsEngine extends UtteranceProgressListener implements TextToSpeech.OnInitListener, TtsEngine
{
    /**
     * Set together with created: create assigns it just before setting created, and shutdown nulls
     * it after clearing created.
     */
    private TextToSpeech
        tts = null;
    /**
     * Stays ERROR until onInit registers the progress listener, and is reset to ERROR by shutdown.
     */
    private int
        initStatus = TextToSpeech.ERROR;
    /**
     * Guard checked before any use of tts. shutdown clears it first, so a nested shutdown, such as
     * one from onError, returns false and does nothing.
     */
    private boolean
        created = false;
    /**
     * onInit and onStart call this without a null check; they rely on create having refused a null
     * listener.
     */
    private TtsEventListener
        listener = null;
    /**
     * Time of the last create. computeDelay measures the intro sound against it.
     */
    private long
        creationTime;
    /**
     * Set from outside through setStatus. create is refused unless it is CHECK_VOICE_DATA_PASS or SUCCESS.
     */
    private int
        status = TextToSpeech.SUCCESS;

    /**
     * Returns how much of the intro sound is still playing, so the text waits for it. Example:
     * with introDelay 1500 ms and creation 400 ms ago, 1100 ms of silence is queued; if 2000 ms
     * have passed, the delay is 0 and no silence is queued.
     */
    private long computeDelay(long introDelay)
    {
        long now = System.currentTimeMillis();
        long diff = now - this.creationTime;
        Logger.debug("TextToSpeech", "Sound length: " + introDelay);
        Logger.debug("TextToSpeech", "Initialization duration: " + diff);
        long delay = 0;

        if (diff < introDelay)
            delay = introDelay - diff;

        Logger.debug("TextToSpeech", "Actual delay: " + delay);
        return delay;
    }

    /**
     * Both accepted values arrive through setStatus. Any other value blocks create until setStatus
     * is called again.
     */
    private boolean canCreate()
    {
        return this.status == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS || this.status == TextToSpeech.SUCCESS;
    }

    /**
     * Returns the platform setLanguage result, which callers compare against LANG_MISSING_DATA and
     * LANG_NOT_SUPPORTED. Before create it returns ERROR without touching tts.
     */
    @Override
    public int applyLanguage(Language lang)
    {
        int result = TextToSpeech.ERROR;

        if (this.created)
        {
            Locale locale = toLocale(lang);
            result = this.tts.setLanguage(locale);
            Logger.error("TextToSpeech", "SetLanguage return value is " + result);
        }
        else
            Logger.error("TextToSpeech", "SetLanguage the TTS wrapper is not created");

        return result;
    }

    /**
     * Maps the locale's three-letter ISO codes to a Language. It falls back to en_US for a null
     * locale, an unknown language, or a locale without an ISO3 language. Example: eng with CAN
     * falls through to en_US, while spa with MEX gives es_ES.
     */
    @Override
    public Language fromLocale(final Locale locale)
    {
        String country = "", lang = "";
        Language result = Language.en_US;

        if (locale == null)
            return result;

        try
        {
            lang = locale.getISO3Language();
        }
        catch (MissingResourceException e)
        {
            Logger.warn("TextToSpeech", "getISO3Language " + e.toString());
            return result;
        }

        // A locale without an ISO3 country only logs here; country stays empty, so the
        // language-only branches below still match.
        try
        {
            country = locale.getISO3Country();
        }
        catch (MissingResourceException e)
        {
            Logger.warn("TextToSpeech", "getISO3Country" + e.toString());
        }

        // For English, Spanish, Portuguese and Chinese the country-specific cases come before the
        // language-only case; in the other order pt with BRA would match pt_PT first.
        if (lang.compareTo("deu") == 0)
            result = Language.de_DE;
        else if (lang.compareTo("eng") == 0 && country.compareTo("GBR") == 0)
            result = Language.en_GB;
        else if (lang.compareTo("eng") == 0 && country.compareTo("IND") == 0)
            result = Language.en_IN;
        else if (lang.compareTo("fra") == 0)
            result = Language.fr_FR;
        else if (lang.compareTo("spa") == 0 && country.compareTo("USA") == 0)
            result = Language.es_US;
        else if (lang.compareTo("spa") == 0)
            result = Language.es_ES;
        else if (lang.compareTo("ita") == 0)
            result = Language.it_IT;
        else if (lang.compareTo("ces") == 0)
            result = Language.cs_CZ;
        else if (lang.compareTo("pol") == 0)
            result = Language.pl_PL;
        else if (lang.compareTo("tur") == 0)
            result = Language.tr_TR;
        else if (lang.compareTo("por") == 0 && country.compareTo("BRA") == 0)
            result = Language.pt_BR;
        else if (lang.compareTo("por") == 0)
            result = Language.pt_PT;
        else if (lang.compareTo("nld") == 0)
            result = Language.nl_NL;
        else if (lang.compareTo("rus") == 0)
            result = Language.ru_RU;
        else if (lang.compareTo("zho") == 0 && country.compareTo("CHN") == 0)
            result = Language.zh_CN;
        else if (lang.compareTo("zho") == 0)
            result = Language.zh_ZH;
        else if (lang.compareTo("slk") == 0)
            result = Language.sk_SK;
        else if (lang.compareTo("hun") == 0)
            result = Language.hu_HU;
        else if (lang.compareTo("hin") == 0)
            result = Language.hi_IN;
        else if (lang.compareTo("tha") == 0)
            result = Language.th_TH;
        else
            return Language.en_US;

        return result;
    }

    /**
     * Stored without validation and read only by canCreate.
     */
    @Override
    public void setStatus(final int status)
    {
        this.status = status;
    }

    /**
     * Returns false before create rather than querying a null tts.
     */
    @Override
    public boolean isDefaultEnforced()
    {
        return this.created ? this.tts.areDefaultsEnforced() : false;
    }

    /**
     * Returns true once the TextToSpeech object is constructed; initialization then finishes
     * asynchronously in onInit. A rejected call returns before touching any state.
     */
    @Override
    public boolean create(final Context context, final TtsEventListener listener)
    {
        if (!canCreate() || context == null || listener == null)
        {
            Logger.error("TextToSpeech", "TTS could not be created");
            return false;
        }

        Logger.info("TextToSpeech", "call: create");

        this.listener = listener;

        // A repeat call shuts down the old engine, which resets initStatus to ERROR until the new
        // engine's onInit runs. Each successful call therefore produces a fresh onInit callback.
        if (this.created)
        {
            Logger.debug("TextToSpeech", "TTS is already created");
            shutdown();
        }

        // The time is taken before construction, so engine initialization counts toward the intro
        // delay.
        this.creationTime = System.currentTimeMillis();
        this.tts = new TextToSpeech(context, this);

        if (this.tts != null)
            this.created = true;
        else
        {
            Logger.warn("TextToSpeech", "TextToSpeech is null");
            return false;
        }

        return true;
    }

    /**
     * Queues every item with QUEUE_ADD on the music stream and returns true once all are queued;
     * completion is reported later through onDone. Calling it before create, or any queueing
     * failure, shuts the engine down.
     */
    @Override
    public boolean speak(final String text, final long introDelay)
    {
        if (created)
        {
            // onStart and onDone match on these utterance IDs, so "EndOfSpeaking" must stay
            // identical in all three places.
            HashMap<String, String> silenceParams = new HashMap<String, String>();
            silenceParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            silenceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Silence");
            HashMap<String, String> speakParams = new HashMap<String, String>();
            speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "Speaking");
            HashMap<String, String> endParams = new HashMap<String, String>();
            endParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            endParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "EndOfSpeaking");
            long delay = computeDelay(introDelay);

            if (delay > 0)
            {
                // Filling the rest of the intro sound with silence keeps the text from overlapping
                // it.
                int result = tts.playSilence(delay, TextToSpeech.QUEUE_ADD, silenceParams);

                if (result != TextToSpeech.SUCCESS)
                {
                    shutdown();
                    Logger.warn("TextToSpeech", "Play silence returns with failure");
                    return false;
                }
            }

            int result = this.tts.speak(text, TextToSpeech.QUEUE_ADD, speakParams);

            // The trailing 300 ms silence carries the EndOfSpeaking ID. onStart and onDone react
            // only to this utterance, so both fire after the text itself has played.
            if (result == TextToSpeech.SUCCESS && this.tts.playSilence(300, TextToSpeech.QUEUE_ADD, endParams) == TextToSpeech.SUCCESS)
            {
                Logger.info("TextToSpeech", "Speak returns successfully");
                return true;
            }
        }

        // Reached when the engine is not created, or when the text or the trailing silence could
        // not be queued.
        shutdown();
        Logger.warn("TextToSpeech", "Speak returns with failure");
        return false;
    }

    @Override
    public Language getLanguage()
    {
        // Converts the engine's current locale back through fromLocale, so an unmapped voice
        // reports en_US. It also returns en_US before create.
        return this.created ? fromLocale(this.tts.getLanguage()) : Language.en_US;
    }

    /**
     * Most languages map to a language-only locale. en_GB, en_IN, es_US, pt_BR, zh_CN and zh_ZH
     * carry a region. en_US and system fall to the default, Locale.US.
     */
    public Locale toLocale(final Language lang)
    {
        Locale locale = Locale.US;

        switch (lang)
        {
            case de_DE: locale = new Locale("de"); break;
            case en_GB: locale = Locale.UK; break;
            case fr_FR: locale = new Locale("fr"); break;
            case es_ES: locale = new Locale("es"); break;
            case it_IT: locale = new Locale("it"); break;
            case cs_CZ: locale = new Locale("cs"); break;
            case pl_PL: locale = new Locale("pl"); break;
            case tr_TR: locale = new Locale("tr"); break;
            case pt_PT: locale = new Locale("pt"); break;
            case nl_NL: locale = new Locale("nl"); break;
            case ru_RU: locale = new Locale("ru"); break;
            case zh_CN: locale = Locale.SIMPLIFIED_CHINESE; break;
            case zh_ZH: locale = Locale.TRADITIONAL_CHINESE; break;
            case en_IN: locale = new Locale("en", "IN"); break;
            case es_US: locale = new Locale("es", "US"); break;
            case pt_BR: locale = new Locale("pt", "BR"); break;
            case sk_SK: locale = new Locale("sk"); break;
            case hu_HU: locale = new Locale("hu"); break;
            case hi_IN: locale = new Locale("hi"); break;
            case th_TH: locale = new Locale("th"); break;
            default: locale = Locale.US; break;
        }

        return locale;
    }

    /**
     * Returns initStatus, the result of registering the progress listener in onInit, not the value
     * given to setStatus. It reads SUCCESS only after a successful onInit.
     */
    @Override
    public int getStatus()
    {
        return this.initStatus;
    }

    /**
     * stop and shutdown each have their own try block, so a failing stop still lets the engine be
     * released. Returns false when nothing was created.
     */
    @Override
    public boolean shutdown()
    {
        Logger.info("TextToSpeech", "call: shutdown");

        if (created)
        {
            created = false;

            try
            {
                this.tts.stop();
            }
            catch (Exception e)
            {
                Logger.warn("TextToSpeech", e.getMessage());
            }

            try
            {
                this.tts.shutdown();
            }
            catch (Exception e)
            {
                Logger.warn("TextToSpeech", e.getMessage());
            }

            this.tts = null;
            this.initStatus = TextToSpeech.ERROR;
            Logger.info("TextToSpeech", "return true: shutdown");
            return true;
        }
        else
            Logger.error("TextToSpeech", "TTS shutdown not needed");

        return false;
    }

    /**
     * Halts current and queued utterances but keeps the engine for later speak calls. Returns true
     * only when the platform stop reports SUCCESS.
     */
    @Override
    public boolean stop()
    {
        int result;

        if (created)
        {
            try
            {
                result = this.tts.stop();

                if (result == TextToSpeech.SUCCESS)
                    return true;
            }
            catch (Exception e)
            {
                Logger.warn("TextToSpeech", e.getMessage());
            }
        }

        return false;
    }

    /**
     * Only completion of the trailing silence counts as finished speech; the leading silence and
     * the text are only logged.
     */
    @Override
    public void onDone(String utteranceId)
    {
        Logger.info("TextToSpeech", "call: onUtteranceCompleted " + utteranceId);

        if (utteranceId.equals("EndOfSpeaking"))
        {
            if (this.listener != null)
                this.listener.onSpeechDone();
            else
                Logger.warn("TextToSpeech", "onTextToSpeechError could not be called");
        }

        Logger.info("TextToSpeech", "return: onUtteranceCompleted");
    }

    /**
     * An error on any utterance, including either silence, is reported and then tears the engine
     * down, so the next speak needs a new create.
     */
    @Override
    public void onError(String utteranceId)
    {
        Logger.warn("TextToSpeech", "Utterance processing error occured. Utterance ID: " + utteranceId);

        if (this.listener != null)
            this.listener.onSpeechError();
        else
            Logger.warn("TextToSpeech", "onTextToSpeechError could not be called");

        shutdown();
    }

    /**
     * When created is false, for example after a shutdown that happened before init finished, the
     * failure branch runs.
     */
    @Override
    public void onInit(int status)
    {
        if (created && status == TextToSpeech.SUCCESS)
        {
            // The listener is registered only here, so getStatus reads SUCCESS only after this
            // call succeeds.
            this.initStatus = this.tts.setOnUtteranceProgressListener(this);

            if (this.initStatus == TextToSpeech.ERROR)
            {
                // When registration fails the listener is not notified, unlike in the failure
                // branch below.
                shutdown();
                Logger.warn("TextToSpeech", "UtteranceProgressListener could not be initialized");
            }
            else
            {
                Logger.debug("TextToSpeech", "OnInit called");
                this.listener.onTtsInitialized();
            }
        }
        else
        {
            // The listener is called while getStatus is ERROR, so SpeechService takes its failure
            // path before the shutdown below.
            Logger.warn("TextToSpeech", "Initialization failed");
            this.initStatus = TextToSpeech.ERROR;
            this.listener.onTtsInitialized();
            shutdown();
        }
    }

    /**
     * Returns without notifying the listener once the engine is shut down or the utterance is not
     * the trailing silence.
     */
    @Override
    public void onStart(String utteranceId)
    {
        if (!created || !utteranceId.equals("EndOfSpeaking"))
            return;
        this.listener.onSpeechStarted();
    }
}
