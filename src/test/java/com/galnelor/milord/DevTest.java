/*
 * Drives the developer TestActivity through its buttons. One button stores users. Another starts
 * the photo selector and uploads the photos handed back, one after the other, until the stored
 * user's avatar is the second. A third opens the share screen, whose dialog lists platforms and
 * turns the SMS entry into a send intent. The last test binds AidlService through MyEnService and
 * checks that it answers with the SHA-256 hex digest of its input.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.galnelor.milord.activity.TestActivity;
import com.galnelor.milord.activity.UmengShareAvtivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.GetLoginInfoHttp;
import com.module.core.http.MyOkHttpClient;
import com.module.core.storage.StorageUtil;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.galnelor.milord.util.MyEnService;
import com.health.lib_service.AidlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The developer test screen, the share panel and the encryption service. */
@RunWith(RobolectricTestRunner.class)
public class DevTest {

	@Test
	public void testScreenStorageRoundTripAndPhotoUpload() throws Exception {
		// A signed-in stored user must exist, since the upload check reads avatarUrl from it.
		TestSupport.signInByCode("13700011001");
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		// After test7 the stored list holds exactly three users, the last with uid "3".
		screen.findViewById(R.id.test7).performClick();
		List<User> users = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItems();
		assertEquals(3, users.size());
		assertEquals("3", users.get(2).uid);

		screen.findViewById(R.id.test5).performClick();
		// test5 starts PhotoSelectorActivity for a result; the test supplies that result itself
		// with receiveResult.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		// Two files of different sizes, so the length of the served avatar tells which photo ended
		// up as the avatar.
		for (int size : new int[] {3000, 5000}) {
			File file = File.createTempFile("photo", ".jpg");
			Files.write(file.toPath(), new byte[size]);
			photos.add(new PhotoModel(file.getAbsolutePath()));
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		// The photos go up one after the other, so the avatar ends as the second one.
		final String[] served = new String[1];
		// Each pass refreshes the stored user from the server and skips while avatarUrl is empty.
		// Otherwise it downloads the avatar, mapping a failed download to "" so the inner wait
		// still ends, and stops once the body is 5000 long.
		TestSupport.idleUntil(() -> {
			TestSupport.call(new GetLoginInfoHttp());
			String avatar = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem().avatarUrl;
			if (avatar.isEmpty()) {
				return false;
			}
			served[0] = null;
			MyOkHttpClient.get(avatar, r -> served[0] = r == null ? "" : r);
			TestSupport.idleUntil(() -> served[0] != null);
			return served[0].length() == 5000;
		});
	}

	@Test
	public void shareBoardListsAddedPlatformsAndSmsHandsOnTheSendIntent() {
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The test button opens the share screen, which shows an AlertDialog listing six
		// platforms, with the SMS entry last.
		screen.findViewById(R.id.test).performClick();
		UmengShareAvtivity activity = TestSupport.next(UmengShareAvtivity.class);
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = board.getListView();
		assertEquals(6, list.getCount());
		assertEquals("短信", list.getItemAtPosition(5));
		// Picking position 5 makes the activity start an ACTION_SENDTO intent to "smsto:" whose
		// sms_body contains the entry's label.
		shadowOf(list).performItemClick(5);
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:", sent.getData().toString());
		assertEquals(true, sent.getStringExtra("sms_body").contains("短信"));
	}

	@Test
	public void encryptionServiceAnswersWithTheDigest() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AidlService.class);
		AidlService service = Robolectric.buildService(AidlService.class, intent).create().get();
		// Robolectric does not bind services on its own. Registering the binder from onBind makes
		// any bindService for this intent connect to the service created above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(RuntimeEnvironment.getApplication(), AidlService.class), service.onBind(intent));
		MyEnService enService = new MyEnService(RuntimeEnvironment.getApplication());
		// asked and closed before the binding completes
		final String[] early = { "unanswered" };
		enService.action("123456", r -> early[0] = r);
		// A second MyEnService closed at once leaves exactly one recorded unbind.
		new MyEnService(RuntimeEnvironment.getApplication()).onDestory(RuntimeEnvironment.getApplication());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		// Running the clock lets the first instance's binding complete before it is asked again.
		TestSupport.idleFor(10);
		final String[] result = new String[1];
		enService.action("123456", r -> result[0] = r);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("123456".getBytes("UTF-8"));
		// %064x gives the lowercase 64-digit hex of the unsigned digest, zero-padded on the left.
		assertEquals(String.format("%064x", new BigInteger(1, digest)), result[0]);
		// The request made before binding was answered with null rather than left waiting.
		assertNull(early[0]);
	}
}
