/*
 * Lets a caller schedule a timeout with a TimerCallback, then start or cancel it, and passes the
 * timer's timeout on to that callback. The calls must come in order: schedule first builds a new
 * TimeoutTimer with this object as its listener and sets armed. Until then, start and cancel do
 * nothing and return false.
 */
package DalriDor.App;

import com.talratro.android.util.TimeoutListener;
import com.talratro.android.util.TimeoutTimer;

// this implements a wrapper around TimeoutTimer class which allows for
// somewhat easier usage
public class CallbackTimer implements TimeoutListener
{
    private TimeoutTimer timer = null;
    private TimerCallback callback = null;
    private boolean armed = false;

    public boolean start()
    {
        boolean isSuccess = false;
        if (armed)
        {
            timer.start();
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Scheduling does not start the timer. A null callback returns false and leaves any earlier
     * schedule as it was.
     */
    public boolean schedule(long timeout, TimerCallback callback)
    {
        boolean isSuccess = true;
        if (callback != null)
        {
            if (armed)
            {
                timer.cancel();
            }
            this.timer = new TimeoutTimer(timeout, this);
            this.callback = callback;
            this.armed = true;
        }
        else
        {
            isSuccess = false;
        }
        return isSuccess;
    }

    public boolean cancel()
    {
        boolean isSuccess = false;
        if (armed)
        {
            timer.cancel();
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onTimeout()
    {
        callback.onTimeout();
    }
}
