/*
 * Robolectric tests of the sign-in screens. They type into fields, click buttons and wait through
 * TestSupport until replies arrive. Then they check which screen opens, what StorageUtil holds and
 * which toast appears. Results of child screens are handed back by hand with returnTo. The Inbox
 * provider feeds an SMS to the code screen.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.activity.LoginConfigPasswordActivity;
import com.galnelor.milord.activity.LoginFindPasswordActivity;
import com.galnelor.milord.activity.LoginPasswordActivity;
import com.galnelor.milord.activity.LoginSecurityCodeActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Sign in with a password, register with an SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Called before every test, ahead of any screen that sends a request.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void signInWithPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A known number leads from the login screen to the password screen.
		LoginPasswordActivity password = enterPhone(login, "13800000000", LoginPasswordActivity.class);
		type(password, R.id.edit_password, "123456");
		click(password, R.id.password_login);
		TestSupport.idleUntil(password::isFinishing);
		// The login screen finishes only once it receives the password screen's result.
		returnTo(login, password);
		assertTrue(login.isFinishing());
		assertEquals("u1", storedUser().uid);
		// After sign-in, the push alias equals the user's uid.
		assertEquals("u1", JPushInterface.getAlias());
	}

	@Test
	public void registerWithCodeFromSmsThenSetPassword() {
		String phone = "13700000401";
		Robolectric.setupContentProvider(Inbox.class, "sms");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginSecurityCodeActivity code = enterPhone(login, phone, LoginSecurityCodeActivity.class);
		// Waits until the server has issued a code for this number, so the message below can carry
		// it.
		TestSupport.idleUntil(() -> TestSupport.server().lastCode(phone) != null);
		Inbox.body = "【米罗体检】您的验证码是" + TestSupport.server().lastCode(phone) + "，10分钟内有效";
		// The change notice on the inbox lets the code screen read the message, and the 100 ms
		// idle gives it time to fill in the code.
		code.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		TestSupport.idleFor(100);
		assertEquals(TestSupport.server().lastCode(phone), text(code, R.id.input_security_code));
		click(code, R.id.security_code_login);
		TestSupport.idleUntil(code::isFinishing);
		// Code sign-in for a new number continues to the set-password screen.
		LoginConfigPasswordActivity config = TestSupport.next(LoginConfigPasswordActivity.class);
		returnTo(login, code);
		assertTrue(login.isFinishing());
		assertEquals(phone, storedUser().phone);

		type(config, R.id.edit_password, "abc123");
		click(config, R.id.config_password);
		TestSupport.idleUntil(config::isFinishing);
		// The password just set must work for a fresh sign-in.
		assertEquals(phone, TestSupport.signIn(phone, "abc123").phone);
	}

	@Test
	public void resetForgottenPasswordThenSignIn() {
		String phone = "13700000403";
		TestSupport.register(phone, "first1");
		// Registering has already sent a code, so the old one is kept to tell it apart from the
		// code the reset screen requests.
		String oldCode = TestSupport.server().lastCode(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginPasswordActivity password = enterPhone(login, phone, LoginPasswordActivity.class);
		password.findViewById(R.id.password_forget_password).performClick();
		LoginFindPasswordActivity find = TestSupport.next(LoginFindPasswordActivity.class);
		TestSupport.idleUntil(() -> !oldCode.equals(TestSupport.server().lastCode(phone)));
		type(find, R.id.input_security_code, TestSupport.server().lastCode(phone));
		type(find, R.id.edit_password, "second2");
		click(find, R.id.find_password_ok);
		TestSupport.idleUntil(find::isFinishing);

		// The password screen is still open after the reset and now accepts the new password.
		type(password, R.id.edit_password, "second2");
		click(password, R.id.password_login);
		TestSupport.idleUntil(password::isFinishing);
		assertEquals(phone, storedUser().phone);
	}

	@Test
	public void phoneIsFormattedAndButtonsWaitForFullLength() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View next = login.findViewById(R.id.login_next_btn);
		View delete = login.findViewById(R.id.delete);
		assertFalse(next.isEnabled());
		assertEquals(View.GONE, delete.getVisibility());
		type(login, R.id.login_input_mobile, "1380000");
		// Digits are shown in groups of 3, 4 and 4, separated by spaces.
		assertEquals("138 0000", text(login, R.id.login_input_mobile));
		assertFalse(next.isEnabled());
		assertEquals(View.VISIBLE, delete.getVisibility());
		((EditText) login.findViewById(R.id.login_input_mobile)).append("00009");
		assertEquals("138 0000 0000", text(login, R.id.login_input_mobile));
		assertTrue(next.isEnabled());
		delete.performClick();
		assertEquals("", text(login, R.id.login_input_mobile));
		assertFalse(next.isEnabled());

		LoginPasswordActivity password = passwordScreen("13800000000");
		View button = password.findViewById(R.id.password_login);
		// The sign-in button needs a password length within a range: six characters pass, five and
		// thirteen do not.
		type(password, R.id.edit_password, "12345");
		assertFalse(button.isEnabled());
		type(password, R.id.edit_password, "123456");
		assertTrue(button.isEnabled());
		type(password, R.id.edit_password, "1234567890123");
		assertFalse(button.isEnabled());
	}

	@Test
	public void wrongPasswordOrCodeShowsServerMessageAndStays() {
		LoginPasswordActivity password = passwordScreen("13800000000");
		type(password, R.id.edit_password, "654321");
		click(password, R.id.password_login);
		// The toast carries the server's message, and nothing is stored on failure.
		TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(password.isFinishing());
		assertNull(storedUser());

		String phone = "13700000402";
		// Opens the code screen directly; its extras use the key PhoneTAG, not the phoneTAG key
		// that the password screen reads.
		LoginSecurityCodeActivity code = Robolectric.buildActivity(LoginSecurityCodeActivity.class,
				new Intent().putExtra("PhoneTAG", phone).putExtra("TypeTAG", 0)).setup().get();
		TestSupport.idleUntil(() -> TestSupport.server().lastCode(phone) != null);
		// A three-digit code keeps the button disabled.
		type(code, R.id.input_security_code, "123");
		assertFalse(code.findViewById(R.id.security_code_login).isEnabled());
		// Types a four-digit code that is sure to differ from the issued one: 4321 if the issued
		// code is 1234, else 1234.
		type(code, R.id.input_security_code, "1234".equals(TestSupport.server().lastCode(phone)) ? "4321" : "1234");
		click(code, R.id.security_code_login);
		TestSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(code.isFinishing());
		assertNull(storedUser());
	}

	@Test
	public void swipeRightClosesUnlessItStartsOnAnIgnoredView() {
		LoginPasswordActivity screen = passwordScreen("13800000000");
		View field = screen.findViewById(R.id.edit_password);
		int[] at = new int[2];
		field.getLocationOnScreen(at);
		int width = screen.getWindow().getDecorView().getWidth();
		// A swipe that starts on an ignored view must not close the screen, even across nearly the
		// full width.
		screen.getSlidingMenu().addIgnoredView(field);
		swipe(screen, at[0] + 5, at[1] + 5, width - 5);
		assertFalse(screen.isFinishing());
		screen.getSlidingMenu().removeIgnoredView(field);
		// Without the ignore, a swipe to a third of the width is too short to close the screen; a
		// swipe to the right edge closes it.
		swipe(screen, at[0] + 5, at[1] + 5, width / 3);
		assertFalse(screen.isFinishing());
		swipe(screen, at[0] + 5, at[1] + 5, width - 5);
		assertTrue(screen.isFinishing());
	}

	/** The phone's SMS inbox, holding the one message the test gives it. */
	public static class Inbox extends ContentProvider {
		/**
		 * Static, so the test can set the message before sending the change notice; all tests
		 * share it.
		 */
		static String body;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "body", "date"});
			cursor.addRow(new Object[]{1, body, System.currentTimeMillis()});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static <T extends Activity> T enterPhone(LoginActivity login, String phone, Class<T> next) {
		type(login, R.id.login_input_mobile, phone);
		click(login, R.id.login_next_btn);
		T screen = TestSupport.awaitNext(next);
		// The next screen must have been started for a result with request code 11.
		assertEquals(11, shadowOf(login).peekNextStartedActivityForResult().requestCode);
		return screen;
	}

	private static LoginPasswordActivity passwordScreen(String phone) {
		return Robolectric.buildActivity(LoginPasswordActivity.class, new Intent().putExtra("phoneTAG", phone)).setup().get();
	}

	/** Hands a closed screen's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		// The child's start intent lets Robolectric find the request this result answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Sends a down, a move halfway, a move to toX and an up, 20 ms apart with one down time; from
	 * 105 to 475 the first move lands at 290.
	 */
	private static void swipe(Activity activity, float fromX, float y, float toX) {
		long down = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(down, down + 20 * i, actions[i], xs[i], y, 0);
			activity.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/**
	 * Reads the single-item User slot, which is null until someone has signed in.
	 */
	private static User storedUser() {
		return new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		// Asserting first makes a disabled button fail the test instead of the click silently
		// doing nothing.
		assertTrue(activity.findViewById(id).isEnabled());
		activity.findViewById(id).performClick();
	}
}
