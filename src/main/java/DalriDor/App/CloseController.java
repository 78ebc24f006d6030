/*
 * Arms one CallbackTimer that finishes the host activity when it fires. update chooses the delay:
 * the hour timer of HourSettings first, else the auto close delay in seconds, else no timer.
 * running mirrors whether the timer was started, and cancelTimer also disables the hour timer so a
 * later update does not rearm it.
 */
package DalriDor.App;

import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Runs the close timer of the clock screen from the hour timer, or else from the auto close
 * settings.
 */
class CloseController implements TimerCallback
{
    final ClockFragment fragment;
    final CallbackTimer timer = new CallbackTimer();
    boolean running = false;

    CloseController(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Milliseconds from now until the 12-hour clock next shows hour:00.
     */
    static long millisUntilHour(Calendar now, int hour)
    {
        // Cloned so the caller's calendar is not moved. At 14:30 with hour 3: 03:00 today is not
        // after now, so 12 hours are added, giving 15:00 and 1,800,000 ms.
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        while (!at.after(now))
            at.add(Calendar.HOUR_OF_DAY, 12);
        return at.getTimeInMillis() - now.getTimeInMillis();
    }

    void update()
    {
        timer.cancel();
        running = false;
        // -1 marks no timer; a delay of zero still schedules one.
        long delay = -1;
        if (fragment.settings.enabled)
            delay = millisUntilHour(Calendar.getInstance(), fragment.settings.hour);
        else if (fragment.store.isOpenAppAutoClose())
            delay = fragment.store.getAutoCloseDelay() * DateUtils.SECOND_IN_MILLIS;

        if (delay >= 0)
        {
            timer.schedule(delay, this);
            running = timer.start();
            // The close dialog opens on its own only the first time a timer is armed.
            if (!fragment.store.isCloseDialogShownFirstTime())
            {
                fragment.showCloseDialog();
                fragment.store.setCloseDialogShownFirstTime(true);
            }
        }
    }

    void cancelTimer()
    {
        timer.cancel();
        running = false;
        fragment.settings.setEnabled(false);
    }

    @Override
    public void onTimeout()
    {
        running = false;
        // A detached fragment has no activity to finish.
        if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }
}
