package com.talratro.android.speech;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.talratro.android.tts.Language;
import com.talratro.android.util.Logger;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Wraps the Android "native" speech engine. 
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class TextToSpeechWrapper extends UtteranceProgressListener implements TextToSpeech.OnInitListener, TtsEngine {
	
	static final private String TAG = "TextToSpeech";
	
	
	static final private int STATUS_ERROR = -1;
	

	private TextToSpeech tts = null;
	private int listenerStatus = STATUS_ERROR;
	
	private boolean created = false;
	
	/**
	 * Callback to local TTS interface
	 */
	private TtsEventListener callback = null;
	
	private int state = TextToSpeech.SUCCESS;
	
	private long initStartMillis;
	
	/**
	 * Computes delay to be inserted before actual production
	 * of speech.
	 * 
	 * @param length of the voice production
	 * @return delay in milliseconds
	 */
	private long computeSilenceDelay(long length) {
		
		long duration, delay;

		duration = System.currentTimeMillis() - initStartMillis;

		Logger.debug(TAG, "Sound length: " + length);
		Logger.debug(TAG, "Initialization duration: " + duration);

		if (duration >= length)
			delay = 0;
		else
			delay = length - duration;
		
		Logger.debug(TAG, "Actual delay: " + delay);
		
		return delay;
	}

	/**
	 * Decides if creating this TTS engine is possible. 
	 * 
	 * @return <code>true</code> if it is allowed to create a TTS engine, 
	 * <code>false</code> otherwise.
	 */
	private boolean canCreate() {
		
		// Only CHECK_VOICE_DATA_PASS and SUCCESS allow create(). The state is set from outside
		// through setStatus().
		return state == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS || state == TextToSpeech.SUCCESS;
	}

	/**
	 * Internal helping function to set the TextToSpeech to the specified language.
	 * 
	 * @param language not <code>null</code> wanted output language
	 * @return a value indicating the status, see <code>LANG_AVAILABLE</code> or similar
	 */
	@Override
	public int applyLanguage(Language language) {

		int res;
		Locale actLang;
		
		if (!this.created) {
			
			Logger.error(TAG, "SetLanguage the TTS wrapper is not created");
			// This is ERROR when no engine exists. Otherwise it is the engine's own setLanguage
			// result code.
			res = TextToSpeech.ERROR;
			
		} else {
		
			actLang = this.toLocale(language);
			res = this.tts.setLanguage(actLang);
			Logger.error(TAG, "SetLanguage return value is " + res);
		}

		return res;
	}

	/**
	 * Chooses current language from currently used locale.
	 * 
	 * @param lang locale language
	 * @return <code>Language</code> in which result is given
	 */
	@Override
	public Language fromLocale(Locale lang) {
		
		Language result = Language.en_US;
		
		String l3, c3;
		
		if (lang != null) {

			try {
				
				l3 = lang.getISO3Language();
				
			} catch (MissingResourceException e) {
				
				Logger.warn(TAG, "getISO3Language " + e.toString());
				// Without a three-letter language code, no mapping is tried and the result stays
				// en_US.
				l3 = null;
			}
			
			if (l3 != null) {
			

				try {
					
					c3 = lang.getISO3Country();
					
				} catch (MissingResourceException e) {
					
					Logger.warn(TAG, "getISO3Country" + e.toString());
					// An empty country makes every country comparison fail, so only the plain
					// language entries can match.
					c3 = "";
				}

				// Order matters here. Each language-and-country pair must come before the plain
				// test for its language, or that test would catch it first. English with any other
				// country, an unmatched code, or an empty country code ends in en_US.
				result =	l3.compareTo("deu") == 0 ?	Language.de_DE :
							l3.compareTo("eng") == 0 && c3.compareTo("GBR") == 0 ?	Language.en_GB :
							l3.compareTo("eng") == 0 && c3.compareTo("IND") == 0 ?	Language.en_IN :
							l3.compareTo("fra") == 0 ?	Language.fr_FR :
							l3.compareTo("spa") == 0 && c3.compareTo("USA") == 0 ?	Language.es_US :
							l3.compareTo("spa") == 0 ?	Language.es_ES :
							l3.compareTo("ita") == 0 ?	Language.it_IT :
							l3.compareTo("ces") == 0 ?	Language.cs_CZ :
							l3.compareTo("pol") == 0 ?	Language.pl_PL :
							l3.compareTo("tur") == 0 ?	Language.tr_TR :
							l3.compareTo("por") == 0 && c3.compareTo("BRA") == 0 ?	Language.pt_BR :
							l3.compareTo("por") == 0 ?	Language.pt_PT :
							l3.compareTo("nld") == 0 ?	Language.nl_NL :
							l3.compareTo("rus") == 0 ?	Language.ru_RU :
							l3.compareTo("zho") == 0 && c3.compareTo("CHN") == 0 ?	Language.zh_CN :
							l3.compareTo("zho") == 0 ?	Language.zh_ZH :
							l3.compareTo("slk") == 0 ?	Language.sk_SK :
							l3.compareTo("hun") == 0 ?	Language.hu_HU :
							l3.compareTo("hin") == 0 ?	Language.hi_IN :
							l3.compareTo("tha") == 0 ?	Language.th_TH :
														Language.en_US;
			}
			
		} 
		
		
		return result;
	}
	

	
	/**
	 * Sets a new state.
	 *  
	 * @param value new state
	 */
	@Override
	public void setStatus(int value) {
		
		this.state = value;
	}
	

	/**
	 * @return always <code>false</code>
	 */
	@Override
	public boolean isDefaultEnforced() {
		
		return false;
	}

	
	/**
	 * Create an android TTS engine.
	 * 
	 * @param context valid android context
	 * @param callback
	 *            the class that implements call to returns. This class gets
	 *            notified about success or error in the initialization when
	 *            creating the TTS engine.
	 * @return <code>true</code> if the engine was created, <code>false</code> otherwise
	 */
	@Override
	public boolean create(Context context, TtsEventListener callback) {
		
		boolean res = false;

		if (this.canCreate() && context != null && callback != null) {
		
			Logger.info(TAG, "call: create");
			// The callback is stored before the engine is constructed because onInit() calls it
			// without a null check.
			this.callback = callback;
			
			if (this.created) {
				Logger.debug(TAG, "TTS is already created");
				this.shutdown();
			}

			// The start time is taken before the engine is built, so the whole engine start-up
			// counts toward the delay computed in speak().
			this.initStartMillis = System.currentTimeMillis();
			this.tts = new TextToSpeech(context, this);
			
			if (this.tts != null) {
				
				// This is set before onInit() can run, because onInit() treats a false value as a
				// failed start-up.
				this.created = true;
				res = true;
				
			} else {
				
				Logger.warn(TAG, "TextToSpeech is null");
			}
			
		} else {
		
			Logger.error(TAG, "TTS could not be created");
		}
		
		return res;
	}


	/**
	 * Speaks the given text, preceded by silence if needed.
	 * 
	 * @param text text to be spoken
	 * @param delay sound length used to compute the leading silence
	 * @return <code>true</code> if speaking was queued successfully, <code>false</code> otherwise
	 */
	@Override
	public boolean speak(String text, long delay) {

		boolean res = false;
		String TTSID;
		
		if (this.created) {
                
			delay = this.computeSilenceDelay(delay);

			if (delay > 0) {
				
				if (this.tts.playSilentUtterance(delay, TextToSpeech.QUEUE_ADD, "Silence") != TextToSpeech.SUCCESS) {

					this.shutdown();
					Logger.warn(TAG, "Play silence returns with failure");
					return false;
				}						
			}

			// Text longer than the engine limit is cut silently rather than rejected. The text
			// must not be null.
			if (text.length() > TextToSpeech.getMaxSpeechInputLength())
				text = text.substring(0, TextToSpeech.getMaxSpeechInputLength());
            TTSID = "Speaking";
           
			Bundle paramsSpeak = new Bundle();

			paramsSpeak.putString(
					TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(AudioManager.STREAM_MUSIC));

			if (tts.speak(text, TextToSpeech.QUEUE_ADD, null, TTSID) == TextToSpeech.SUCCESS) {

				// The trailing 300 ms silence carries the only ID that onStart() and onDone()
				// react to. Listeners are told speech started and finished around this silence,
				// not around the text itself.
				if (this.tts.playSilentUtterance(300, TextToSpeech.QUEUE_ADD, "EndOfSpeaking") == TextToSpeech.SUCCESS) {

					Logger.info(TAG, "Speak returns successfully");
					res = true;	
				}
			}


			// Any failed queueing shuts the engine down. create() must be called again before
			// speaking.
			if (!res) {
				
				this.shutdown();
				Logger.warn(TAG, "Speak returns with failure");
			}

		} else {

			this.shutdown();
			Logger.warn(TAG, "Speak returns with failure");
		}
		
		return res;
	}
	

	/**
	 * Determines the current language of the TTS engine
	 * 
	 * @return <code>Language</code> who is used by the TTS engine
	 */
	@Override
	public Language getLanguage() {

		// This falls back to en_US when there is no engine or the engine reports no voice.
		Language result = Language.en_US;
		Voice voice;
		
		if (this.created) {
			
			voice = this.tts.getVoice();
			
			if (voice != null)
				result = this.fromLocale(voice.getLocale());
		}
		
		return result;
	}
	
	/**
	 * Internal helping function to convert language to locale
	 * 
	 * @param language language to be converted
	 * @return locale language
	 */
	public Locale toLocale (Language language) {
		
		Locale lang;
		
		// Most languages map to a language-only locale, which leaves the country variant to the
		// engine. A null language throws here.
		switch (language){
		
		case en_US:
			lang = Locale.US;
			break;

		case en_GB:
			lang = Locale.UK;
			break;

		case de_DE:
			lang = new Locale("de");
			break;
			
		case fr_FR:
			lang = new Locale("fr");
			break;
			
		case es_ES:
			lang = new Locale("es");
			break;
			
		case it_IT:
			lang = new Locale("it");
			break;
			
		case cs_CZ:
			lang = new Locale("cs");
			break;
			
		case pl_PL:
			lang = new Locale("pl");
			break;
			
		case tr_TR:
			lang = new Locale("tr");
			break;
			
		case pt_PT:
			lang = new Locale("pt");
			break;
			
		case nl_NL:
			lang = new Locale("nl");
			break;
			
		case ru_RU:
			lang = new Locale("ru");
			break;
			
		case zh_CN:
			lang = Locale.SIMPLIFIED_CHINESE;
			break;
			
		case zh_ZH:
			lang = Locale.TRADITIONAL_CHINESE;
			break;
			
		case en_IN:
			lang = new Locale("en", "IN");
			break;
			
		case es_US:
			lang = new Locale("es", "US");
			break;
			
		case pt_BR:
			lang = new Locale("pt", "BR");
			break;
			
		case sk_SK:
			lang = new Locale("sk");
			break;
			
		case hu_HU:
			lang = new Locale("hu");
			break;
			
		case hi_IN:
			lang = new Locale("hi");
			break;
			
		case th_TH:
			lang = new Locale("th");
			break;

		default:
			lang = Locale.US;
			break;
		}		
		return lang;
	}



	/**
	 * Queries the current TTS engine status.
	 * 
	 * @return status of the TTS engine
	 */
	@Override
	public int getStatus() {

		return this.listenerStatus;
	}

	/**
	 * Shuts down the TTS engine and releases all holded resources.
	 * 
	 * @return <code>true</code> if shutdown was successful, <code>false</code> otherwise
	 */
	@Override
	public boolean shutdown() {
		

		boolean res = true;
		
		Logger.info(TAG, "call: shutdown");
		if (this.created) {
			// The flag is cleared first, so nested or repeated calls, such as from onError(), do
			// nothing and return false.
			this.created = false;

			try {

				this.tts.stop();
				
			} catch (Exception e) {
			
				Logger.warn(TAG, e.getMessage());
			}

			// This has its own try block so that a failing stop() still lets the engine be
			// released.
			try {

				this.tts.shutdown();
				
			} catch (Exception e) {
			
				Logger.warn(TAG, e.getMessage());
			}

			this.tts = null;
			this.listenerStatus = TextToSpeechWrapper.STATUS_ERROR;
			Logger.info(TAG, "return true: shutdown");
		
		} else {

			Logger.error(TAG, "TTS shutdown not needed");
			res = false;
		}
		
		return res;
		
	}

	/**
	 * Stops pending synthesis of an utterance.
	 * 
	 * @return <code>true</code> if stopping was successful, 
	 * <code>false</code> otherwise
	 */
	@Override
	public boolean stop() {

		// This also returns false when no engine exists or stop() throws.
		boolean res = false;
		
		if (this.created) {

			try {
				
				res = this.tts.stop() == TextToSpeech.SUCCESS;
				
			} catch (Exception e) {
			
				Logger.warn(TAG, e.getMessage());
			}
		}
		
		return res;
	}

	/**
	 * Method to be notified when the utterance has been completed.
	 * 
	 * @param utteranceId Unique ID which identifies the completed utterance.
	 */
	@Override
	public void onDone(final String utteranceId) {

		Logger.info(TAG, "call: onUtteranceCompleted " + utteranceId);
		if (utteranceId.equals("EndOfSpeaking")) {
			
			if (this.callback != null) {
				
				this.callback.onSpeechDone();
				
			} else {
				
				Logger.warn(TAG, "onTextToSpeechError could not be called");
			}
		}
		Logger.info(TAG, "return: onUtteranceCompleted");
	}
	
	@Override
	public void onError(String utteranceId) {

		Logger.warn(TAG, "Utterance processing error occured. Utterance ID: " + utteranceId);
		
		if (this.callback != null) {
			
			this.callback.onSpeechError();
			
		} else {
			
			Logger.warn(TAG, "onTextToSpeechError could not be called");
		}
		
		// Any utterance error, including one on a silence, notifies the listener and then releases
		// the engine.
		this.shutdown();
	}


	/**
	 * Method called if TTS engine has finished
	 * 
	 * @param status
	 *            status of the TTS engine
	 */
	@Override
	public void onInit(int status) {

		int ret;
		
		if (!this.created || status != TextToSpeech.SUCCESS) {
			
			Logger.warn(TAG, "Initialization failed");

			this.listenerStatus = TextToSpeechWrapper.STATUS_ERROR;
			// The listener is notified even on failure. It has to check getStatus(), which is
			// STATUS_ERROR here, to tell failure from success.
			this.callback.onTtsInitialized();
		
			this.shutdown();
			
		} else {

			// Initialize UtteranceProgressListener
			 ret = this.tts.setOnUtteranceProgressListener(this);
             
			if (ret == TextToSpeech.ERROR) {
				
				this.shutdown();
				Logger.warn(TAG, "UtteranceProgressListener could not be initialized");
				
			} else {
				
                // On success this holds the value returned by setOnUtteranceProgressListener, so
                // getStatus() reports something other than STATUS_ERROR.
                this.listenerStatus = ret;
				Logger.debug(TAG, "OnInit called");
				this.callback.onTtsInitialized();
				
			}
		}
	}

	/**
	 * Method to be notified when the utterance's speech first starts.
	 * 
	 * @param utteranceId ID which identifies the utterance that started.
	 */
	@Override
	public void onStart(String utteranceId) {

		if (this.created && utteranceId.equals("EndOfSpeaking")) {
			
			this.callback.onSpeechStarted();
		}
	}
}
