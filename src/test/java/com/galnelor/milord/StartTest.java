/*
 * Checks the app's start path under Robolectric: the splash opens the guide on first start and the
 * main screen on later starts, a stored user is refreshed from the server at launch, pressing back
 * during the splash opens nothing, and the login-info request answers code 2 for a token the
 * server does not know. TestSupport.launch builds the splash and runs the clock until it starts an
 * activity, and next builds that activity from the recorded intent. The stub server is started
 * before each test so requests reach it.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galnelor.milord.activity.GuideActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.SettingsActivity;
import com.galnelor.milord.activity.WelcomeActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetLoginInfoHttp;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void firstStartShowsGuideThenMainLaterStartGoesToMain() {
		assertEquals(GuideActivity.class.getName(), TestSupport.launch());
		GuideActivity guide = TestSupport.next(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps to the third page without animation; the short idle lets the pager lay it out.
		pager.setCurrentItem(2, false);
		TestSupport.idleFor(100);
		View start = null;
		// The pager also keeps neighbouring pages as children, so the start button is taken from
		// the page where it is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.iv_start_very_zhun);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();
		MainActivity main = TestSupport.next(MainActivity.class);
		assertTrue(MainActivity.isDisplay);
		assertTrue(guide.isFinishing());
		// The update check has logged exactly once on this first start.
		assertEquals(1, ShadowLog.getLogsForTag("Milord_Update").size());

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.update_switch).performClick();
		TestSupport.idleFor(500);
		// After the update switch is flipped, the next launch skips the guide and the update log
		// count stays at one.
		assertEquals(MainActivity.class.getName(), TestSupport.launch());
		TestSupport.next(MainActivity.class);
		assertEquals(1, ShadowLog.getLogsForTag("Milord_Update").size());
	}

	@Test
	public void startWithStoredUserRefreshesItFromServer() {
		User user = TestSupport.signIn("13800000000", "123456");
		user.nickname = "stale";
		// The stale nickname is saved only locally, so the server still holds the real one.
		new StorageUtil<User>(User.class, MyApplication.getInstance()).save(user);

		TestSupport.launch();
		User refreshed = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		assertEquals(user.uid, refreshed.uid);
		// Launching must replace the local nickname with the server's while keeping the same uid.
		assertTrue(!"stale".equals(refreshed.nickname));
	}

	@Test
	public void backDuringSplashOpensNothing() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Field field = WelcomeActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(welcome);
		// Waits until the splash's message with what 0 is queued before pressing back.
		TestSupport.idleUntil(() -> handler.hasMessages(0));
		welcome.onBackPressed();
		// 5000 ms are run so that any pending splash delay would fall due.
		TestSupport.idleFor(5000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void unknownTokenGivesCodeTwo() {
		User user = new User();
		user.uid = "u1";
		user.token = "unknown";
		new StorageUtil<User>(User.class, MyApplication.getInstance()).save(user);
		final MyHttpResponse[] answer = new MyHttpResponse[1];
		// Starting from a non-null User means assertNull proves that the listener itself received
		// null.
		final User[] data = {new User()};
		new GetLoginInfoHttp().start(null, new BaseHttp.OnResponseListener<User>() {
			@Override
			public void onResponseListener(MyHttpResponse response, User user) {
				answer[0] = response;
				data[0] = user;
			}
		}, null);
		TestSupport.idleUntil(() -> answer[0] != null);
		assertEquals(2, answer[0].code);
		assertNull(data[0]);
	}
}
