/*
 * Shows a title-less dialog with a transparent background whose only content is a ColorWheelView.
 * The wheel reports a confirmed color to a DialogColorListener, which passes it on to the listener
 * given to this dialog and then dismisses the dialog.
 */
package DalriDor.App.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class ColorPickerDialog extends Dialog {
	
	/**
	 * Package-private so that DialogColorListener can forward the selection to it.
	 */
	ColorSelectListener colorListener;
	private int width;
	private int height;
	private int radius;
	private int strokeWidth;

	private int initialColor;
	
	public ColorPickerDialog(Context ctx, ColorSelectListener listener, int initialColor) {
		super(ctx);
		colorListener = listener;
		this.initialColor = initialColor;
	}
	
	/**
	 * Call this before the dialog is first shown. onCreate copies these values into the wheel, and
	 * any left unset reach it as 0.
	 */
	public void setWheelLayout(int w, int h, int r, int strokeWidth) {
		width = w;
		height = h;
		radius = r;
		this.strokeWidth = strokeWidth;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The wheel gets this wrapper instead of colorListener so that a selection also closes the
		// dialog.
		DialogColorListener listener = new DialogColorListener(this);
		// requestWindowFeature has to run before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorWheelView wheel = new ColorWheelView(getContext(), listener, initialColor, strokeWidth);
		wheel.setGeometry(width, height, radius);
		setContentView(wheel);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
