/*
 * Drives the app's profile flows end to end under Robolectric against the stub server from
 * TestSupport: each test signs in or registers a number, builds a screen, clicks its views and
 * idles the main looper until the server's answer lands. Results are checked in up to three
 * places: on the screen, in the user or settings record read back through StorageUtil, and by
 * signing in again so the server's copy is seen too. Screens started by another activity are built
 * with TestSupport.next or awaitNext from the recorded intent, and activity results are delivered
 * by hand with receiveResult. Tests that change a user register their own number.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnelor.milord.activity.FeedbackActivity;
import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.MessageCenterActivity;
import com.galnelor.milord.activity.TestActivity;
import com.galnelor.milord.activity.ToolListActivity;
import com.galnelor.milord.activity.SettingsActivity;
import com.galnelor.milord.activity.UserInfoActivity;
import com.galnelor.milord.activity.UserInfoModifyActivity;
import com.galnelor.milord.activity.UserInfoModifyPasswordActivity;
import com.galnelor.milord.activity.UserInfoModifyPhone1Activity;
import com.galnelor.milord.activity.UserInfoModifyPhone2Activity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Settings;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.view.SwitchView;
import com.module.core.bean.UploadImageStatus;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeViewProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

/** The main menu, the profile and its edits, password and phone changes, settings, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Starts the shared stub server on first use and sets the app's base URL property to it, which
	 * has to happen before any screen makes a request.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** A tab page with the head icon, as each main tab has. */
	public static class Head extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The menu helper finds the head icon by R.id.title_menu, so this page only has to
			// supply a view with that id.
			ImageView head = new ImageView(getContext());
			head.setId(R.id.title_menu);
			return head;
		}
	}

	@Test
	public void headIconOpensMenuWhoseEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// commitNow adds the page synchronously, so the icon exists before the first menu click.
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, new Head()).commitNow();
		// Signed out, the profile entry leads to the login screen; after signing in, the same
		// entry opens the user info screen instead.
		assertEquals(LoginActivity.class, menuEntry(main, R.string.menu_profile));
		TestSupport.signIn("13800000000", "123456");
		assertEquals(UserInfoActivity.class, menuEntry(main, R.string.menu_profile));
		assertEquals(SettingsActivity.class, menuEntry(main, R.string.menu_settings));
		assertEquals(FeedbackActivity.class, menuEntry(main, R.string.menu_feedback));
		assertEquals(MessageCenterActivity.class, menuEntry(main, R.string.messagecenter_title));
		assertEquals(ToolListActivity.class, menuEntry(main, R.string.tool_title));
		assertEquals(TestActivity.class, menuEntry(main, R.string.menu_test));
	}

	@Test
	public void avatarFromCameraIsCroppedUploadedAndServedBack() throws Exception {
		TestSupport.register("13700000501", "pass501");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("13700000501", rowValue(info, R.id.phone));
		info.findViewById(R.id.head_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// No camera runs: the test writes the photo itself to the path the intent names and then
		// reports success.
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(camera.intent, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Accepting the photo must lead straight into a crop request.
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop output is what should reach the server, so its bytes are kept for the final
		// comparison.
		byte[] cropped = picture(crop.intent, Bitmap.Config.RGB_565);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// The upload state is a private field of the progress view, read by reflection in
		// uploadStatus.
		UploadImageStatus status = uploadStatus(info.findViewById(R.id.head_view));
		// The upload is already marked as running right after the crop result, before the looper
		// is idled.
		assertEquals(UploadImageStatus.STATUS_UPLOADING, status.status);
		TestSupport.idleUntil(() -> status.status != UploadImageStatus.STATUS_UPLOADING);
		assertEquals(UploadImageStatus.STATUS_SUCCESS, status.status);
		assertEquals(100, status.progress);
		// The stored avatar URL must be the path the server returned for the upload.
		String url = storedUser().avatarUrl;
		assertEquals(status.servicePath, url);
		// Downloading that URL must give back the cropped file byte for byte, not the camera file.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(cropped, readAll(in));
		}
	}

	@Test
	public void sexBirthdayAndFieldsAreSent() {
		TestSupport.register("13700000502", "pass502");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.sex_button).performClick();
		// The first tap flips sex; it is done once the stored user shows the new value.
		TestSupport.idleUntil(() -> "女".equals(storedUser().sex));
		// a failed toggle is not sent with the next edit
		TestSupport.whileFailing("/api/account/setInfo", () -> info.findViewById(R.id.sex_button).performClick());

		info.findViewById(R.id.birthday).performClick();
		// Lets the date picker dialog open before it is read.
		TestSupport.idleFor(100);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(1990, Calendar.MAY, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(() -> !storedUser().birthday.isEmpty());
		Calendar birthday = Calendar.getInstance();
		// The birthday is stored as seconds, so it is scaled to milliseconds; picking 1990, MAY, 1
		// must read back as year 1990 and month MAY.
		birthday.setTimeInMillis(Long.parseLong(storedUser().birthday) * 1000);
		assertEquals(1990, birthday.get(Calendar.YEAR));
		assertEquals(Calendar.MAY, birthday.get(Calendar.MONTH));
		// Only the start of the row text is compared, as the date comes first in yyyy-MM-dd form.
		assertTrue(rowValue(info, R.id.birthday).startsWith("1990-05-01"));
		// Still the value from the first tap, so neither the failed toggle nor the birthday edit
		// changed it.
		assertEquals("女", storedUser().sex);

		info.findViewById(R.id.nickname).performClick();
		// The nickname row opens the edit screen, which finishes once the server accepts the save.
		UserInfoModifyActivity modify = TestSupport.next(UserInfoModifyActivity.class);
		((EditText) modify.findViewById(R.id.edittext)).setText("新昵称");
		modify.findViewById(R.id.top_right).performClick();
		TestSupport.idleUntil(modify::isFinishing);
		assertEquals("新昵称", storedUser().nickname);
		// Signing in again shows the server kept the new nickname, not just the local copy.
		assertEquals("新昵称", TestSupport.signIn("13700000502", "pass502").nickname);
	}

	@Test
	public void idCardIsCheckedBeforeSendingAndSetsBirthdayAndSex() {
		TestSupport.register("13700000503", "pass503");
		// The field constant is passed as the intent action and selects what the edit screen
		// changes.
		UserInfoModifyActivity modify = modifyScreen(UserInfoActivity.requestCode_identity);
		((EditText) modify.findViewById(R.id.edittext)).setText("11010119900307663X");
		modify.findViewById(R.id.top_right).performClick();
		// Both numbers share their first seventeen digits; with the ID weights 7 9 10 5 8 4 2 1 6
		// 3 7 9 10 5 8 4 2 they sum to 230, 230 mod 11 is 10, and 10 maps to check character 2, so
		// the X version is refused.
		assertEquals(modify.getString(R.string.info_modify_idCard_fail), ShadowToast.getTextOfLatestToast());
		assertNull("no request, no wait dialog", ShadowDialog.getLatestDialog());

		((EditText) modify.findViewById(R.id.edittext)).setText("110101199003076632");
		modify.findViewById(R.id.top_right).performClick();
		TestSupport.idleUntil(modify::isFinishing);
		// The accepted number carries the birth date 19900307 and an odd seventeenth digit, 3,
		// which sets the sex asserted below.
		User user = TestSupport.signIn("13700000503", "pass503");
		assertEquals("110101199003076632", user.identity);
		assertEquals("男", user.sex);
	}

	@Test
	public void changePassword() {
		TestSupport.register("13700000504", "pass504");
		UserInfoModifyPasswordActivity screen = Robolectric.buildActivity(UserInfoModifyPasswordActivity.class).setup().get();
		View ok = screen.findViewById(R.id.login_next_btn);
		password(screen, R.id.old_pass_layout, "pass504");
		assertFalse(ok.isEnabled());
		// A five-character new password keeps the button disabled.
		password(screen, R.id.new_pass_layout, "pass5");
		assertFalse(ok.isEnabled());
		password(screen, R.id.new_pass_layout, "pass 504");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The button is enabled, yet the test expects the same-password toast even though the new
		// text has a space in it.
		assertEquals(screen.getString(R.string.info_modify_password_verify_samepass), ShadowToast.getTextOfLatestToast());
		password(screen, R.id.old_pass_layout, "wrong504");
		password(screen, R.id.new_pass_layout, "new504");
		ok.performClick();
		// A wrong old password is refused by the server, and the screen must stay open for another
		// try.
		TestSupport.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		// The new field still holds new504, so only the old password is corrected.
		password(screen, R.id.old_pass_layout, "pass504");
		ok.performClick();
		TestSupport.idleUntil(screen::isFinishing);
		assertEquals(screen.getString(R.string.info_modify_password_success), ShadowToast.getTextOfLatestToast());
		// Signing in with new504 proves the server changed the password.
		assertEquals("13700000504", TestSupport.signIn("13700000504", "new504").phone);
	}

	@Test
	public void changePhoneWithCodeToNewNumber() {
		TestSupport.register("13700000505", "pass505");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.phone).performClick();
		UserInfoModifyPhone1Activity step1 = TestSupport.next(UserInfoModifyPhone1Activity.class);
		EditText phone = (EditText) step1.findViewById(R.id.login_input_mobile);
		phone.setText("13700000505");
		step1.findViewById(R.id.login_next_btn).performClick();
		// Entering the current number is refused at once, before any request.
		assertEquals(step1.getString(R.string.info_modify_phone_verify_samephone), ShadowToast.getTextOfLatestToast());
		phone.setText("13800000000");
		step1.findViewById(R.id.login_next_btn).performClick();
		// The shared account's number is already registered; that check needs the server, so the
		// toast is awaited.
		TestSupport.idleUntil(() -> step1.getString(R.string.info_modify_phone_verify_hasreg).equals(ShadowToast.getTextOfLatestToast()));
		phone.setText("13700000506");
		step1.findViewById(R.id.login_next_btn).performClick();
		// A free number moves on to the code screen once the server's check passes.
		UserInfoModifyPhone2Activity step2 = TestSupport.awaitNext(UserInfoModifyPhone2Activity.class);
		// The code screen is started for a result with request code 11, which step 1 handles when
		// it returns.
		assertEquals(11, shadowOf(step1).peekNextStartedActivityForResult().requestCode);
		// The code is read from what the stub server sent to the new number.
		TestSupport.idleUntil(() -> TestSupport.server().lastCode("13700000506") != null);
		((EditText) step2.findViewById(R.id.input_security_code)).setText(TestSupport.server().lastCode("13700000506"));
		step2.findViewById(R.id.security_code_login).performClick();
		TestSupport.idleUntil(step2::isFinishing);
		// Step 2's result is delivered by hand; on receiving it step 1 must finish as well.
		shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), null);
		assertTrue(step1.isFinishing());
		assertEquals("13700000506", storedUser().phone);
		assertEquals("13700000506", TestSupport.signIn("13700000506", "pass505").phone);
	}

	@Test
	public void settingsChangeIsStoredAndShownOnNextVisit() {
		ActivityController<SettingsActivity> first = Robolectric.buildActivity(SettingsActivity.class).setup();
		SwitchView sound = (SwitchView) first.get().findViewById(R.id.sound_switch);
		// Sound is on before anything has been stored in this test.
		assertTrue(sound.isChecked());
		sound.performClick();
		// Gives the save time to complete before the stored settings are read.
		TestSupport.idleFor(500);
		assertEquals(Settings.close, new StorageUtil<Settings>(Settings.class, MyApplication.getInstance()).getItem().sound);
		// The first screen is torn down completely so the second one can show only what was
		// stored.
		first.pause().stop().destroy();

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((SwitchView) again.findViewById(R.id.sound_switch)).isChecked());
		// Vibration, left untouched, stays on.
		assertTrue(((SwitchView) again.findViewById(R.id.vibration_switch)).isChecked());
	}

	@Test
	public void feedbackIsSentThankedAndClosed() {
		TestSupport.signIn("13800000000", "123456");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View send = feedback.findViewById(R.id.next_btn);
		// Send stays disabled while the feedback text is empty.
		assertFalse(send.isEnabled());
		EditText text = (EditText) feedback.findViewById(R.id.feedback);
		EditorInfo keyboard = new EditorInfo();
		// Requesting an input connection fills EditorInfo as a keyboard would, exposing the
		// field's input type.
		text.onCreateInputConnection(keyboard);
		// Only the class bits are compared, so flags such as multi-line do not affect the check.
		assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
		text.setText("预约很方便");
		// Turning on the anonymous row adds the prefix checked on the received entry.
		feedback.findViewById(R.id.anonymous_layout).performClick();
		send.performClick();
		TestSupport.idleUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		List<String> received = TestSupport.server().feedback();
		// The server keeps every entry; the newest one is this test's.
		assertEquals("匿名: 预约很方便", received.get(received.size() - 1));
	}

	/** Opens the menu from the head icon, picks the entry, and returns the screen it started. */
	private static Class<?> menuEntry(MainActivity main, int label) {
		// Each call opens the menu afresh from the icon, so entries can be checked one after
		// another.
		main.findViewById(R.id.title_menu).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter entries = menu.getListView().getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			// Entries are matched by their displayed text against the label's string.
			if (main.getString(label).equals(entries.getItem(i))) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		// The main activity's shadow records the started intent; its component class name is
		// turned back into a Class for comparison.
		Intent started = shadowOf(main).getNextStartedActivity();
		try {
			return Class.forName(started.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Writes a picture where the camera or crop intent asks for it; returns its bytes. */
	private static byte[] picture(Intent intent, Bitmap.Config config) throws Exception {
		// Camera and crop intents name their output as a file Uri in EXTRA_OUTPUT, whose path is
		// written directly.
		File file = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 300x300 bitmap compressed to JPEG at quality 90 is the picture written.
			Bitmap.createBitmap(300, 300, config).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The bytes are read back from the file so they match exactly what the app will read.
		return Files.readAllBytes(file.toPath());
	}

	private static UploadImageStatus uploadStatus(View view) throws Exception {
		Field field = SimpleDraweeViewProgress.class.getDeclaredField("status");
		field.setAccessible(true);
		return (UploadImageStatus) field.get(view);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at end of stream.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static UserInfoModifyActivity modifyScreen(String field) {
		Intent intent = new Intent(MyApplication.getInstance(), UserInfoModifyActivity.class).setAction(field);
		return Robolectric.buildActivity(UserInfoModifyActivity.class, intent).setup().get();
	}

	private static void password(Activity screen, int row, String text) {
		((EditText) screen.findViewById(row).findViewById(R.id.edit_password)).setText(text);
	}

	private static String rowValue(Activity screen, int row) {
		// Each info row holds its value in a child TextView with id info_value.
		return ((TextView) screen.findViewById(row).findViewById(R.id.info_value)).getText().toString();
	}

	private static User storedUser() {
		// A fresh StorageUtil is made for each read, so every call sees the latest save.
		return new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
	}
}
