/*
 * Callback receiving a chosen color as a packed ARGB int.
 */
package DalriDor.App.colorpicker;

public interface ColorSelectListener {

	void onColorSelected(int color);
}
