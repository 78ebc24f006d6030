package DalriDor.App;

import android.widget.CompoundButton;

/**
 * Restyles its row whenever the toggle changes.
 */
class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final ScheduleAdapter adapter;

    private final ScheduleViewHolder holder;

    ToggleCheckListener(ScheduleAdapter adapter, ScheduleViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // set style
        this.adapter.styleRow(this.holder, isChecked);
    }
}
