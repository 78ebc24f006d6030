/*
 * Handles media button intents delivered to a MediaSession on Lollipop and later, routing each key
 * code to one of seven shared click detectors that report to a single listener. Unlike the
 * broadcast receiver, a key reaches its detector only when setKeyState has armed it, and nothing
 * is aborted: after routing, the intent also goes through the base class's handling.
 */
package com.talratro.android.headsetbutton;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Build;
import android.view.KeyEvent;

import com.talratro.android.util.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class HeadsetButtonSessionCallback extends MediaSession.Callback
{
	/**
	 * Static and separate from HeadsetButtonReceiver's detectors, so arming a key here does not
	 * arm it there; every callback instance shares these.
	 */
	public static final ClickDetector headsetHookHandler = new ClickDetector();
	public static final ClickDetector playPauseHandler = new ClickDetector();
	public static final ClickDetector stopHandler = new ClickDetector();
	public static final ClickDetector nextHandler = new ClickDetector();
	public static final ClickDetector previousHandler = new ClickDetector();
	public static final ClickDetector rewindHandler = new ClickDetector();
	public static final ClickDetector fastForwardHandler = new ClickDetector();
	/**
	 * Set only through setContext and passed on to handleMediaButton.
	 */
	private Context context = null;
	
	private void handleMediaButton(Context context, Intent intent)
	{
		Logger.info("HeadsetButtonServiceApi21", "Media button pressed");
		
		KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		Logger.info("HeadsetButtonServiceApi21", event.toString());
		
		// Only the first matching branch runs; keys with a disarmed detector, and unknown codes,
		// are logged above and otherwise ignored.
		if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))
		{
			int code = event.getKeyCode();
			
			if(code == KeyEvent.KEYCODE_HEADSETHOOK && headsetHookHandler != null && headsetHookHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_HEADSETHOOK");
				headsetHookHandler.onKeyEvent(event);
			}
			else if((code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE) && 
					playPauseHandler != null && playPauseHandler.isEnabled())
			{
				// MEDIA_PLAY and MEDIA_PAUSE share the play-pause detector, which setKeyState arms
				// only through MEDIA_PLAY_PAUSE.
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_PLAY_PAUSE");
				playPauseHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_STOP && stopHandler != null && stopHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_STOP");
				stopHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_NEXT && nextHandler != null && nextHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_NEXT");
				nextHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_PREVIOUS && previousHandler != null && previousHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_PREVIOUS");
				previousHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_REWIND && rewindHandler != null && rewindHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_REWIND");
				rewindHandler.onKeyEvent(event);
			}
			else if(code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD && fastForwardHandler != null && fastForwardHandler.isEnabled())
			{
				Logger.info("HeadsetButtonServiceApi21", "HeadsetButtonEvent.KEYCODE_MEDIA_FAST_FORWARD");
				fastForwardHandler.onKeyEvent(event);
			}
		}
	}
	
	/**
	 * Always returns true; a null context is stored as is.
	 */
	public boolean setContext(Context context)
	{
		this.context = context;
		return true;
	}
	
	/**
	 * An instance method, but it writes the static detectors, so the last listener set wins for
	 * every instance. Returns false and changes nothing on null.
	 */
	public boolean setListener(ClickEventListener listener)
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
	 * buttonDown arms or disarms the detector for code and eventTime goes to its setClickTimeout;
	 * for example, setKeyState(true, KEYCODE_MEDIA_NEXT, t) lets the next NEXT intent reach
	 * nextHandler. Other codes return false.
	 */
	public boolean setKeyState(boolean buttonDown, int code, long eventTime)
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
	public boolean onMediaButtonEvent(Intent mediaButtonIntent)
	{       
	    Logger.debug("HeadsetButtonServiceApi21", "MediaSessionService got event");
	    
	    handleMediaButton(context, mediaButtonIntent);
	    // Routing comes before the base call, whose result is returned, so the framework's default
	    // handling of the button still runs after the detectors see it.
	    return super.onMediaButtonEvent(mediaButtonIntent);
	}
	
	
}
