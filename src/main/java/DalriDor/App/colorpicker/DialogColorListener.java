/*
 * Passes a chosen color to the dialog's own listener and then dismisses the dialog, so the
 * callback runs before the dialog closes.
 */
package DalriDor.App.colorpicker;

class DialogColorListener implements ColorSelectListener {

	final ColorPickerDialog dialog;
	
	DialogColorListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onColorSelected(int color) {
		dialog.colorListener.onColorSelected(color);
		dialog.dismiss();
	}
}
