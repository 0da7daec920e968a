package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.milord.activity.WelcomeActivity;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ConfigPasswordHttp;
import com.galnelor.milord.http.LoginHttp;
import com.galnelor.milord.http.SendCodeHttp;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Drives the app as the host would: runs the main looper while background work finishes, and
 * starts the activities that the app asks for.
 */
public class TestSupport {
	private static StubServer server;

	/**
	 * The stand-in server, started once and kept for the whole run; the app is pointed at it
	 * before UrlList is first read.
	 */
	public static StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
			System.setProperty("milord.baseUrl", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** Signs in through the app's LoginHttp, which stores the user; returns it. */
	public static User signIn(String phone, String password) {
		MyHttpParams params = new MyHttpParams();
		params.put("phone", phone);
		params.put("password", password);
		return login(params);
	}

	/**
	 * Signs in with the SMS code the stand-in sends, as the code screen does; a new phone is
	 * registered (a fresh user whose only member is the user). Returns the stored user.
	 */
	public static User signInByCode(String phone) {
		server();
		final Boolean[] sent = new Boolean[1];
		MyHttpParams params = new MyHttpParams();
		params.put("phone", phone);
		params.put("flag", "login");
		new SendCodeHttp().start(params, (response, ok) -> sent[0] = ok, null);
		idleUntil(() -> sent[0] != null);
		params = new MyHttpParams();
		params.put("phone", phone);
		params.put("code", server.lastCode(phone));
		return login(params);
	}

	private static User login(MyHttpParams params) {
		server();
		final User[] user = new User[1];
		new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
			@Override
			public void onResponseListener(MyHttpResponse response, User data) {
				user[0] = data;
			}
		}, null);
		idleUntil(() -> user[0] != null);
		return user[0];
	}

	/**
	 * Registers a new user as the app does (SMS code sign-in, then a password) and leaves the user
	 * stored; returns it. For tests that change a user's state.
	 */
	public static User register(String phone, String password) {
		call(new SendCodeHttp(), "phone", phone, "flag", "login");
		call(new LoginHttp(), "phone", phone, "code", server().lastCode(phone));
		call(new ConfigPasswordHttp(), "phone", phone, "password", password);
		return new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
	}

	/** Sends one request through one of the app's http classes and waits for its answer. */
	public static <T> MyHttpResponse call(BaseHttp<T> http, String... keysAndValues) {
		server();
		MyHttpParams params = new MyHttpParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		final MyHttpResponse[] answer = new MyHttpResponse[1];
		http.start(params, new BaseHttp.OnResponseListener<T>() {
			@Override
			public void onResponseListener(MyHttpResponse response, T data) {
				answer[0] = response;
			}
		}, null);
		idleUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Runs the action while that path answers 500, and waits for the failed request's toast. */
	public static void whileFailing(String path, Runnable action) {
		int toasts = ShadowToast.shownToastCount();
		server().fail(path, true);
		try {
			action.run();
			idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		} finally {
			server().fail(path, false);
		}
	}

	/** Runs the main looper until the condition holds; network and worker threads run meanwhile. */
	public static void idleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Pulls a pull-to-refresh view down from its top, as a finger does. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		for (int y = 20; y <= 420; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 20 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 440, MotionEvent.ACTION_UP, 100, 420, 0));
	}

	/** Lets the clock run by the given time, running what falls due. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/**
	 * Starts the app's launcher activity and runs the clock past the splash; returns the name of
	 * the activity that the splash opens (not yet created: see next).
	 */
	public static String launch() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idleUntil(() -> {
			idleFor(1000);
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName();
	}

	/** The next activity the app started, created and shown. */
	public static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the app starts an activity of this type, then creates it as next does. */
	public static <T extends Activity> T awaitNext(Class<T> type) {
		idleUntil(() -> {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return intent != null && type.getName().equals(intent.getComponent().getClassName());
		});
		return next(type);
	}

	/** Each visible view's id and text, one line each. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		describe(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void describe(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		String id = view.getId() == View.NO_ID ? null : name(view);
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (id != null || (text != null && text.length() > 0)) {
			out.append(view.getClass().getSimpleName()).append(' ').append(id == null ? "-" : id)
					.append(text == null ? "" : " \"" + text + "\"").append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}

	private static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return String.valueOf(view.getId());
		}
	}
}
