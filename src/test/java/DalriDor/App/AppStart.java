package DalriDor.App;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the launcher activity of the manifest with the real service, prints the clock
 * and saves a screenshot as target/clock.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		Activity activity = new AppHost().launch().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Clock: " + ((TextView) screen.findViewById(R.id.timeDisplay)).getText()
				+ " " + ((TextView) screen.findViewById(R.id.ampm_text)).getText());
		System.out.println("Date:  " + ((TextView) screen.findViewById(R.id.dateDisplay)).getText());

		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/clock.png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
