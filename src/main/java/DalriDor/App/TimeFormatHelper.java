/*
 * Maps the stored language setting to a language-specific formatter wrapped in a TimeTextSource.
 * It then combines that formatter's availability with the stored speaking style and hour format to
 * decide whether the formal 24-hour reading applies. isFormalHourFormat builds a fresh formatter
 * through createLocaleFormatter on every call just to check availability. The settings object may
 * be null, and then language, style and hour format are never read.
 */
package DalriDor.App;

import android.content.Context;
import android.text.format.DateFormat;

import com.talratro.android.tts.Language;

import DalriDor.App.chinesetime.BrazilianPortugueseFormat;
import DalriDor.App.chinesetime.CzechFormat;
import DalriDor.App.chinesetime.DutchTimeFormatter;
import DalriDor.App.chinesetime.EnglishBritishFormat;
import DalriDor.App.chinesetime.EuropeanPortugueseFormat;
import DalriDor.App.chinesetime.FrenchFormat;
import DalriDor.App.chinesetime.GermanFormat;
import DalriDor.App.chinesetime.HindiTimeFormatter;
import DalriDor.App.chinesetime.HungarianTimeFormatter;
import DalriDor.App.chinesetime.ItalianFormat;
import DalriDor.App.chinesetime.PolishFormat;
import DalriDor.App.chinesetime.RussianFormat;
import DalriDor.App.chinesetime.SimplifiedChineseTimeFormatter;
import DalriDor.App.chinesetime.SlovakFormat;
import DalriDor.App.chinesetime.SpanishFormat;
import DalriDor.App.chinesetime.SpanishUsFormat;
import DalriDor.App.chinesetime.ThaiTimeFormatter;
import DalriDor.App.chinesetime.TimeTextSource;
import DalriDor.App.chinesetime.TraditionalChineseTimeFormatter;
import DalriDor.App.chinesetime.TurkishFormat;

public class TimeFormatHelper {

	/**
	 * The context is read only to query the device's 24-hour setting.
	 */
	private Context context = null;
	private SettingsStore settings;

	public TimeFormatHelper(Context context, SettingsStore settings) {
		super();
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Returns false unless the formatter for the stored language is available and the speaking
	 * style is FORMAL, and then true only on the 24-hour clock. With the system hour format, the
	 * result follows the device's 24-hour setting.
	 */
	public boolean isFormalHourFormat() {

		// These are the fallbacks when settings is null. With the COMMON style the result stays
		// false, whatever the formatter's availability.
		ClockStyle style = ClockStyle.COMMON;
		HourFormat hourFormat = HourFormat.system;
		boolean result = false;

		TimeTextSource formatter = createLocaleFormatter();

		if (formatter.isAvailable()) {

			if (settings != null) {
				style = settings.getSpeakingStyle();
				hourFormat = settings.getHourFormat();
			}

			if (style == ClockStyle.FORMAL) {
				if (hourFormat == HourFormat.HourFormat12) {
					result = false;
				} else if (hourFormat == HourFormat.system) {
					result = DateFormat.is24HourFormat(context);
				} else {
					// With three enum values, this branch is reached only for HourFormat24.
					result = true;
				}
			}

		}

		return result;
	}

	/**
	 * Builds a new TimeTextSource on each call. With null settings it is returned without
	 * setFormatter ever being called.
	 */
	public TimeTextSource createLocaleFormatter() {
		TimeTextSource formatter = new TimeTextSource();
		if (settings != null) {
			Language language = settings.getLanguage();
			// Switching on a null enum throws NullPointerException, so getLanguage must return a
			// value.
			switch (language) {

			case pl_PL:
				formatter.setFormatter(new PolishFormat());
				break;
			case pt_PT:
				formatter.setFormatter(new EuropeanPortugueseFormat());
				break;

			case es_ES:
				formatter.setFormatter(new SpanishFormat());
				break;
			case fr_FR:
				formatter.setFormatter(new FrenchFormat());
				break;
			case de_DE:
				formatter.setFormatter(new GermanFormat());
				break;
			case nl_NL:
				formatter.setFormatter(new DutchTimeFormatter());
				break;
			case cs_CZ:
				formatter.setFormatter(new CzechFormat());
				break;
			case sk_SK:
				formatter.setFormatter(new SlovakFormat());
				break;
			case ru_RU:
				formatter.setFormatter(new RussianFormat());
				break;
			case it_IT:
				formatter.setFormatter(new ItalianFormat());
				break;
			case zh_CN:
				formatter.setFormatter(new SimplifiedChineseTimeFormatter());
				break;
			case zh_ZH:
				formatter.setFormatter(new TraditionalChineseTimeFormatter());
				break;
			case tr_TR:
				formatter.setFormatter(new TurkishFormat());
				break;
			// en_GB and en_IN share the British English formatter, which is also the default for
			// every language not listed here.
			case en_GB:
				formatter.setFormatter(new EnglishBritishFormat());
				break;
			case en_IN:
				formatter.setFormatter(new EnglishBritishFormat());
				break;
			case es_US:
				formatter.setFormatter(new SpanishUsFormat());
				break;
			case pt_BR:
				formatter.setFormatter(new BrazilianPortugueseFormat());
				break;
			case hu_HU:
				formatter.setFormatter(new HungarianTimeFormatter());
				break;
			case hi_IN:
				formatter.setFormatter(new HindiTimeFormatter());
				break;
			case th_TH:
				formatter.setFormatter(new ThaiTimeFormatter());
				break;
			default:
				formatter.setFormatter(new EnglishBritishFormat());
				break;
			}

		}

		return formatter;
	}

}
