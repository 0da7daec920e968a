package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.galnelor.milord.activity.UmengShareAvtivity;
import com.galnelor.milord.util.MyEnService;
import com.health.lib_service.AidlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;

/** The share panel and the encryption service. */
@RunWith(RobolectricTestRunner.class)
public class DevTest {

	@Test
	public void shareBoardListsAddedPlatformsAndSmsHandsOnTheSendIntent() {
		UmengShareAvtivity activity = Robolectric.buildActivity(UmengShareAvtivity.class).setup().get();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = board.getListView();
		assertEquals(6, list.getCount());
		assertEquals("短信", list.getItemAtPosition(5));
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
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(RuntimeEnvironment.getApplication(), AidlService.class), service.onBind(intent));
		MyEnService enService = new MyEnService(RuntimeEnvironment.getApplication());
		TestSupport.idleFor(10);
		final String[] result = new String[1];
		enService.action("123456", r -> result[0] = r);
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("123456".getBytes("UTF-8"));
		assertEquals(String.format("%064x", new BigInteger(1, digest)), result[0]);
	}
}
