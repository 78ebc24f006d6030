package DalriDor.App;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
* Monitors the phone call state and notifies interested listeners in the
* CallEvent enumeration format.
*/
public class PhoneCallMonitor extends PhoneStateListener
{
    /**
     * Must be non-null; every handled state calls it without a check.
     */
    private CallEventListener listener = null;

    /**
     * Constructor.
     * @param listener CallEventListener implementation which can be notified of call state changes 
     */
    public PhoneCallMonitor(CallEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        // Ringing and off-hook both report BEGINS, idle reports ENDS, and any other state is
        // ignored.
        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:
                this.listener.onCallEvent(CallEvent.ENDS);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.listener.onCallEvent(CallEvent.BEGINS);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                this.listener.onCallEvent(CallEvent.BEGINS);
                break;
        }
    }
}
