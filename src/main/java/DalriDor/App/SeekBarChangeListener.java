/*
 * Updates a dialog's value label live as its seek bar moves. It turns progress into a value with
 * the same rounding as SeekBarConfirmListener and appends the unit string.
 */
package DalriDor.App;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
    private final boolean decimal;
    private final TextView valueView;
    private final int min;
    private final int step;
    final SeekBarDialog owner;
    private final Activity activity;
    private final int unitId;

    SeekBarChangeListener(SeekBarDialog owner, boolean decimal, TextView valueView, int min, int step, Activity activity, int unitId)
    {
        this.owner = owner;
        this.decimal = decimal;
        this.valueView = valueView;
        this.min = min;
        this.step = step;
        this.activity = activity;
        this.unitId = unitId;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (this.decimal)
        {
            // Progress counts from 0, so min is added back and the sum is rounded up to a multiple
            // of step. For example, min 0, step 5, progress 7 gives ceil(1.4) times 5, which is
            // 10. Step 1 leaves the sum as it is. In decimal mode the result counts tenths, so 15
            // displays as 1.5.
            int val = (int) Math.ceil((this.min + progress) / (double) this.step) * this.step;
            String valueText = Float.toString(val / (float) 10); // decimal: 1 -> 0.1; 0 -> 0.0; -1 -> -0.1
            String unit = this.activity.getResources().getString(this.unitId);
            this.valueView.setText(valueText + unit);
        }
        else
        {
            // Same rounding shown as a whole number, so the same inputs give 10 followed by the
            // unit.
            int val = (int) Math.ceil((this.min + progress) / (double) this.step) * this.step;
            String valueText = Integer.toString(val);
            String unit = this.activity.getResources().getString(this.unitId);
            this.valueView.setText(valueText + unit);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
