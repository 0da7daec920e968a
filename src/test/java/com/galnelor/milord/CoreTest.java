/*
 * Checks the core pieces under Robolectric. StorageUtil keeps, per bean class, a single item,
 * tagged items and a list, and a new instance reads them back. JsonHelp maps server JSON into
 * beans, including nested lists. MyOkHttpClient posts forms and files to the test server that
 * TestSupport.server() starts. It hands each response body, or null on failure, to a callback, and
 * each test waits for that callback with TestSupport.idleUntil.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.Packages;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.bean.WikiDetail;
import com.galnelor.milord.http.UrlList;
import com.module.core.bean.MyHttpParams;
import com.module.core.http.MyOkHttpClient;
import com.module.core.json.JsonHelp;
import com.module.core.storage.StorageUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The rules the start rests on: storage, JSON mapping and the HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void storageKeepsThreeSlotsAcrossInstances() {
		// A fresh store starts empty: getItem gives null and getItems gives an empty list rather
		// than null.
		StorageUtil<Center> storage = new StorageUtil<Center>(Center.class, MyApplication.getInstance());
		assertNull(storage.getItem());
		assertTrue(storage.getItems().isEmpty());
		Center one = new Center();
		one.cName = "one";
		Center two = new Center();
		two.cName = "two";
		Center tagged = new Center();
		tagged.cName = "tagged";
		// save fills the single slot, add appends to the list and saveByTag fills a separate slot
		// under its key, so the three writes never overwrite one another.
		storage.save(one);
		storage.add(two);
		// The list keeps insertion order, so it reads back as two then one.
		storage.add(one);
		storage.saveByTag(tagged, Center.selectTag);

		// A second instance over the same class sees what the first wrote, so the slots are
		// persisted rather than held in the instance.
		StorageUtil<Center> again = new StorageUtil<Center>(Center.class, MyApplication.getInstance());
		assertEquals("one", again.getItem().cName);
		assertEquals("tagged", again.getItemByTag(Center.selectTag).cName);
		// A tag that was never saved gives null.
		assertNull(again.getItemByTag("other"));
		List<Center> items = again.getItems();
		assertEquals(2, items.size());
		assertEquals("two", items.get(0).cName);
		items.add(tagged);
		// clear empties only the list; the item kept by save survives it.
		again.clear();
		assertTrue(again.getItems().isEmpty());
		assertEquals("one", again.getItem().cName);
	}

	@Test
	public void jsonMapsTheServersBeans() throws Exception {
		// birthday comes as a JSON number and lands in User.birthday as the string "631152000".
		User user = new JsonHelp<User>(User.class).getItem(
				"{\"uid\":\"u1\",\"token\":\"t\",\"birthday\":631152000,\"memberList\":[{\"mid\":\"m1\",\"status\":\"1\"}]}");
		assertEquals("631152000", user.birthday);
		assertEquals("m1", user.memberList.get(0).mid);
		List<Packages> packages = new JsonHelp<Packages>(Packages.class).getItemList("[{\"displayName\":\"p1\"},{\"displayName\":\"p2\"}]");
		assertEquals("p2", packages.get(1).displayName);
		// An empty array maps to an empty list, not null.
		assertTrue(new JsonHelp<Packages>(Packages.class).getItemList("[]").isEmpty());
		// Capitalised keys such as ItemID map to fields spelled the same way, and arrays nested
		// two deep become lists of lists.
		WikiDetail detail = new JsonHelp<WikiDetail>(WikiDetail.class).getItem(
				"{\"ItemID\":\"w0101\",\"InterpretationModule\":[{\"TypeName\":\"t\",\"Value\":[{\"Title\":\"v\"}]}]}");
		assertEquals("w0101", detail.ItemID);
		assertEquals("v", detail.InterpretationModule.get(0).Value.get(0).Title);
	}

	@Test
	public void formPostReachesServer() throws Exception {
		TestSupport.server();
		MyHttpParams params = new MyHttpParams();
		params.put("phone", "13800000000");
		// A null value among the params does not stop the post; the server still answers with code
		// 1.
		params.put("unused", (String) null);
		// A one-element array lets the lambda store the body; idleUntil runs the clock until the
		// callback has set it.
		final String[] response = new String[1];
		MyOkHttpClient.post(UrlList.GetUserInfo, params, r -> response[0] = r, null);
		TestSupport.idleUntil(() -> response[0] != null);
		JSONObject json = new JSONObject(response[0]);
		assertEquals(1, json.getInt("code"));
		// info carries a JSON object as a string, so it is parsed a second time.
		assertEquals(1, new JSONObject(json.getString("info")).getInt("isConfigPassword"));
	}

	@Test
	public void uploadReportsProgressEndingAtHundred() throws Exception {
		User user = TestSupport.signIn("13800000000", "123456");
		File picture = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// 200000 zero bytes give a file large enough for several progress reports.
			out.write(new byte[200000]);
		}
		MyHttpParams params = new MyHttpParams();
		params.put("uid", user.uid);
		params.put("token", user.token);
		params.put("image", picture.getAbsolutePath());
		final List<Integer> progress = new ArrayList<Integer>();
		final String[] response = new String[1];
		MyOkHttpClient.post(UrlList.sendAvatarImage, params, r -> response[0] = r,
				(percent, done) -> progress.add(percent));
		TestSupport.idleUntil(() -> response[0] != null);
		assertEquals(100, (int) progress.get(progress.size() - 1));
		assertTrue(progress.size() > 2);
		String url = new JSONObject(new JSONObject(response[0]).getString("info")).getString("imageUrl");
		final String[] served = new String[1];
		MyOkHttpClient.get(url, r -> served[0] = r);
		TestSupport.idleUntil(() -> served[0] != null);
		// Fetching the returned imageUrl gives a body as long as the file, so the upload arrived
		// whole.
		assertEquals(200000, served[0].length());
	}

	@Test
	public void failureGivesNull() {
		final boolean[] called = new boolean[1];
		// The value starts non-null, so a null afterwards proves the callback itself wrote it.
		final String[] response = {"not called"};
		// Nothing listens on port 1, so the connection fails, and the callback is still called,
		// with null.
		MyOkHttpClient.post("http://127.0.0.1:1/api/start/reg", new MyHttpParams(), r -> {
			called[0] = true;
			response[0] = r;
		}, null);
		TestSupport.idleUntil(() -> called[0]);
		assertNull(response[0]);
	}
}
