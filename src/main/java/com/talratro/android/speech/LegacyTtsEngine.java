/*
 * Wraps Android's TextToSpeech behind TtsEngine. create builds an engine and marks it ready at
 * once; the engine later answers through onInit, which registers the completion listener, stores
 * its result as initStatus and tells the TtsEventListener via onTtsInitialized. speak queues a
 * silence and then the text on the music stream, tagging the text so onUtteranceCompleted can
 * report onSpeechDone. The fields tts, ready and initStatus are shared by every method and are
 * reset together by shutdown, which create, speak and onInit call on failure. fromLocale and
 * toLocale translate between the app's Language values and Java locales.
 */
package com.talratro.android.speech;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.talratro.android.tts.Language;
import com.talratro.android.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;

public class LegacyTtsEngine implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, TtsEngine {
	private TextToSpeech tts = null;
	/**
	 * Returned by getStatus; only onInit sets it to something other than ERROR, and shutdown puts
	 * it back to ERROR.
	 */
	private int initStatus = TextToSpeech.ERROR;
	private boolean ready = false;
	private TtsEventListener callback = null;
	/**
	 * Set from outside through setStatus; create refuses to run unless it is CHECK_VOICE_DATA_PASS
	 * or SUCCESS, and starting at SUCCESS lets create work when setStatus is never called.
	 */
	private int status = TextToSpeech.SUCCESS;
	/**
	 * Time of the last create, used by speak to shorten the intro silence by the time already
	 * passed.
	 */
	private long createTime = 0;
	@SuppressWarnings("unused")
	private int volume = 50;
	@SuppressWarnings("unused")
	private boolean speaking = false;

	private boolean isStatusOk() {
		return (status == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS || status == TextToSpeech.SUCCESS);
	}

	@Override
	public int applyLanguage(Language language) {
		int result = TextToSpeech.ERROR;

		// ready holds from create until shutdown, so without an engine the result stays ERROR.
		if (ready) {
			Locale locale = toLocale(language);
			result = tts.setLanguage(locale);
		}

		return result;
	}

	@Override
	public Language fromLocale(Locale loc) {
		String iso3_language = "";
		String iso3_country = "";
		Language supportedLanguage = Language.en_US;

		// A null locale, or one whose ISO3 language is missing, gives en_US; a missing country is
		// left empty, so only the language-only branches below can match.
		if (loc != null) {
			try {
				iso3_language = loc.getISO3Language();
			} catch (MissingResourceException exception) {
				Logger
						.warn("TextToSpeech", "getISO3Language "
								+ exception.toString());
				return supportedLanguage;
			}

			try {
				iso3_country = loc.getISO3Country();
			} catch (MissingResourceException exception) {
				Logger.warn("TextToSpeech", "getISO3Country "
						+ exception.toString());
			}

			// Country variants are tested before the language-only branch of the same language, so
			// spa with USA gives es_US while spa with MEX falls to es_ES; eng with neither GBR nor
			// IND matches nothing and stays en_US.
			if (iso3_language.compareTo("deu") == 0)
				supportedLanguage = Language.de_DE;
			else if ((iso3_language.compareTo("eng") == 0)
					&& (iso3_country.compareTo("GBR") == 0))
				supportedLanguage = Language.en_GB;
			else if ((iso3_language.compareTo("eng") == 0)
					&& (iso3_country.compareTo("IND") == 0))
				supportedLanguage = Language.en_IN;
			else if (iso3_language.compareTo("fra") == 0)
				supportedLanguage = Language.fr_FR;
			else if ((iso3_language.compareTo("spa") == 0)
					&& (iso3_country.compareTo("USA") == 0))
				supportedLanguage = Language.es_US;
			else if (iso3_language.compareTo("spa") == 0)
				supportedLanguage = Language.es_ES;
			else if (iso3_language.compareTo("ita") == 0)
				supportedLanguage = Language.it_IT;
			else if (iso3_language.compareTo("ces") == 0)
				supportedLanguage = Language.cs_CZ;
			else if (iso3_language.compareTo("pol") == 0)
				supportedLanguage = Language.pl_PL;
			else if (iso3_language.compareTo("tur") == 0)
				supportedLanguage = Language.tr_TR;
			else if ((iso3_language.compareTo("por") == 0)
					&& (iso3_country.compareTo("BRA") == 0))
				supportedLanguage = Language.pt_BR;
			else if (iso3_language.compareTo("por") == 0)
				supportedLanguage = Language.pt_PT;
			else if (iso3_language.compareTo("nld") == 0)
				supportedLanguage = Language.nl_NL;
			else if (iso3_language.compareTo("rus") == 0)
				supportedLanguage = Language.ru_RU;
			else if ((iso3_language.compareTo("zho") == 0)
					&& (iso3_country.compareTo("CHN") == 0))
				supportedLanguage = Language.zh_CN;
			else if (iso3_language.compareTo("zho") == 0)
				supportedLanguage = Language.zh_ZH;
			else if (iso3_language.compareTo("slk") == 0)
				supportedLanguage = Language.sk_SK;
			else if (iso3_language.compareTo("hun") == 0)
				supportedLanguage = Language.hu_HU;
			else if (iso3_language.compareTo("hin") == 0)
				supportedLanguage = Language.hi_IN;
			else if (iso3_language.compareTo("tha") == 0)
				supportedLanguage = Language.th_TH;
		}

		return supportedLanguage;
	}

	@Override
	public void setStatus(int newStatus) {
		status = newStatus;
	}

	@Override
	public boolean isDefaultEnforced() {
		boolean enforced = false;
		if (ready) {
			enforced = tts.areDefaultsEnforced();
		}
		return enforced;
	}

	@Override
	public boolean create(Context context, TtsEventListener listener) {
		boolean result = true;

		// On refusal nothing is changed, not even the stored callback.
		if (!isStatusOk() || context == null || listener == null) {
			Logger.error("TextToSpeech", "TTS could not be created");
			result = false;
		} else {
			Logger.info("TextToSpeech", "call: create");
			callback = listener;

			// A running engine is released first; shutdown also resets initStatus to ERROR until
			// the new onInit.
			if (ready) {
				Logger.debug("TextToSpeech", "TTS is already created");
				shutdown();
			}

			createTime = System.currentTimeMillis();
			tts = new TextToSpeech(context, this);

			if (tts != null) {
				ready = true;
			} else {
				Logger.warn("TextToSpeech", "TextToSpeech is null");
				result = false;
			}
		}

		return result;
	}

	@Override
	public boolean speak(String text, long introDelay) {
		boolean result = true;

		if (ready) {

			// The silence carries only the stream; the text also carries the utterance id that
			// onUtteranceCompleted waits for.
			HashMap<String, String> silenceParams = new HashMap<String, String>();
			silenceParams.put(
					TextToSpeech.Engine.KEY_PARAM_STREAM,
					String
							.valueOf(AudioManager.STREAM_MUSIC));

			HashMap<String, String> speakParams = new HashMap<String, String>();
			speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String
							.valueOf(AudioManager.STREAM_MUSIC));
			speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
					"EndOfSpeaking");

			// Example: introDelay 1000 ms and the engine created 300 ms ago gives 700 ms of
			// silence; created 1500 ms ago gives 0. QUEUE_ADD keeps the silence ahead of the text.
			tts.playSilence(Math.max(0, introDelay - (System.currentTimeMillis() - createTime)),
					TextToSpeech.QUEUE_ADD, silenceParams);
			if (tts.speak(text, TextToSpeech.QUEUE_ADD, speakParams) == TextToSpeech.SUCCESS) {
				result = true;
			} else {
				result = false;
				// A failed speak releases the engine, so the next announcement needs a new create.
				shutdown();
			}
		} else {
			result = false;
			// With no engine, shutdown only logs that nothing needed closing.
			shutdown();
		}

		return result;
	}

	@Override
	public Language getLanguage() {
		Language result = Language.en_US;

		if (ready) {
			// Falls back to en_US when no engine runs or its locale maps to no listed language.
			result = fromLocale(tts.getLanguage());
		}

		return result;
	}

	/**
	 * Only en_US, en_GB, zh_CN, zh_ZH, en_IN, es_US and pt_BR carry a country; the rest are
	 * language-only, so pt_PT becomes plain "pt". Any value not listed keeps Locale.US.
	 */
	public Locale toLocale(Language language) {
		Locale selectedLanguage = Locale.US;

		switch (language) {
		case en_US:
			selectedLanguage = Locale.US;
			break;

		case de_DE:
			selectedLanguage = new Locale("de");
			break;

		case fr_FR:
			selectedLanguage = new Locale("fr");
			break;

		case es_ES:
			selectedLanguage = new Locale("es");
			break;

		case it_IT:
			selectedLanguage = new Locale("it");
			break;

		case cs_CZ:
			selectedLanguage = new Locale("cs");
			break;

		case pl_PL:
			selectedLanguage = new Locale("pl");
			break;

		case tr_TR:
			selectedLanguage = new Locale("tr");
			break;

		case pt_PT:
			selectedLanguage = new Locale("pt");
			break;

		case nl_NL:
			selectedLanguage = new Locale("nl");
			break;

		case ru_RU:
			selectedLanguage = new Locale("ru");
			break;

		case en_GB:
			selectedLanguage = Locale.UK;
			break;

		case zh_CN:
			selectedLanguage = Locale.SIMPLIFIED_CHINESE;
			break;

		case zh_ZH:
			selectedLanguage = Locale.TRADITIONAL_CHINESE;
			break;

		case en_IN:
			selectedLanguage = new Locale("en", "IN");
			break;

		case es_US:
			selectedLanguage = new Locale("es", "US");
			break;

		case pt_BR:
			selectedLanguage = new Locale("pt", "BR");
			break;

		case sk_SK:
			selectedLanguage = new Locale("sk");
			break;

		case hu_HU:
			selectedLanguage = new Locale("hu");
			break;

		case hi_IN:
			selectedLanguage = new Locale("hi");
			break;
		
		case th_TH:
			selectedLanguage = new Locale("th");
			break;

		default:
			break;
		}

		return selectedLanguage;
	}

	@Override
	public int getStatus() {
		return initStatus;
	}

	@Override
	public boolean shutdown() {
		boolean ret = false;

		Logger.info("TextToSpeech", "call: shutdown");
		// stop and shutdown are guarded separately so a failing stop still lets the engine be
		// released; the return value is false when there was no engine.
		if (ready) {
			try {
				tts.stop();
			} catch (Exception exception) {
				Logger.warn("TextToSpeech", exception.getMessage());
			}

			try {
				tts.shutdown();
			} catch (Exception exception) {
				Logger.warn("TextToSpeech", exception.getMessage());
			}

			tts = null;
			ready = false;
			initStatus = TextToSpeech.ERROR;
			ret = true;
			Logger.info("TextToSpeech", "return true: shutdown");
		} else {
			ret = false;
			Logger.error("TextToSpeech", "TTS shutdown not needed");
		}

		return ret;
	}

	@Override
	public boolean stop() {
		boolean ret = false;

		if (ready) {
			try {
				// True only when the engine itself reports SUCCESS; no engine or an exception
				// gives false.
				if (tts.stop() == TextToSpeech.SUCCESS) {
					ret = true;
				}
			} catch (Exception exception) {
				ret = false;
				Logger.warn("TextToSpeech", exception.getMessage());
			}
		}

		return ret;
	}

	@Override
	public void onInit(int status) {
		// The status parameter here hides the status field. On success, the result of registering
		// this object as completion listener becomes initStatus, and an ERROR there shuts the
		// engine down without calling the listener.
		if (ready && status == TextToSpeech.SUCCESS) {
			initStatus = tts.setOnUtteranceCompletedListener(this);
			if (initStatus == TextToSpeech.ERROR) {
				shutdown();
			} else {
				callback.onTtsInitialized();
			}
		} else {
			// initStatus is set to ERROR before the listener is told, so a getStatus call from
			// onTtsInitialized already sees the failure; the engine is released afterwards.
			initStatus = TextToSpeech.ERROR;
			callback.onTtsInitialized();
			shutdown();
		}
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		Logger.info("TextToSpeech", "call: onUtteranceCompleted");
		if (ready) {
			// Only the tagged text reports completion; the intro silence carries no id. The 300 ms
			// pause runs on the thread delivering the callback, before onSpeechDone.
			if (utteranceId.equals("EndOfSpeaking")) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException exception) {
					exception.printStackTrace();
				}
				if (callback != null) {
					callback.onSpeechDone();
				} else {
					Logger.warn("TextToSpeech",
							"onTextToSpeechError could not be called");
				}
			}
		}
		Logger.info("TextToSpeech", "return: onUtteranceCompleted");
	}
}
