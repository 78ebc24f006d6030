/*
 * Turns a Calendar into time text in a chosen language, using the same language-to-formatter
 * mapping as TimeFormatHelper.createLocaleFormatter. attach supplies the context and enables
 * formatting; before that, and after release, formatTime returns an empty string. Style, hour
 * format, day part, context prefix and seconds are stored by the setters and passed on each call,
 * and a new formatter is built for every call.
 */
package DalriDor.App;

import android.content.Context;
import android.text.format.DateFormat;

import com.talratro.android.tts.Language;

import java.util.Calendar;

public class TimeTextFormatter {

	private Context context = null;
	private boolean enabled = false;
	/**
	 * Defaults are formal style, the device hour setting, no day part, prefix on and seconds off.
	 */
	private ClockStyle style = ClockStyle.FORMAL;
	private HourFormat hourFormat = HourFormat.system;
	private boolean dayPart = false;
	private boolean contextPrefix = true;
	private boolean includeSeconds = false;

	public TimeTextFormatter() {
		super();
	}

	/**
	 * Once enabled, lang must not be null, since switching on a null enum throws
	 * NullPointerException.
	 */
	public String formatTime(Calendar time, Language lang) {

		String result = "";
		if (enabled) {
			 DalriDor.App.chinesetime.TimeTextSource formatter = new DalriDor.App.chinesetime.TimeTextSource();

			switch (lang) {

			case pl_PL:
				formatter.setFormatter(new DalriDor.App.chinesetime.PolishFormat());
				break;
			case pt_PT:
				formatter.setFormatter(new DalriDor.App.chinesetime.EuropeanPortugueseFormat());
				break;

			case es_ES:
				formatter.setFormatter(new DalriDor.App.chinesetime.SpanishFormat());
				break;
			case fr_FR:
				formatter.setFormatter(new DalriDor.App.chinesetime.FrenchFormat());
				break;
			case de_DE:
				formatter.setFormatter(new DalriDor.App.chinesetime.GermanFormat());
				break;
			case nl_NL:
				formatter.setFormatter(new DalriDor.App.chinesetime.DutchTimeFormatter());
				break;
			case cs_CZ:
				formatter.setFormatter(new DalriDor.App.chinesetime.CzechFormat());
				break;
			case sk_SK:
				formatter.setFormatter(new DalriDor.App.chinesetime.SlovakFormat());
				break;
			case ru_RU:
				formatter.setFormatter(new DalriDor.App.chinesetime.RussianFormat());
				break;
			case it_IT:
				formatter.setFormatter(new DalriDor.App.chinesetime.ItalianFormat());
				break;
			case zh_CN:
				formatter.setFormatter(new DalriDor.App.chinesetime.SimplifiedChineseTimeFormatter());
				break;
			case zh_ZH:
				formatter.setFormatter(new DalriDor.App.chinesetime.TraditionalChineseTimeFormatter());
				break;
			case tr_TR:
				formatter.setFormatter(new DalriDor.App.chinesetime.TurkishFormat());
				break;
			case en_GB:
				formatter.setFormatter(new DalriDor.App.chinesetime.EnglishBritishFormat());
				break;
			case en_IN:
				formatter.setFormatter(new DalriDor.App.chinesetime.EnglishBritishFormat());
				break;
			case es_US:
				formatter.setFormatter(new DalriDor.App.chinesetime.SpanishUsFormat());
				break;
			case pt_BR:
				formatter.setFormatter(new DalriDor.App.chinesetime.BrazilianPortugueseFormat());
				break;
			case hu_HU:
				formatter.setFormatter(new DalriDor.App.chinesetime.HungarianTimeFormatter());
				break;
			case hi_IN:
				formatter.setFormatter(new DalriDor.App.chinesetime.HindiTimeFormatter());
				break;
			case th_TH:
				formatter.setFormatter(new DalriDor.App.chinesetime.ThaiTimeFormatter());
				break;
			default:
				formatter.setFormatter(new DalriDor.App.chinesetime.EnglishBritishFormat());
				break;
			}

			// Seconds are requested only when the chosen formatter is available.
			boolean withSeconds = includeSeconds;
			if(!formatter.isAvailable()){
				withSeconds = false;
			}
			
			// HourFormat.system reads the device setting through the attached context. Otherwise
			// only HourFormat24 gives true; HourFormat12, for example, gives false.
			boolean is24HourClock = hourFormat == HourFormat.system ? DateFormat.is24HourFormat(context) :
									hourFormat == HourFormat.HourFormat24;
			
			result = formatter.format(time, is24HourClock, style, dayPart, contextPrefix, withSeconds);

		}
		return result;

	}

	public void setStyle(ClockStyle style) {
		this.style = style;
	}

	public void setHourFormat(HourFormat hourFormat) {
		this.hourFormat = hourFormat;
	}
	
	public void setDayPart(boolean dayPart){
		this.dayPart = dayPart;
	}

	/**
	 * Returns true only when it actually disables. A second release in a row returns false and
	 * changes nothing.
	 */
	public boolean release() {
		boolean result = false;
		if (enabled == true) {
			context = null;
			enabled = false;
			result = true;
		}
		return result;
	}

	/**
	 * A null context is refused with false and leaves the previous state in place, including any
	 * earlier context. A non-null one replaces any earlier context and enables formatting.
	 */
	public boolean attach(Context ctx) {
		boolean result = false;
		if (ctx != null) {
			context = ctx;
			enabled = true;
			result = enabled;
		}
		return result;
	}

	public void setContextPrefix(boolean contextPrefix) {
		this.contextPrefix = contextPrefix;
	}
	
	public void setIncludeSeconds(boolean includeSeconds) {
		this.includeSeconds = includeSeconds;
	}

}
