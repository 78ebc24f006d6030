/*
 * Turns a Calendar into a Thai phrase that reads out the time. format chooses between two
 * builders. buildTimePhrase uses the everyday scheme, where each range of the 12-hour clock has
 * its own hour word or affix. buildPreciseTime reads hour, minute and optional seconds as numbers,
 * each followed by a unit word. Both builders rely on numberToWord for every number and can add a
 * context prefix.
 */
package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;

public class ThaiTimeFormatter implements TimeTextFormatter
{
	/**
	 * Looks up the word for 0–59; any other value, such as 60 or a negative, matches no case and
	 * yields the empty string, so callers must keep inputs in that range.
	 */
	private String numberToWord(int number)
	{
		String phrase = "";
		switch (number)
		{
		case 0:
			phrase = "ศูนย์";
			break;
		case 1:
			phrase = "หนึ่ง";
			break;
		case 2:
			phrase = "สอง";
			break;
		case 3:
			phrase = "สาม";
			break;
		case 4:
			phrase = "สี่";
			break;
		case 5:
			phrase = "ห้า";
			break;
		case 6:
			phrase = "หก";
			break;
		case 7:
			phrase = "เจ็ด";
			break;
		case 8:
			phrase = "แปด";
			break;
		case 9:
			phrase = "เก้า";
			break;
		case 10:
			phrase = "สิบ";
			break;
		case 11:
			phrase = "สิบเอ็ด";
			break;
		case 12:
			phrase = "สิบสอง";
			break;
		case 13:
			phrase = "สิบสาม";
			break;
		case 14:
			phrase = "สิบสี่";
			break;
		case 15:
			phrase = "สิบห้า";
			break;
		case 16:
			phrase = "สิบหก";
			break;
		case 17:
			phrase = "สิบเจ็ด";
			break;
		case 18:
			phrase = "สิบแปด";
			break;
		case 19:
			phrase = "สิบเก้า";
			break;
		case 20:
			phrase = "ยี่สิบ";
			break;
		case 21:
			phrase = "ยี่สิบเอ็ด";
			break;
		case 22:
			phrase = "ยี่สิบสอง";
			break;
		case 23:
			phrase = "ยี่สิบสาม";
			break;
		case 24:
			phrase = "ยี่สิบสี่";
			break;
		case 25:
			phrase = "ยี่สิบห้า";
			break;
		case 26:
			phrase = "ยี่สิบหก";
			break;
		case 27:
			phrase = "ยี่สิบเจ็ด";
			break;
		case 28:
			phrase = "ยี่สิบแปด";
			break;
		case 29:
			phrase = "ยี่สิบเก้า";
			break;
		case 30:
			phrase = "สามสิบ";
			break;
		case 31:
			phrase = "สามสิบเอ็ด";
			break;
		case 32:
			phrase = "สามสิบสอง";
			break;
		case 33:
			phrase = "สามสิบสาม";
			break;
		case 34:
			phrase = "สามสิบสี่";
			break;
		case 35:
			phrase = "สามสิบห้า";
			break;
		case 36:
			phrase = "สามสิบหก";
			break;
		case 37:
			phrase = "สามสิบเจ็ด";
			break;
		case 38:
			phrase = "สามสิบแปด";
			break;
		case 39:
			phrase = "สามสิบเก้า";
			break;
		case 40:
			phrase = "สี่สิบ";
			break;
		case 41:
			phrase = "สี่สิบเอ็ด";
			break;
		case 42:
			phrase = "สี่สิบสอง";
			break;
		case 43:
			phrase = "สี่สิบสาม";
			break;
		case 44:
			phrase = "สี่สิบสี่";
			break;
		case 45:
			phrase = "สี่สิบห้า";
			break;
		case 46:
			phrase = "สี่สิบหก";
			break;
		case 47:
			phrase = "สี่สิบเจ็ด";
			break;
		case 48:
			phrase = "สี่สิบแปด";
			break;
		case 49:
			phrase = "สี่สิบเก้า";
			break;
		case 50:
			phrase = "ห้าสิบ";
			break;
		case 51:
			phrase = "ห้าสิบเอ็ด";
			break;
		case 52:
			phrase = "ห้าสิบสอง";
			break;
		case 53:
			phrase = "ห้าสิบสาม";
			break;
		case 54:
			phrase = "ห้าสิบสี่";
			break;
		case 55:
			phrase = "ห้าสิบห้า";
			break;
		case 56:
			phrase = "ห้าสิบหก";
			break;
		case 57:
			phrase = "ห้าสิบเจ็ด";
			break;
		case 58:
			phrase = "ห้าสิบแปด";
			break;
		case 59:
			phrase = "ห้าสิบเก้า";
		}
		return phrase;
	}



	/**
	 * Adds a day-part word only in three windows: appended for 6–11 AM, prefixed for 1–5 PM and
	 * appended for exactly 6 PM; any other hour returns the phrase unchanged.
	 */
	private String addDayPart(Calendar calendar, String phrase)
	{
		int hour = calendar.get(Calendar.HOUR);
		int amPm = calendar.get(Calendar.AM_PM);


		// Calendar.HOUR reports twelve o'clock as 0, so it is mapped back to 12 here and in both
		// builders.
		hour = hour != 0 ? hour : 12;
		if((hour >= 6 && hour <= 11) && amPm == Calendar.AM)
			phrase += "เช้า";
		else if((hour>=1 && hour <= 5) && amPm == Calendar.PM)
			phrase = "บ่าย" + phrase;
		else if(hour == 6 && amPm == Calendar.PM)
			phrase += "เย็น";

		return phrase;
	}



	/**
	 * Picks the hour wording by range, then appends minutes, then the optional prefix. Example:
	 * 21:15 is 9 PM, handled by the 7–11 PM branch as 9 % 6 = 3, then fifteen plus the minute
	 * unit.
	 */
	private String buildTimePhrase(Calendar calendar, boolean contextPrefix,
			boolean dayPart)
	{
		String phrase = "";


		int hour = calendar.get(Calendar.HOUR);

		int minute = calendar.get(Calendar.MINUTE);

		int amPm = calendar.get(Calendar.AM_PM);

		hour = hour != 0 ? hour : 12;
		// 12 AM is the 00:xx hour; minutes are still appended below, so 00:30 gives the midnight
		// word plus the half suffix.
		if(hour == 12 && amPm == Calendar.AM)
		{
			phrase = "เที่ยงคืน";
		}
		else if(hour >= 1 && hour <= 5 && amPm == Calendar.AM)
		{
			// For 1–5 AM the hour word goes before the number instead of after it.
			phrase = "ตี" + numberToWord(hour);

		}
		else if((hour >= 6 && hour <= 11) && amPm == Calendar.AM)
		{
			phrase = numberToWord(hour) + "โมง" ;
			if(dayPart)
			{
				phrase = addDayPart(calendar, phrase);
			}
		}
		else if(hour == 12 && amPm == Calendar.PM)
		{
			// Exactly noon has its own word; after noon a shorter form is used, and the minutes
			// follow it.
			if(hour == 12 && minute == 0)
				phrase = "เที่ยงวัน";
			 else if(hour == 12 && minute > 0)
				phrase = "เที่ยง";
		}
		else if((hour <= 6) && amPm == Calendar.PM)
		{

			// With the part of the day, 1 PM is said without the number; the afternoon word comes
			// from addDayPart
			if(hour == 1 && dayPart)
				phrase = "โมง" ;
			else
				phrase = numberToWord(hour) + "โมง" ;

			if(dayPart)
				phrase = addDayPart(calendar, phrase);
		}
		else if((hour >= 7) && amPm == Calendar.PM)
		{
			if(hour <= 11 && amPm == Calendar.PM)
			{
				// hour % 6 renumbers 7–11 PM as 1–5, e.g. 8 PM becomes 2.
				phrase = numberToWord((hour % 6)) + "ทุ่ม";
			}


		}

		// Thirty minutes is said as a half suffix instead of a number; zero minutes adds nothing.
		if(minute == 30)
			phrase += "ครึ่ง";
		else if(minute > 0)
			phrase += numberToWord(minute) + "นาที";

		if(contextPrefix)
			phrase = "ขณะนี้เวลา" + phrase;


		return phrase;
	}

	/**
	 * In 24-hour mode midnight is read as 24 rather than 0, e.g. 00:05 gives 24 hours 5 minutes;
	 * 12-hour mode maps 0 to 12. Zero minutes and zero seconds are left out, but the hour is
	 * always said.
	 */
	private String buildPreciseTime(Calendar calendar, boolean use24Hour,
									boolean includeSeconds, boolean contextPrefix)
	{

		int hour = calendar.get(Calendar.HOUR);

		int minute = calendar.get(Calendar.MINUTE);
		if(use24Hour)
		{
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			hour = hour != 0 ? hour : 24;
		}
		else
			hour = hour != 0 ? hour : 12;


		String phrase = numberToWord(hour) + "นาฬิกา";
		if(minute > 0)
			phrase += numberToWord(minute) + "นาที";
		if(includeSeconds)
		{
			int seconds = calendar.get(Calendar.SECOND);
			if(seconds != 0)
				phrase += numberToWord(seconds) + "วินาที";
		}

		phrase = contextPrefix ? "ขณะนี้เวลา" + phrase : phrase;

		return phrase;

	}

	@Override
	public String format(Calendar calendar, boolean use24Hour,
			ClockStyle clockStyle, boolean dayPart, boolean contextPrefix, boolean seconds )
	{
		String phrase;
		if(clockStyle == ClockStyle.COMMON)
			phrase = buildTimePhrase( calendar, contextPrefix, dayPart);
		else
		{
			phrase = buildPreciseTime(calendar, use24Hour, seconds, contextPrefix);
			// The before-noon or after-noon word is added only in 12-hour precise mode, since a
			// 24-hour value already tells the two apart.
			if(dayPart && !use24Hour)
			{
				if(calendar.get(Calendar.AM_PM) == Calendar.PM)
				phrase+="หลังเที่ยง";
			else
				phrase += "ก่อนเที่ยง";
			}

		}

		return phrase.trim();
	}



	@Override
	public boolean isAvailable()
	{
		return true;
	}

}
