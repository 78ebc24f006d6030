package DalriDor.App;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list preference that lets the user tick several entries. The chosen entry values are stored as
 * one string joined by commas, e.g. "0,1,2".
 */
public class MultiSelectListPreference extends ListPreference
{
    private static final String SEPARATOR = ",";

    /**
     * One flag for each entry, filled by MultiChoiceListener while the dialog is open.
     */
    boolean[] checkedItems = new boolean[0];

    public MultiSelectListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Joins the items' texts with the separator between them; an empty list gives "".
     */
    public static String join(List items, String separator)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++)
        {
            if (i > 0) sb.append(separator);
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // The ticks start from the stored value; the dialog keeps its OK and Cancel buttons.
        CharSequence[] values = getEntryValues();
        List<String> chosen = Arrays.asList(getValue() == null ? new String[0] : getValue().split(SEPARATOR));
        checkedItems = new boolean[values.length];
        for (int i = 0; i < values.length; i++)
        {
            checkedItems[i] = chosen.contains(values[i].toString());
        }
        builder.setMultiChoiceItems(getEntries(), checkedItems, new MultiChoiceListener(this));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        if (positiveResult)
        {
            CharSequence[] values = getEntryValues();
            List<CharSequence> chosen = new ArrayList<CharSequence>();
            for (int i = 0; i < values.length; i++)
            {
                if (checkedItems[i]) chosen.add(values[i]);
            }
            String value = join(chosen, SEPARATOR);
            if (callChangeListener(value)) setValue(value);
        }
    }
}
