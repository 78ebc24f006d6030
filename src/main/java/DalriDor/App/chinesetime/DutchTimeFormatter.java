package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;
import java.util.Locale;

/**
 * Spells the time in Dutch words, either informally around the quarter and half hours (COMMON
 * style) or as plain hours and minutes.
 */
public class DutchTimeFormatter implements TimeTextFormatter{
	
    /**
     * Returns the Dutch word for minute, singular or plural.
     *
     * @param n the number of minutes
     * @return "minuut" for one minute, otherwise "minuten".
     */
    private String minuteWord(int n){
    	return n == 1 ? "minuut" : "minuten";
    }

    /**
     * Dutch uses day part suffixes after the time, these are dependent on the day part.
     *
     * @param calendar The calendar object to get the day part for. In 12 hour calendar's, 12:00am is hour 0 and 12:00pm is hour 12.
     * @return The fitting suffix depending on the time of the day. Either 's morgens, 's namiddag, 's nachts, or 's avonds.
     */
    private String dayPartSuffix(Calendar calendar) {
    	// HOUR runs 0 to 11 in both halves of the day, so AM_PM is needed to tell morning from
    	// afternoon.
    	int hours = calendar.get(Calendar.HOUR);
    	int ampm = calendar.get(Calendar.AM_PM);

    	String yourPeriod = "";

    	// PM hours 0 to 5 give namiddag (12:00 to 17:59), 6 to 11 give avonds.
    	if (ampm == Calendar.PM) {
    		if (hours >= 6 && hours <= 11) {
    			yourPeriod += "'s avonds";
    		} else {
    			yourPeriod += "'s namiddag";
    		}
    	} else {
            // AM hours 0 to 5 give nachts (00:00 to 05:59), 6 to 11 give morgens.
            if (hours >= 0 && hours < 6) {
    			yourPeriod += "'s nachts";
    		} else {
    			yourPeriod += "'s morgens";
    		}
    	}
        return yourPeriod;
    }

    /**
     * @return The spelled out time, hours and minutes way. Add 'uur' for the hours.
     */
    private String hoursAndMinutesText(Calendar calendar, boolean use24hFormat, boolean speakSeconds) {
    	
        int nHours;
        if (use24hFormat) {
        	nHours = calendar.get(Calendar.HOUR_OF_DAY);
        } else {
            // HOUR gives 0 for both midnight and noon; a 12-hour clock reads that as twaalf.
            nHours = calendar.get(Calendar.HOUR);
            if (nHours == 0) {
            	nHours = 12;
            }
        }
        int nMinutes = calendar.get(Calendar.MINUTE);
        int nSeconds = calendar.get(Calendar.SECOND);

        String word = "";

        // Only hours, no minutes
        if (nMinutes == 0) {
        	word = spelledNumber(nHours) + " uur";
        }
        //hours and minutes
        else if (nMinutes >= 1 && nMinutes <= 59) {
        	word = spelledNumber(nHours) + " uur en " + spelledNumber(nMinutes) +  " " + minuteWord(nMinutes);
        } else {
        	word = "";
        }
        if (speakSeconds){
            // On the full hour the minutes are still spoken so the seconds follow them, e.g.
            // 14:00:05 becomes "veertien uur en nul minuten en vijf secunden".
            if (nMinutes == 0){
            	word += " en " + spelledNumber(nMinutes) +  " "+ minuteWord(nMinutes);
            }
        	word += " en " + spelledNumber(nSeconds) + " " + secondWord(nSeconds);
        }
        return word;
    }
    
    /**
     * Returns the Dutch word for second, singular or plural.
     *
     * @param n the number of seconds
     * @return "secunde" for one second, otherwise "secunden".
     */
    private String secondWord(int n){
    	return n == 1 ? "secunde" : "secunden";
    }

    /**
     * @return The spelled out time, Dutch informal way.
     */
    private String informalTimeText(Calendar calendar) {
        int nHours = calendar.get(Calendar.HOUR);
        int nMinutes = calendar.get(Calendar.MINUTE);

        int ampm = calendar.get(Calendar.AM_PM);
        String word = "";

        // Informal Dutch always counts on a 12-hour clock, so hour 0 is read as twaalf.
        if (nHours == 0) {
        	nHours = 12;
        }

        if(nMinutes == 15) {
        	word = "kwart over " + spelledNumber(nHours);
        }
        else if(nMinutes == 45) {
        	// Half and quarter-to forms name the next hour; resetting twaalf to 0 makes that wrap
        	// to een, e.g. 12:45 becomes "kwart voor een".
        	if (nHours == 12) {
        		nHours = 0;
        	}
        	word = "kwart voor " + spelledNumber(nHours + 1);
        }
        else if(nMinutes == 30) {
        	if (nHours == 12) {
        		nHours = 0;
        	}
        	word = "half "+ spelledNumber(nHours + 1);
        }
        // Only hours, no minutes
        else if (ampm == Calendar.PM && nHours == 12 && nMinutes == 0) {
        	word = "middag";
        } else if (ampm == Calendar.AM && nHours == 12 && nMinutes == 0) {
        	word = "middernacht";
        }
        // Only hours, no minutes
        else if (nMinutes == 0) {
        	word = spelledNumber(nHours) + " uur";
        }
        //hours and minutes
        else if (nMinutes >= 1 && nMinutes <= 14) {
        	word = spelledNumber(nMinutes) + " over "+spelledNumber(nHours);
        }
        else if (nMinutes >= 16 && nMinutes <= 29) {
        	if (nHours == 12) {
        		nHours = 0;
        	}
        	// Counts down to the half hour of the next hour, e.g. 10:20 becomes "tien voor half
        	// elf".
        	word = spelledNumber(30 - nMinutes) + " voor half "+ spelledNumber(nHours + 1);
        }
        else if (nMinutes >= 31 && nMinutes <= 44) {
        	if (nHours == 12) {
        		nHours = 0;
        	}
        	// Counts on from the half hour of the next hour, e.g. 10:35 becomes "vijf over half
        	// elf".
        	word = spelledNumber(nMinutes - 30) + " over half "+ spelledNumber(nHours + 1);
        }
        else if (nMinutes >= 46 && nMinutes <= 59) {
        	if (nHours == 12) {
        		nHours = 0;
        	}
        	// Counts down to the next full hour, e.g. 10:50 becomes "tien voor elf".
        	word = spelledNumber(60 - nMinutes) + " voor "+ spelledNumber(nHours + 1);
        }
        else {
        	word = "";
        }

        return word;
    }

    /**
     * Converts the hourOrMinute number integer into a word.
     *
     * @param number the hours or minute number integer to convert.
     * @return the Dutch word for the number.
     */
    private String spelledNumber(int number) {
    	// Covers 0 to 59, enough for minutes, seconds and HOUR_OF_DAY; any other number yields an
    	// empty string.
    	String word = "";

    	switch (number) {
    	case 0: word = "nul";
    	break;
    	case 1: word = "een";
    	break;
    	case 2: word = "twee";
    	break;
    	case 3: word = "drie";
    	break;
    	case 4: word = "vier";
    	break;
    	case 5: word = "vijf";
    	break;
    	case 6: word = "zes";
    	break;
    	case 7: word = "zeven";
    	break;
    	case 8: word = "acht";
    	break;
    	case 9: word = "negen";
    	break;
    	case 10: word = "tien";
    	break;
    	case 11: word = "elf";
    	break;
    	case 12: word = "twaalf";
    	break;
    	case 13: word = "dertien";
    	break;
    	case 14: word = "veertien";
    	break;
    	case 15: word = "vijftien";
    	break;
    	case 16: word = "zestien";
    	break;
    	case 17: word = "zeventien";
    	break;
    	case 18: word = "achttien";
    	break;
    	case 19: word = "negentien";
    	break;
    	case 20: word = "twintig";
    	break;
    	case 21: word = "eenentwintig";
    	break;
    	case 22: word = "tweeëntwintig";
    	break;
    	case 23: word = "drieëntwintig";
    	break;
    	case 24: word = "vierentwintig";
    	break;
    	case 25: word = "vijfentwintig";
    	break;
    	case 26: word = "zesentwintig";
    	break;
    	case 27: word = "zevenentwintig";
    	break;
    	case 28: word = "achtentwintig";
    	break;
    	case 29: word = "negenentwintig";
    	break;
    	case 30: word = "dertig";
    	break;
    	case 31: word = "eenendertig";
    	break;
    	case 32: word = "tweeëndertig";
    	break;
    	case 33: word = "drieëndertig";
    	break;
    	case 34: word = "vierendertig";
    	break;
    	case 35: word = "vijfendertig";
    	break;
    	case 36: word = "zesendertig";
    	break;
    	case 37: word = "zevenendertig";
    	break;
    	case 38: word = "achtendertig";
    	break;
    	case 39: word = "negenendertig";
    	break;
    	case 40: word = "veertig";
    	break;
    	case 41: word = "eenenveertig";
    	break;
    	case 42: word = "tweeënveertig";
    	break;
    	case 43: word = "drieënveertig";
    	break;
    	case 44: word = "vierenveertig";
    	break;
    	case 45: word = "vijfenveertig";
    	break;
    	case 46: word = "zesenveertig";
    	break;
    	case 47: word = "zevenenveertig";
    	break;
    	case 48: word = "achtenveertig";
    	break;
    	case 49: word = "negenenveertig";
    	break;
    	case 50: word = "vijftig";
    	break;
    	case 51: word = "eenenvijftig";
    	break;
    	case 52: word = "tweeënvijftig";
    	break;
    	case 53: word = "drieënvijftig";
    	break;
    	case 54: word = "vierenvijftig";
    	break;
    	case 55: word = "vijfenvijftig";
    	break;
    	case 56: word = "zesenvijftig";
    	break;
    	case 57: word = "zevenenvijftig";
    	break;
    	case 58: word = "achtenvijftig";
    	break;
    	case 59: word = "negenenvijftig";
    	break;
    	default: break;
    	}
        return word;
    }

    @Override
    public String format(Calendar calendar, boolean use24hFormat, ClockStyle clockStyle, boolean speakDayPart,
				boolean prependItIs, boolean speakSeconds) {
    	String time;
    	if(clockStyle == ClockStyle.COMMON){
    		time = informalTimeText(calendar);
    		// Middag and middernacht already name the part of the day, so no suffix is added.
    		if (speakDayPart && !time.startsWith("middernacht") && !time.startsWith("middag")) {
    			time += " " + dayPartSuffix(calendar);
    		}
    	}else{
    		time = hoursAndMinutesText(calendar, use24hFormat, speakSeconds);
            // A 24-hour time already tells the part of the day, so the suffix is only added on the
            // 12-hour clock.
            if (speakDayPart && !use24hFormat){
            	time += " " + dayPartSuffix(calendar);
            }
    	}
    	
		if (prependItIs){
			time = "Het is " + time;
		}
		else if (time.length() > 0){
			time = time.substring(0, 1).toUpperCase(new Locale("nl")) + time.substring(1);
		}
		
		return time;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
