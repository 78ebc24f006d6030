/*
 * Dialog button handler that asks the given ClockFragment's controller to cancel its timer,
 * whichever button was pressed.
 */
package DalriDor.App;

import android.content.DialogInterface;

class CancelTimerClickListener implements DialogInterface.OnClickListener
{
    final ClockFragment fragment;

    CancelTimerClickListener(ClockFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
        fragment.controller.cancelTimer();
    }
}
