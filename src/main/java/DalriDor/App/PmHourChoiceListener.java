/*
 * Dialog choice handler that turns the chosen list index into an hour and stores it in the
 * fragment's settings, with the settings enabled. It then asks the controller to update.
 */
package DalriDor.App;

import android.content.DialogInterface;

class PmHourChoiceListener implements DialogInterface.OnClickListener
{
    final ClockFragment fragment;
    private final boolean afternoon;

    PmHourChoiceListener(ClockFragment fragment, boolean afternoon)
    {
        this.fragment = fragment;
        this.afternoon = afternoon;
    }

    /**
     * With afternoon set, indices 0 to 2 map to 9 to 11 and higher indices drop by three, so index
     * 3 gives 0. Without it, the index is the hour.
     */
    private int convertHour(int hour)
    {
        if (afternoon)
        {
            switch (hour)
            {
                case 0: hour = 9; break;
                case 1: hour = 10; break;
                case 2: hour = 11; break;
                default: hour -= 3; break;
            }
        }
        return hour;
    }

    public void onClick(DialogInterface dialog, int which)
    {           
        fragment.settings.setEnabled(true);
        fragment.settings.setHour(convertHour(which));
        fragment.controller.update();
    }
}
