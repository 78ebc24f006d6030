/*
 * On OK, rounds the bar's progress plus min up to a multiple of step and saves it under prefKey
 * through the owner's SettingsStore. For decimal bars the stored int stays in tenths. Nothing is
 * saved when the owner has no store.
 */
package DalriDor.App;

import android.content.DialogInterface;
import android.widget.SeekBar;

class SeekBarConfirmListener implements DialogInterface.OnClickListener
{
    private final String prefKey;
    private final SeekBar bar;
    private final int min;
    private final int step;
    final SeekBarDialog owner;

    SeekBarConfirmListener(SeekBarDialog owner, String prefKey, SeekBar bar, int min, int step)
    {
        this.owner = owner;
        this.prefKey = prefKey;
        this.bar = bar;
        this.min = min;
        this.step = step;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (owner.prefsWriter != null)
        {
            int val = (int) Math.ceil((bar.getProgress() + min) / (double) step) * step;
            owner.prefsWriter.setIntPreference(prefKey, val);
        }
    }
}
