package com.galnelor.milord;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.galnelor.milord.activity.GuideActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: Robolectric creates the app from its manifest and starts the
 * launcher activity; the clock runs past the splash; the screen it lands on is printed and saved as
 * target/start.png. Run by the README's start command, not by plain mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		TestSupport.idleUntil(() -> {
			TestSupport.idleFor(1000);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		String next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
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
