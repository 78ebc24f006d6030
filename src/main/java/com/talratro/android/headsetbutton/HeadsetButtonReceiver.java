/*
 * Receives media button broadcasts and routes each key code to one of seven shared click
 * detectors, which all report to a single listener. setListener gives every detector the same
 * listener, and setKeyState arms or disarms the detector for one key code. On API 14 and later a
 * matching key is taken whether or not its detector is armed. If the broadcast is ordered, it is
 * aborted so lower-priority receivers do not also act on it.
 */
package com.talratro.android.headsetbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import com.talratro.android.util.Logger;

public class HeadsetButtonReceiver extends BroadcastReceiver 
{
	/**
	 * Static so the instance the system creates for each broadcast shares the detectors that the
	 * service configured.
	 */
	public static final ClickDetector headsetHookHandler = new ClickDetector();
	public static final ClickDetector playPauseHandler = new ClickDetector();
	public static final ClickDetector stopHandler = new ClickDetector();
	public static final ClickDetector nextHandler = new ClickDetector();
	public static final ClickDetector previousHandler = new ClickDetector();
	public static final ClickDetector rewindHandler = new ClickDetector();
	public static final ClickDetector fastForwardHandler = new ClickDetector();
	
	/**
	 * Returns false and leaves every detector unchanged when listener is null.
	 */
	public static boolean setListener(ClickEventListener listener)
	{
		boolean bReturnValue = (listener != null);
		
		if(bReturnValue)
		{
			headsetHookHandler.setListener(listener);
			playPauseHandler.setListener(listener);
			stopHandler.setListener(listener);
			nextHandler.setListener(listener);
			previousHandler.setListener(listener);
			rewindHandler.setListener(listener);
			fastForwardHandler.setListener(listener);
		}
		
		return bReturnValue;
	}
	
	/**
	 * buttonDown arms or disarms the detector for code, and eventTime is handed to its
	 * setClickTimeout. Codes with no case return false and change nothing; onReceive also routes
	 * MEDIA_PLAY and MEDIA_PAUSE to the play-pause detector, but only MEDIA_PLAY_PAUSE arms it
	 * here.
	 */
	public static boolean setKeyState(boolean buttonDown, int code, long eventTime)
	{
		boolean bReturnValue = true;
		
		switch(code)
		{
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				playPauseHandler.setEnabled(buttonDown);
				playPauseHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_HEADSETHOOK:
				headsetHookHandler.setEnabled(buttonDown);
				headsetHookHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_MEDIA_STOP:
				stopHandler.setEnabled(buttonDown);
				stopHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				nextHandler.setEnabled(buttonDown);
				nextHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				previousHandler.setEnabled(buttonDown);
				previousHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_MEDIA_REWIND:
				rewindHandler.setEnabled(buttonDown);
				rewindHandler.setClickTimeout(eventTime);
				break;
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				fastForwardHandler.setEnabled(buttonDown);
				fastForwardHandler.setClickTimeout(eventTime);
				break;
			default:
				bReturnValue = false;
				break;
		}
		
		return bReturnValue;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Logger.info("HeadsetButtonService", "Headset button pressed");
		
		KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Logger.info("HeadsetButtonService", event.toString());
		
		// Only the first matching branch runs; an unknown code, or a disarmed detector below API
		// 14, falls through and the broadcast carries on to other receivers.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
		{
			int code = event.getKeyCode();
			
			// For example, a HEADSETHOOK press on API 19 lands here even if setKeyState never
			// armed the hook detector, because the SDK check alone makes the condition true.
			if(code == KeyEvent.KEYCODE_HEADSETHOOK && headsetHookHandler != null && (headsetHookHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_HEADSETHOOK");
				// abortBroadcast is only valid on an ordered broadcast, hence the check; aborting
				// keeps lower-priority receivers from also acting on the key.
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				headsetHookHandler.onKeyEvent(event);
			}
			else if((code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE) && 
					playPauseHandler != null && (playPauseHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_PLAY_PAUSE");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				playPauseHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_STOP && stopHandler != null && (stopHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_STOP");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				stopHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_NEXT && nextHandler != null && (nextHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_NEXT");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				nextHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_PREVIOUS && previousHandler != null && (previousHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_PREVIOUS");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				previousHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_REWIND && rewindHandler != null && (rewindHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_REWIND");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				rewindHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && fastForwardHandler != null && (fastForwardHandler.isEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			{
				Logger.info("HeadsetButtonService", "HeadsetButtonEvent.KEYCODE_MEDIA_FAST_FORWARD");
				if(isOrderedBroadcast())
				{
					abortBroadcast();
				}
				fastForwardHandler.onKeyEvent(event);
			}
		}	
	}
}
