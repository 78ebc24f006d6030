/*
 * Turns a Calendar time into a spoken-style Hindi phrase, choosing between two wordings by
 * ClockStyle. format is the only public entry point. For COMMON it takes the colloquial wording
 * from hourPhrase, such as quarter past, half past, quarter to or minutes left to the next hour,
 * and can prefix a part-of-day word from periodOfDay. Any other style takes the literal
 * hour-and-minutes wording from timePhrase, which can add seconds and a morning or evening prefix.
 * Every number is spelled out through numberToWord.
 */
package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;

public class HindiTimeFormatter implements TimeTextFormatter {

	/**
	 * Always reports the formatter as usable, with no locale or font check.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}
	
	/**
	 * Spells out 0 to 59 from a fixed switch, and any other value falls through to the empty
	 * string. Callers only pass hours 0 to 24, minutes and seconds 0 to 59, and 60 - minute, which
	 * is 1 to 29.
	 */
	private String numberToWord(int n) {
		String word = "";
		switch (n) {
		case 0:
			word= "शून्य"; // shunya
			break;
		case 1:
			word= "एक"; // Ek
			break;
		case 2:
			word= "दो"; // do
			break;
		case 3:
			word= "तीन"; // teen
			break;
		case 4:
			word= "चार"; // char
			break;
		case 5:
			word= "पाँच"; // paanch
			break;
		case 6:
			word= "छः"; // chah
			break;
		case 7:
			word= "सात"; // saat
			break;
		case 8:
			word= "आठ"; // aath
			break;
		case 9:
			word= "नौ"; // nau
			break;
		case 10:
			word= "दस"; // das
			break;
		case 11:
			word= "ग्यारह"; // gyarah
			break;
		case 12:
			word= "बारह"; // barah
			break;
		case 13:
			word= "तेरह"; // terah
			break;
		case 14:
			word= "चौदह"; // chaudah
			break;
		case 15:
			word= "पन्द्रह"; // pandrah
			break;
		case 16:
			word= "सोलह"; // solah
			break;
		case 17:
			word= "सत्रह"; // satrah
			break;
		case 18:
			word= "अठारह"; // atharah
			break;
		case 19:
			word= "उन्नीस"; // unnees
			break;
		case 20:
			word= "बीस"; // bees
			break;
		case 21:
			word= "इक्कीस"; // ikees
			break;
		case 22:
			word= "बाईस"; // baees
			break;
		case 23:
			word= "तेईस"; // teees
			break;
		case 24:
			word= "चौबीस"; // chaubees
			break;
		case 25:
			word= "पच्चीस"; // pachchees
			break;
		case 26:
			word= "छब्बीस"; // chhabbees
			break;
		case 27:
			word= "सत्ताईस"; // sattaees
			break;
		case 28:
			word= "अट्ठाईस"; // atthaees
			break;
		case 29:
			word= "उनतीस"; // untees
			break;
		case 30:
			word= "तीस"; // tees
			break;
		case 31:
			word= "इकतीस"; // ektees
			break;
		case 32:
			word= "बत्तीस"; // battees
			break;
		case 33:
			word= "तैंतीस"; // taintees
			break;
		case 34:
			word= "चौंतीस"; // chaunteees
			break;
		case 35:
			word= "पैंतीस"; // paintees
			break;
		case 36:
			word= "छत्तीस"; // chhatteees
			break;
		case 37:
			word= "सैंतीस"; // saintees
			break;
		case 38:
			word= "\u0905\u0921\u093c\u0924\u0940\u0938"; // artteees
			break;
		case 39:
			word= "उनतालीस"; // untaalees
			break;
		case 40:
			word= "चालीस"; // chaalees
			break;
		case 41:
			word= "इकतालीस"; // ektaalees
			break;
		case 42:
			word= "बयालीस"; // bayaalees
			break;
		case 43:
			word= "तैंतालीस"; // taintaalees
			break;
		case 44:
			word= "चौंतालीस"; // chauntaalees
			break;
		case 45:
			word= "पैंतालीस"; // paintaalees
			break;
		case 46:
			word= "छियालीस"; // chhiyaalees
			break;
		case 47:
			word= "सैंतालीस"; // saintaalees
			break;
		case 48:
			word= "\u0905\u0921\u093c\u0924\u093e\u0932\u0940\u0938"; // artaalees
			break;
		case 49:
			word= "उनचास"; // unchaas
			break;
		case 50:
			word= "पचास"; // pachaas
			break;
		case 51:
			word= "इक्यावन"; // ikyaavan
			break;
		case 52:
			word= "बावन"; // baavan
			break;
		case 53:
			word= "तिरेपन";
			break;
		case 54:
			word= "चौबन";
			break;
		case 55:
			word= "पचपन";
			break;
		case 56:
			word= "छप्पन";
			break;
		case 57:
			word= "सत्तावन";
			break;
		case 58:
			word= "अट्ठावन";
			break;
		case 59:
			word= "उनसठ";
			break;
		}
		return word;
	}
	
	/**
	 * Exactly 00:00 and 12:00 give an empty period, because hourPhrase already says "midnight" or
	 * "noon" for those times. The 12:00 check must stay ahead of the hour >= 12 branch, or noon would
	 * get "dopahar" twice.
	 */
	private String periodOfDay(Calendar calendar) {
		String period = "";
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		if (hour == 0 && minute == 0) // 12:00 AM
			period = "";
		else if (hour >= 0 && hour < 5) // 12:01 AM to 4:59 AM
			period = "रात"; // raat
		else if (hour >= 5 && (hour <= 10 || (hour == 11 && minute <= 59))) // 5:00 AM to 11:59 AM
			period = "सुबह"; // subah
		else if (hour == 12 && minute == 0) // 12:00 PM
			period = "";
		else if (hour >= 12 && hour < 18) // 12:01 PM to 5:59 PM
			period = "दोपहर"; // dopahar
		else if (hour >= 18 && hour < 23) // 6:00 PM to 10:59 PM
			period = "शाम"; // shaam
		else if (hour == 23 && minute <= 59) // 11:00 PM to 11:59 PM
			period = "रात"; // raat
		
		// Hours 0 to 23 are all covered, so only 00:00 and 12:00 return an empty period; for
		// example 22:30 falls to shaam and 23:10 to raat.
		return period;
	}

	private String hourPhrase(Calendar calendar, boolean addSuffix) {
		String suffixForHour = "हैं";
		// HOUR runs from 0 to 11, so midnight and noon both read 0 here and are told apart later
		// through AM_PM.
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int ampm = calendar.get(Calendar.AM_PM); // 0 = am, 1 = pm
		String phrase = "";
		
		if (hour == 0)
			hour = 12;
		

		
		// One o'clock takes the singular verb and bajaa, while every other hour takes the plural
		// and baje.
		if (hour == 1)
			suffixForHour = "है";
		
		if (hour == 1)
			phrase = numberToWord(hour) + " बजा"; // bajaa
		else
			phrase = numberToWord(hour) + " बजे"; // baje

		// Half past has its own words for 1 and 2, and every other hour gets saade in front of the
		// hour phrase.
		if (minute == 30) {
			if (hour == 1)
				phrase = "\u0921\u0947\u095d \u092c\u091c\u093e"; // darh bajaa
			else if (hour == 2)
				phrase = "ढाई बजे"; // dhaaee baje
			else 
				phrase = "\u0938\u093e\u0922\u093c\u0947 " + phrase; // saade
		}
		
		else if (minute >= 1 && minute <= 29) {
			// Only quarter past gets sawa; any other minute from 1 to 29 is spelled out, so 3:10
			// becomes teen bajkar das minat ho gae.
			if (minute == 15)
				phrase = "सवा " + phrase; // saawa
			else
				phrase = numberToWord(hour) + " बजकर " + numberToWord(minute) + " मिनट हो गए"; // ho gaye
		}
		
		else if (minute >= 31 && minute <= 59) {
			// Setting 12 back to 0 makes the increment below wrap to one o'clock, so 12:40 gives
			// Ek bajne mein bees baaki with the singular suffix.
			if (hour == 12) hour = 0;
			
			// phrase counts down to the next hour
			if (++hour == 1)
				suffixForHour = "है";
			else
				suffixForHour = "हैं";
			
			// The hour was already moved ahead, so 3:45 gives paune chaar baje and 3:40 gives
			// chaar bajne mein bees baaki (60 - 40 = 20).
			if (minute == 45)
				if (hour == 1)
					phrase = "पौने " + numberToWord(hour) + " बजा"; // paune bajaa
				else
					phrase = "पौने " + numberToWord(hour) + " बजे"; // paune baje
			else
				phrase = numberToWord(hour) + " बजने में " + numberToWord(60 - minute) + " बाकी"; // baaki
		}
		else if (ampm == Calendar.PM && hour == 12 && minute == 0) {
			phrase = "दोपहर"; // dopahar
			suffixForHour = "है";
		}
		else if (ampm == Calendar.AM && hour == 12 && minute == 0) {
			phrase = "आधी रात"; // aadhee raat
			suffixForHour = "है";
		}

		if (addSuffix)
			phrase = phrase + " " + suffixForHour;
			
		return phrase;
	}

	private String timePhrase(Calendar calendar, boolean twentyFourHour, 
			boolean seconds, boolean addSuffix) {
		
		String suffixForHour = "हैं";
		int hour;
		int minute = calendar.get(Calendar.MINUTE);
		String phrase = "";
		
		// In 24-hour mode only exact midnight becomes 24, so 00:15 stays hour 0 and reads shunya
		// bajkar pandrah minats.
		if (twentyFourHour) {
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour == 0 && minute == 0)
				hour = 24;
		}
		else {
			hour = calendar.get(Calendar.HOUR);
			if (hour == 0) // 12:00 am or 12:00 pm
				hour = 12;
		}
		

		// Exact one o'clock is singular; at 1:05 the singular is kept with bajaakar.
		if (hour == 1 && minute == 0) {
			suffixForHour = "है";
			phrase = numberToWord(hour) + " बजा"; // bajaa
		}
		else  {
			if (minute == 0) {
				phrase = numberToWord(hour) + " बजे"; // baje
				suffixForHour = "हैं";
			}
			else if (minute >= 1 && minute <= 59) {
				if (hour == 1) {
					suffixForHour = "है";
					phrase = numberToWord(hour) + " बजाकर"; // bajaakar
				}
				else {
					suffixForHour = "हैं"; 
					phrase = numberToWord(hour) + " बजकर"; // bajakar
				}
				// A single minute takes minat and more than one takes minats.
				if (minute == 1) {
					phrase = phrase + " "  + numberToWord(minute) + " मिनट"; // minat
				}
				else
					phrase = phrase + " " + numberToWord(minute) + " मिनट्स"; // minats
			}
			if (seconds) {
				int secs = calendar.get(Calendar.SECOND);
				// Seconds are added only when both minute and second are nonzero, so at 3:00:20 no
				// seconds appear.
				if (minute != 0 && secs != 0) {
					if (secs == 1)
						phrase = phrase
								+ " और "
								+ numberToWord(secs) + " सेकंड"; // sekand
					else
						phrase = phrase
								+ " और "
								+ numberToWord(secs) + " सेकण्ड"; // seknd
				}
			}
		}
		
		if (addSuffix) {
			phrase = phrase + " " + suffixForHour;
		}
		
		return phrase;
	}

	@Override
	public String format(Calendar calendar, boolean twentyFourHour, ClockStyle style,
			boolean showPeriod, boolean hourSuffix, boolean seconds) {

		String phrase = "";
		
		// In the COMMON style the part-of-day prefix comes from the hour ranges in periodOfDay; in
		// the other style it is only subah ke or shaam ke, chosen by AM_PM and left out in 24-hour
		// mode.
		if (style == ClockStyle.COMMON) {
			phrase = hourPhrase(calendar, hourSuffix);
			if (showPeriod) 
				phrase = periodOfDay(calendar) + " " + phrase;
		}
		else {
			phrase = timePhrase(calendar, twentyFourHour, seconds, hourSuffix);
			if (showPeriod && !twentyFourHour) {
				if (calendar.get(Calendar.AM_PM) == Calendar.PM) 
					phrase = "शाम के " + phrase; // shaam ke
				else
					phrase = "सुबह के " + phrase; // subah ke
			}
		}	
		// Trimming drops the leading space left when periodOfDay returns an empty period at 00:00
		// or 12:00.
		phrase = phrase.trim();
		return phrase;

	}
}
