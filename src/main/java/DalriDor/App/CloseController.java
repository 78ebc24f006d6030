package DalriDor.App;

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

    void update()
    {
        timer.cancel();
        running = false;
        long delay = -1;
        if (fragment.settings.enabled)
            delay = ClockFragment.millisUntilHour(Calendar.getInstance(), fragment.settings.hour);
        else if (fragment.store.isOpenAppAutoClose())
            delay = fragment.store.getAutoCloseDelay() * 1000L;

        if (delay >= 0)
        {
            timer.schedule(delay, this);
            running = timer.start();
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
        if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }
}
