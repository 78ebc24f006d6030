package DalriDor.App.chinesetime;

import DalriDor.App.ClockStyle;

import java.util.Calendar;

/**
 * Chinese time text formatter.
 * 
 */
public class TraditionalChineseTimeFormatter implements TimeTextFormatter{
	
    /**
     * Return Chinese formatted string of a number.
     * @return Chinese numeral string.
     */
    private String toChineseNumber(int number, boolean addLiang) {
        // Returns the empty string for any number outside 0..59. addLiang only changes 2, to 两.
        String chinese = "";
        switch(number) {
	        case 0:
	        	chinese = "零";break;
	        case 1:
	        	chinese = "一";break;
	        case 2:
	        	chinese = addLiang ? "两" : "二";break;
	        case 3:
	        	chinese = "三";break;
	        case 4:
	        	chinese = "四";break;
	        case 5:
	        	chinese = "五";break;
	        case 6:
	        	chinese = "六";break;
	        case 7:
	        	chinese = "七";break;
	        case 8:
	        	chinese = "八";break;
	        case 9:
	        	chinese = "九";break;
	        case 10:
	        	chinese = "十";break;
	        case 11:
	        	chinese = "十一";break;
	        case 12:
	        	chinese = "十二";break;
	        case 13:
	        	chinese = "十三";break;
	        case 14:
	        	chinese = "十四";break;
	        case 15:
	        	chinese = "十五";break;
	        case 16:
	        	chinese = "十六";break;
	        case 17:
	        	chinese = "十七";break;
	        case 18:
	        	chinese = "十八";break;
	        case 19:
	        	chinese = "十九";break;
	        case 20:
	        	chinese = "二十";break;
	        case 21:
	        	chinese = "二十一";break;
	        case 22:
	        	chinese = "二十二";break;
	        case 23:
	        	chinese = "二十三";break;
	        case 24:
	        	chinese = "二十四";break;
	        case 25:
	        	chinese = "二十五";break;
	        case 26:
	        	chinese = "二十六";break;
	        case 27:
	        	chinese = "二十七";break;
	        case 28:
	        	chinese = "二十八";break;
	        case 29:
	        	chinese = "二十九";break;
	        case 30:
	        	chinese = "三十";break;
	        case 31:
	        	chinese = "三十一";break;
	        case 32:
	        	chinese = "三十二";break;
	        case 33:
	        	chinese = "三十三";break;
	        case 34:
	        	chinese = "三十四";break;
	        case 35:
	        	chinese = "三十五";break;
	        case 36:
	        	chinese = "三十六";break;
	        case 37:
	        	chinese = "三十七";break;
	        case 38:
	        	chinese = "三十八";break;
	        case 39:
	        	chinese = "三十九";break;
	        case 40:
	        	chinese = "四十";break;
	        case 41:
	        	chinese = "四十一";break;
	        case 42:
	        	chinese = "四十二";break;
	        case 43:
	        	chinese = "四十三";break;
	        case 44:
	        	chinese = "四十四";break;
	        case 45:
	        	chinese = "四十五";break;
	        case 46:
	        	chinese = "四十六";break;
	        case 47:
	        	chinese = "四十七";break;
	        case 48:
	        	chinese = "四十八";break;
	        case 49:
	        	chinese = "四十九";break;
	        case 50:
	        	chinese = "五十";break;
	        case 51:
	        	chinese = "五十一";break;
	        case 52:
	        	chinese = "五十二";break;
	        case 53:
	        	chinese = "五十三";break;
	        case 54:
	        	chinese = "五十四";break;
	        case 55:
	        	chinese = "五十五";break;
	        case 56:
	        	chinese = "五十六";break;
	        case 57:
	        	chinese = "五十七";break;
	        case 58:
	        	chinese = "五十八";break;
	        case 59:
	        	chinese = "五十九";break;
        }
        return chinese;
    }
    
    /**
     * First match wins, so the exact-midnight check must come before the 0..4 range. 9:00 falls in
     * 早上 here, since no separate morning branch exists. 18:10 fails the hour < 18 test and lands
     * in 晚间.
     */
    private String periodOfDay(Calendar now) {
        String chinese = "";
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        if (hour == 0 && min == 0) {
            chinese = "午夜";  // 0:00
        } else if(hour >= 0 && hour < 5) {
            chinese = "凌晨";  // 0:01 - 4:59
        } else if(hour >= 5 && (hour <= 10 || (hour == 11 && min <= 30))) {
            chinese = "早上";  // 5:00 - 11:30
        } else if(hour == 11 || (hour == 12 && min <= 30)) {
            chinese = "中午";  // 11:31:00 - 12:30:00
        } else if(hour >= 12 && hour < 18) {
            chinese = "下午";  // 12:31:00 - 17:59:00
        } else if(hour >= 18 && hour < 23) {
            chinese = "晚间";  // 18:00:00 - 22:59:00
        } else if(hour == 23 && min <= 59) {
        	chinese = "晚上";  // 23:00 - 23:59
        }
        return chinese;
    }
    
    /**
     * The minute is read first because the 24-hour branch needs it to spot exact midnight.
     */
    private String formatClock(Calendar now, boolean is24Hour, boolean showSeconds) {
        String time = "";
        int hour, second, min;
        min = now.get(Calendar.MINUTE);
        if(is24Hour) {
            hour = now.get(Calendar.HOUR_OF_DAY);
            // Only 0:00 becomes 24 in 24-hour mode. 0:01 keeps hour 0.
            if (hour == 0 && min == 0) {
                hour = 24;
            }
        }else {
            hour = now.get(Calendar.HOUR);
            // Calendar.HOUR gives 0 at noon and midnight, and both are shown as 12.
            if(hour == 0)
                hour = 12;
        }
        
        time = toChineseNumber(hour, true) + "點";
        // With seconds off, an on-the-hour time gets 整. With seconds on, minute 0 adds nothing, so
        // the seconds follow the hour directly.
        if (min == 0 && !showSeconds) {
            time += "整";
        } else if(min >= 1 && min <= 9) {
            // Minutes pass addLiang as true, so 3:02 reads 三點零两分. Minute 12 is unaffected and
            // reads 十二, because only the single number 2 maps to 两.
            time += (toChineseNumber(0, true) + toChineseNumber(min, true) + "分");
        } else if(min >= 10 && min <= 59) {
            time += (toChineseNumber(min, true) + "分");
        }
        if(showSeconds) {
        	second = now.get(Calendar.SECOND);
        	// Only exact hour-and-zero-seconds gets 整. Seconds use 二, unlike minutes, so 3:05:02
        	// reads 三點零五分二秒.
        	if (min == 0 && second == 0) {
                time += "整";
            } else {
            	time += (toChineseNumber(second, false) + "秒");
            }
        }
        return time;
    }
    
    /**
     * The hour is always 12-hour here, whatever the clock setting. 16:45 gives 四點三刻.
     */
    private String formatCasual(Calendar now) {
        String time = "";
        int min, hour;
        hour = now.get(Calendar.HOUR);
        if(hour == 0)
            hour = 12;
        min = now.get(Calendar.MINUTE);
        
        time = toChineseNumber(hour, true) + "點";
        if(min == 0) {
            time += "整";
        }else if(min >= 1 && min <= 9) {
            time += (toChineseNumber(0, true) + toChineseNumber(min, true) + "分");
        }else if(min == 15) {
        	time += "一刻";
        }else if(min == 30) {
            time += "半";
        }else if(min == 45) {
        	time += "三刻";
        }else if(min >= 10 && min <= 59) {
            time += (toChineseNumber(min, true) + "分");
        }
        return time;
    }

	/**
	 * COMMON style ignores is24Hour and showSeconds and uses periodOfDay. Other styles add only 上午
	 * or 下午 from AM_PM, and only when not in 24-hour mode. The prefix goes on last so it stays in
	 * front of the period word.
	 */
	@Override
	public String format(Calendar calendar, boolean is24Hour, ClockStyle style, boolean withPeriod, boolean withPrefix, boolean showSeconds) {
		String time;
		if (style == ClockStyle.COMMON) {
			time = formatCasual(calendar);
	        if (withPeriod) {
				time = periodOfDay(calendar) + time;
			}
		} else {
			time = formatClock(calendar, is24Hour, showSeconds);
			if (withPeriod && !is24Hour) {
				if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
					time = "下午" + time;
				} else {
					time = "上午" + time;
				}
			}
		}
		if (withPrefix) {
			time = "現在是" + time;
		}
		return time;
	}

	/**
	 * Always reports itself as available.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}
}
