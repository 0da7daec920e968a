package com.galnelor.milord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.galnelor.milord.activity.GuideActivity;
import com.galnelor.milord.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, as the host does it: the stand-in server is started and the app pointed at it;
 * Robolectric creates the app from its manifest and starts the launcher activity; the clock runs past the splash; the screen it lands on is printed and saved as
 * target/start.png. Run by the README's start command, not by plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		String next = TestSupport.launch();
		Activity screen = next.equals(GuideActivity.class.getName())
				? TestSupport.next(GuideActivity.class) : TestSupport.next(MainActivity.class);
		System.out.println(TestSupport.screen(screen));
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + png.getAbsolutePath());
	}
}
