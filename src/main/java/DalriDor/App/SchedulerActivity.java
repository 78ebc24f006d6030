/*
 * Shows the scheduler list over a background built from the night-clock colors in SettingsStore.
 * At factor 100 the background is flat; otherwise it is a radial gradient to a near-black shade,
 * with a radius that follows screen width in portrait and height otherwise. On Honeycomb and later
 * it requests action-bar features and the Holo theme before setContentView. Older versions drop
 * the title. A fixed string array fills the list through ScheduleAdapter, and the menu's add item
 * only shows a toast.
 */
package DalriDor.App;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

public class SchedulerActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private SettingsStore settings = null;	
	
	/**
	 * Maps a percentage to a radius multiplier: 60 gives 1.2, and 100 would give 1.6 but is shown
	 * flat.
	 */
	private float toScaleFactor(int value)
	{
		return (float)value / 100.0f + 0.6f;
	}
	
	private GradientDrawable makeGradient(int color, float gradientRadiusFactor)
	{
		int colors[] = new int[2];
		
		float hsv[] = new float[3];

		Color.colorToHSV(color, hsv);
		
		// Keeps hue and saturation and cuts brightness to 5% for the outer color.
		hsv[2] = hsv[2] * 0.05f;
		
		colors[0] = color;
		colors[1] = Color.HSVToColor(hsv);

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);

		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT); 

		// In portrait the radius scales with width; in any other orientation it scales with
		// height.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			gradient.setGradientRadius(gradientRadiusFactor * this.getScreenWidth());
		else
			gradient.setGradientRadius(gradientRadiusFactor * this.getScreenHeight());

		gradient.setDither(true);
		
		return(gradient);		
	}	
	
	private int getScreenWidth()
	{
	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    
	    // Any failure is swallowed, leaving the metrics unfilled.
	    try
	    {
	        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    }
	    catch (Exception e)
	    {
	    }

	    return outMetrics.widthPixels;
	}
	
	private int getScreenHeight()
	{
	    DisplayMetrics outMetrics = new DisplayMetrics(); 
	    
	    try
	    {
	        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    }
	    catch (Exception e)
	    {
	    }

	    return outMetrics.heightPixels;
	}	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 	
	private void enableActionBarHome()
	{
		// Window features must be requested before setContentView, which onCreate calls only
		// later.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

		ActionBar actionBar = getActionBar();
		
		//add a home button
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// A semi-transparent black bar, so the gradient shows through the overlaid action bar.
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64000000")));
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void enableHoloTheme()
	{
		// The overlay lets content draw under the action bar; the top padding set later keeps the
		// list clear of it.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		this.setTheme(android.R.style.Theme_Holo);
	}	
	
	@Override
	public void onBackPressed()
	{
		this.finish();
		
		// Uses fadein/fadeout on exit, the reverse of the pair onCreate applies on entry.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.fadeinback, R.anim.fadeoutback);
		
		setTitle("Scheduler");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// The theme and overlay are set before the action bar is requested, and both come
			// before any content is added.
			this.enableHoloTheme();
			this.enableActionBarHome();
		}
		else
		{
			// Pre-Honeycomb devices get no title bar at all.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		final Window window = getWindow();
		
		// Full screen also hides the status bar.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// A fixed set of strings handed to ScheduleAdapter as the list's data.
		String values[] = new String[] {"Android", "iPhone", "WindowsMobile", "Blackberry", 
				"WebOS", "Ubuntu", "Windows7", "Max OS X", 
				"Linux", "OS/2"};
		
		this.setContentView(R.layout.scheduler);
		
		// Resource colors and 60 are fallbacks, used only if no store is available.
		int textColor = this.getResources().getColor(R.color.night_clock_text);
		int backgroundColor = this.getResources().getColor(R.color.night_clock_background);
		int gradientRadiusFactor = 60; //by percentage

		this.settings = new SettingsStore();

		if (this.settings != null)
		{
			this.settings.attach(this.getApplicationContext(), this);

			textColor = this.settings.getNightClockTextColor();
			backgroundColor = this.settings.getNightClockBackgroundColor();
			gradientRadiusFactor = this.settings.getBackgroundGradientRadiusFactor();
		}
		
		LinearLayout container = (LinearLayout) this.findViewById(R.id.schedulerListLayout);
		
		// 100 is a raw pixel value, applied only where the action bar overlays the content.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			container.setPadding(0, 100, 0, 0);	
		else
			container.setPadding(0, 0, 0, 0);	

		// Only exactly 100 gives a flat color; any other value builds a gradient.
		if (gradientRadiusFactor==100)
			container.setBackgroundColor(backgroundColor);
		else
			container.setBackgroundDrawable(makeGradient(backgroundColor, this.toScaleFactor(gradientRadiusFactor)));
		
		final ListView listview = (ListView) findViewById(R.id.schedulerListView);
		// A transparent cache hint keeps the list from painting a solid color over the background
		// while scrolling.
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setAdapter(new ScheduleAdapter(this, values));
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.scheduler_menu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean res = false;
		
		switch (item.getItemId())
		{
		    case android.R.id.home:

		    	onBackPressed();
		    	res = true;
		    	break;
		    	
		    // The add action shows only a short toast; the list is unchanged.
		    case R.id.opt_add:
		    	Toast.makeText(this, "added", Toast.LENGTH_SHORT).show();
		    	res = true;
		    	break;

		    default:
		    	res = super.onOptionsItemSelected(item);
		    	break;
		}

		return res;
	}
	
	/**
	 * No key triggers any action here.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
	}	
}
