package com.talratro.android.util;

/**
 * Logging stub; all methods currently do nothing.
 */
public class Logger {
	/** 
     * Send a logger message with level INFO.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void info(String tag, String msg) {
    }
	
	/** 
     * Send a logger message with level DEBUG.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void debug(String tag, String msg) {
    }
	
	/** 
     * Send a logger message with level ERROR.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void error(String tag, String msg) {
    }
	
	/** 
     * Send a logger message with level WARNING.
     * @param tag Used to identify the source of a log message. It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
	public static void warn(String tag, String msg) {
	}
}
