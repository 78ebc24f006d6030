/*
 * Long-press handler for one schedule row that shows a short toast with the row's position. The
 * toast calls it a disabled item when the row's toggle is off. Returning true marks the long press
 * as consumed, so Android does not treat it as a normal click as well.
 */
package DalriDor.App;

import android.view.View;
import android.widget.Toast;

class ItemLongClickListener implements View.OnLongClickListener
{
    final ScheduleAdapter adapter;

    private final ScheduleViewHolder holder;
    private final int position;

    ItemLongClickListener(ScheduleAdapter adapter, ScheduleViewHolder holder, int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (this.holder.toggleButton.isChecked())
        {
            Toast.makeText(this.adapter.activity, "You have chosen the item: " + this.position, Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this.adapter.activity, "You have chosen the disabled item: " + this.position, Toast.LENGTH_SHORT).show();
        }

        return true;
    }
}
