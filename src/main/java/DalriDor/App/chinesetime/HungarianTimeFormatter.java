/*
 * Renders a Calendar's time as spoken Hungarian text. format picks a builder by ClockStyle: for
 * COMMON, hagyomanyosIdo gives midnight and noon their own words and may prefix a part-of-day word
 * from partOfDay; otherwise normalIdo reads a 12- or 24-hour clock and adds that word only in
 * 12-hour mode. Both builders name quarter past, half past and quarter to against the following
 * hour via nextHour, spell numbers with numberToWords, and prepend the precise-time phrase last so
 * it leads. format then uppercases the first letter.
 */
package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

public class HungarianTimeFormatter implements TimeTextFormatter {

	@Override
	public String format(Calendar calendar, boolean is24HourFormat, ClockStyle style, boolean timeOfDay, boolean precise, boolean seconds) {
		String beszedesIdo;
		if (style == ClockStyle.COMMON){
			beszedesIdo = hagyomanyosIdo(calendar, precise, timeOfDay);
			} 
		else {
			beszedesIdo = normalIdo(calendar, is24HourFormat, precise, timeOfDay);
			}
		// The length check keeps substring(0,1) from throwing on an empty string; the Hungarian
		// locale governs how accented initials are uppercased.
		if (beszedesIdo.length()>0){
			beszedesIdo = beszedesIdo.substring(0,1).toUpperCase(new Locale("hu")) + beszedesIdo.substring(1);
			}
		return beszedesIdo;
		}
	
		/**
		 * Wraps 12 to 1 and otherwise adds one, so 3 gives 4, 0 gives 1, and in 24-hour mode 23
		 * gives 24.
		 */
		private int nextHour(int hour){
			if (hour == 12) {hour = 0;}
			hour += 1;
			return hour;
			}
	
		/**
		 * Reads the calendar itself rather than any adjusted hour. AM: 0–3 éjjel, 4–7 hajnali, 8–9
		 * reggel, 10–11 délelőtt. PM: 0–5 délután, 6–9 este, other hours éjjel.
		 */
		private String partOfDay(Calendar cal){
			String s="";
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			int ampm = cal.get(Calendar.AM_PM);
			if (ampm == Calendar.PM){
				// Hour 0 in the PM half is the noon hour, so 12:20 PM falls into délután.
				if ((hour >= 1 && hour < 6) || (hour == 0 && minute >= 0)) {s="délután";}
				else if (hour >= 6 && hour < 10) {s="este";}
				else {s="éjjel";}
				}
			else {
				if ((hour >= 1 && hour < 4) || (hour == 0 && minute >= 0)) {s="éjjel";}
				else if (hour >= 4 && hour < 8) {s="hajnali";}
				else if (hour >= 8 && hour < 10) {s="reggel";}
				else if (hour >= 10 && hour < 12) {s="délelőtt";}
				}
			return s;
			}
		
		private String hagyomanyosIdo(Calendar cal, boolean precise, boolean timeOfDay){
			String s="";
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			int ampm = cal.get(Calendar.AM_PM);
			// Calendar.HOUR reports noon as 0 PM
			if (hour == 0 && ampm == Calendar.PM){hour = 12;}
			// After the adjustment above, hour 12 occurs only in PM and hour 0 only in AM, so 0:00
			// becomes éjfél and 12:00 becomes dél.
			if (minute == 0){
				if (hour == 12 || hour == 0) {
					if (ampm == Calendar.AM) {s="éjfél";} 
					else {s="dél";} 
					// Clearing the local flag stops a part-of-day word being prefixed, since éjfél
					// and dél already name the time of day.
					timeOfDay = false;
					}
				else {s=numberToWords(hour)+" óra";} 
				}
			else if (minute == 15 ){s= "negyed " + numberToWords(nextHour(hour));}
			else if (minute == 30 ){s= "fél " + numberToWords(nextHour(hour));}
			else if (minute == 45 ){s= "háromnegyed " + numberToWords(nextHour(hour));}
			else if ((minute >=1 && minute <= 14) || (minute >=16 && minute <= 29) || (minute >=31 && minute <= 44) || (minute >=46 && minute <= 59)){
				s=numberToWords(hour) + " óra "+ numberToWords(minute) + " perc";
				}
			if (timeOfDay) {
				s = partOfDay(cal) + " " + s;
				}
			// Prepended after the part-of-day word so it comes first: 14:30 with both flags gives
			// "A pontos idő délután fél három".
			if (precise){s= "A pontos idő" + " " + s; }		
			return s;
			}
		
		private String normalIdo(Calendar cal, boolean is24HourFormat, boolean precise, boolean timeOfDay){
			String s="";
			int hour = cal.get(Calendar.HOUR);
			int minute = cal.get(Calendar.MINUTE);
			int ampm = cal.get(Calendar.AM_PM);
			// In 24-hour mode the raw hour of day is used, so 23:45 becomes "háromnegyed
			// huszonnégy" through nextHour.
			if (is24HourFormat){hour = cal.get(Calendar.HOUR_OF_DAY);}
			else if (hour == 0 && ampm == Calendar.PM){hour = 12;}
			if (minute == 0){
				s=numberToWords(hour)+" óra";
				}
			else if (minute == 15 ){s= "negyed " + numberToWords(nextHour(hour));}
			else if (minute == 30 ){s= "fél " + numberToWords(nextHour(hour));}
			else if (minute == 45 ){s= "háromnegyed " + numberToWords(nextHour(hour));}
			else {
				s=numberToWords(hour)+" óra "+numberToWords(minute)+" perc";
				}
			// A part-of-day word is added only on the 12-hour clock, because 24-hour numbers
			// already separate morning from evening.
			if (timeOfDay && !is24HourFormat){
				s = partOfDay(cal) + " " + s;
				}
			if (precise){s= "A pontos idő" + " " + s; }		
			return s;
			}
		
		/**
		 * Covers 0 to 59, enough for minutes and for hours up to 24; any other number yields an
		 * empty string.
		 */
		private String numberToWords(int number){
			String s="";
			switch(number) {
				case 0: s="nulla"; break;
				case 1: s="egy"; break;
				case 2: s="kettő"; break;
				case 3: s="három"; break;
				case 4: s="négy"; break;
				case 5: s="öt"; break;
				case 6: s="hat"; break;
				case 7: s="hét"; break;
				case 8: s="nyolc"; break;
				case 9: s="kilenc"; break;
				case 10: s="tíz"; break;
				case 11: s="tizenegy"; break;
				case 12: s="tizenkét"; break;
				case 13: s="tizenhárom"; break;
				case 14: s="tizennégy"; break;
				case 15: s="tizenöt"; break;
				case 16: s="tizenhat"; break;
				case 17: s="tizenhét"; break;
				case 18: s="tizennyolc"; break;
				case 19: s="tizenkilenc"; break;
				case 20: s="húsz"; break;
				case 21: s="huszonegy"; break;
				case 22: s="huszonkettő"; break;
				case 23: s="huszonhárom"; break;
				case 24: s="huszonnégy"; break;
				case 25: s="huszonöt"; break;
				case 26: s="huszonhat"; break;
				case 27: s="huszonhét"; break;
				case 28: s="huszonnyolc"; break;
				case 29: s="huszonkilenc"; break;
				case 30: s="harminc"; break;
				case 31: s="harmincegy"; break;
				case 32: s="harminckettő"; break;
				case 33: s="harminchárom"; break;
				case 34: s="harmincnégy"; break;
				case 35: s="harmincöt"; break;
				case 36: s="harminchat"; break;
				case 37: s="harminchét"; break;
				case 38: s="harmincnyolc"; break;
				case 39: s="harminckilenc"; break;
				case 40: s="negyven"; break;
				case 41: s="negyvenegy"; break;
				case 42: s="negyvenkettő"; break;
				case 43: s="negyvenhárom"; break;
				case 44: s="negyvennégy"; break;
				case 45: s="negyvenöt"; break;
				case 46: s="negyvenhat"; break;
				case 47: s="negyvenhét"; break;
				case 48: s="negyvennyolc"; break;
				case 49: s="negyvenkilenc"; break;
				case 50: s="ötven"; break;
				case 51: s="ötvenegy"; break;
				case 52: s="ötvenkét"; break;
				case 53: s="ötvenhárom"; break;
				case 54: s="ötvennégy"; break;
				case 55: s="ötvenöt"; break;
				case 56: s="ötvenhat"; break;
				case 57: s="ötvenhét"; break;
				case 58: s="ötvennyolc"; break;
				case 59: s="ötvenkilenc"; break;
				}
			return s;
			}
		/**
		 * Returns false on every call; format does not consult this value.
		 */
		@Override
		public boolean isAvailable() {
			return false;
			}

}
