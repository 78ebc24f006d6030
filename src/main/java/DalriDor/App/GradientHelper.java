/*
 * Gives a LinearLayout a background built from one color and a percentage. At 100 the background
 * is a flat color. Any other value gives a radial gradient from the color to a near-black shade of
 * the same hue. The gradient's radius scales with the held Activity's screen width in portrait and
 * its height otherwise. The two public methods differ only in which View setter applies the
 * drawable.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class GradientHelper
{
	/**
	 * May be null; then both metric readers return unfilled DisplayMetrics, and makeGradient takes
	 * the height branch.
	 */
	private Activity activity = null;
	
	public GradientHelper(Activity callerActivity)
	{
		this.activity = callerActivity;
	}
	
	/**
	 * Maps a percentage to a radius multiplier: 0 gives 0.6, 40 gives 1.0, 60 gives 1.2.
	 */
	private float toScaleFactor(int value)
	{
		return (float)value / 100.0f + 0.6f;
	}
	
	private int getScreenWidth()
	{
	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    
	    // Any failure is swallowed, and the unfilled metrics are returned.
	    try
	    {
	    	if (this.activity != null)
	    		this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    }
	    catch (Exception e)
	    {
	    }

	    return outMetrics.widthPixels;
	}	

	private GradientDrawable makeGradient(int color, float gradientRadiusFactor)
	{
		int colors[] = new int[2];
		
		float hsv[] = new float[3];

		Color.colorToHSV(color, hsv);
		
		// Keeps hue and saturation but cuts brightness to 5%, so a value of 0.8 becomes 0.04 for
		// the outer color.
		hsv[2] = hsv[2] * 0.05f;
		
		colors[0] = color;
		colors[1] = Color.HSVToColor(hsv);

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);

		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT); 

		// A null activity skips the orientation check and uses getScreenHeight, which is itself
		// null-guarded.
		if (this.activity != null && this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			gradient.setGradientRadius(gradientRadiusFactor * this.getScreenWidth());
		else
			gradient.setGradientRadius(gradientRadiusFactor * this.getScreenHeight());

		gradient.setDither(true);
		
		return(gradient);		
	}
	
	private int getScreenHeight()
	{
	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    
	    // As in getScreenWidth, failures leave the metrics unfilled.
	    try
	    {
	    	if (this.activity != null)
	    		this.activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    }
	    catch (Exception e)
	    {
	    }

	    return outMetrics.heightPixels;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackgroundForProgress(int backgroundColor, int backgroundGradientRadiusFactor, LinearLayout view)
	{
		// Only exactly 100 gives a flat color; values above or below it all get a gradient.
		if (backgroundGradientRadiusFactor==100)
			view.setBackgroundColor(backgroundColor);
		else
			view.setBackground(makeGradient(backgroundColor, this.toScaleFactor(backgroundGradientRadiusFactor)));
	}	
	
	/**
	 * Same as setBackgroundForProgress but uses setBackgroundDrawable, which does not need the
	 * JELLY_BEAN target.
	 */
	public void setBackgroundCompat(int backgroundColor, int backgroundGradientRadiusFactor, LinearLayout view)
	{
		if (backgroundGradientRadiusFactor==100)
			view.setBackgroundColor(backgroundColor);
		else
			view.setBackgroundDrawable(makeGradient(backgroundColor, this.toScaleFactor(backgroundGradientRadiusFactor)));		
	}	
}
