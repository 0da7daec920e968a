/*
 * Exercises the family-member screens against the test server. The helper user registers a phone,
 * adds members through MemberAddHttp and signs in again, so StorageUtil's stored User holds them.
 * FamilyListActivity lists members as swipeable rows and refreshes on pull-down.
 * FamilyAddOrModifyActivity validates fields before enabling OK. FamilySecureCodeActivity marks a
 * member verified with the SMS code the server records. The remaining helpers read rows, popups
 * and fields off the live views, and most checks wait with TestSupport.idleUntil because results
 * arrive asynchronously.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnelor.milord.activity.FamilyAddOrModifyActivity;
import com.galnelor.milord.activity.FamilyListActivity;
import com.galnelor.milord.activity.FamilySecureCodeActivity;
import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.MemberAddHttp;
import com.galnelor.milord.view.SwipeView;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Family members: the list, add and modify, verification by SMS code, and the member picker. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
	/**
	 * An 18-character card number that the add screen accepts; a variant differing only in the
	 * last character is rejected.
	 */
	private static final String VALID_CARD = "11010519491231002X";

	@Before
	public void setUp() {
		// Every test needs the server running before any request.
		TestSupport.server();
	}

	@Test
	public void listNeedsSignInThenShowsMembersInRelationOrder() {
		// Before any sign-in, opening the list leads to LoginActivity instead.
		FamilyListActivity.startActivity(caller());
		TestSupport.next(LoginActivity.class);

		// added in the order child, spouse, parent: the list shows self, spouse, parent, child
		user("13670000001", "4", "子甲", "13671000011", "1", "妻乙", "13671000012", "2", "母丙", "13671000013");
		FamilyListActivity list = openList();
		// Each row reads "name relation"; the self row leads and the others follow relation order,
		// whatever the adding order.
		assertEquals("[本人 本人, 妻乙 夫妻, 母丙 父母, 子甲 子女]", rowNames(list).toString());

		View self = row(list, "本人");
		// The self row is shown as verified, its button is disabled and it has no delete.
		assertFalse(self.findViewById(R.id.authenticate).isEnabled());
		assertEquals("已验证", text(self, R.id.authenticate));
		assertEquals(View.GONE, self.findViewById(R.id.delete).getVisibility());
		View child = row(list, "子甲");
		assertTrue(child.findViewById(R.id.authenticate).isEnabled());
		assertEquals("去验证", text(child, R.id.authenticate));
		assertEquals(View.VISIBLE, child.findViewById(R.id.delete).getVisibility());

		// a member added elsewhere shows once the list is pulled down from the top
		TestSupport.call(new MemberAddHttp(), "relationId", "4", "name", "子丁", "phone", "13671000014", "card", "");
		TestSupport.pullDown(list.findViewById(R.id.list));
		// Five rows: the four members shown before plus the new one.
		TestSupport.idleUntil(() -> rowNames(list).size() == 5);
	}

	@Test
	public void swipedRowDeletesMemberFromListAndStoredUser() {
		User user = user("13670000002", "3", "兄丁", "13671000021", "5", "友戊", "13671000022");
		String mid = find(user, "兄丁").mid;
		FamilyListActivity list = openList();

		View row = row(list, "兄丁");
		// A click on the row content opens the swipe, but the slide only settles while the list is
		// drawn with the clock running, hence frames.
		row.findViewById(R.id.item_content).performClick();
		frames(list.findViewById(R.id.list));
		assertEquals(SwipeView.SwipeStatus.Open, ((SwipeView) row.findViewById(R.id.swipeview)).getSwipeStatus());
		// Delete removes the member from the rows and from the stored user's memberList, leaving
		// self and the other member.
		row.findViewById(R.id.delete).performClick();
		TestSupport.idleUntil(() -> !rowNames(list).toString().contains("兄丁"));

		assertEquals("[本人 本人, 友戊 其他]", rowNames(list).toString());
		List<FamilyMember> stored = stored().memberList;
		assertEquals(2, stored.size());
		for (FamilyMember m : stored) {
			assertFalse(mid.equals(m.mid));
		}
	}

	@Test
	public void addNeedsEveryFieldAndAValidCardThenStoresTheNewMember() {
		User user = user("13670000003");
		user.memberList = null; // a stored user whose member list has not come yet
		new StorageUtil<User>(User.class, MyApplication.getInstance()).save(user);
		// With memberList null the list opens and shows no rows.
		FamilyListActivity list = openList();
		assertEquals(0, rowNames(list).size());
		// top_right opens the add screen.
		list.findViewById(R.id.top_right).performClick();
		FamilyAddOrModifyActivity add = TestSupport.next(FamilyAddOrModifyActivity.class);
		View ok = add.findViewById(R.id.buttonOk);

		add.findViewById(R.id.relation).findViewById(R.id.field_edit_text).performClick();
		// The relation field opens a popup list of six relations.
		ListView relations = (ListView) popup().getContentView().findViewById(R.id.listview);
		assertEquals(6, relations.getCount());
		// Position 2 fills the field with its label and is stored as relationId "2".
		relations.performItemClick(null, 2, 2);
		assertEquals("父母", text(add.findViewById(R.id.relation), R.id.field_edit_text));
		type(add, R.id.phone, "13671000031");
		// OK stays disabled until every field is filled and the card number passes validation.
		assertFalse(ok.isEnabled()); // no name
		type(add, R.id.name, "王芳");
		type(add, R.id.card, "110105194912310021"); // 18 digits, wrong check digit
		assertFalse(ok.isEnabled());
		type(add, R.id.card, VALID_CARD);
		assertTrue(ok.isEnabled());

		ok.performClick();
		// The screen finishes only after the server has answered, and by then the stored user
		// holds the new member.
		TestSupport.idleUntil(add::isFinishing);
		FamilyMember added = find(stored(), "王芳");
		assertEquals("2", added.relationId);
		// New members start with status "0"; verification turns it into "1".
		assertEquals("0", added.status);
		assertEquals(VALID_CARD, added.card);
		// The server assigns the mid, and it begins with "m".
		assertTrue(added.mid.startsWith("m"));
	}

	@Test
	public void changingAVerifiedMemberIsConfirmedFirst() {
		User user = user("13670000004");
		FamilyListActivity list = openList();
		// Opens the modify screen for the self member, which is already verified.
		FamilyAddOrModifyActivity.startActivity(list, find(user, "本人"));
		FamilyAddOrModifyActivity modify = TestSupport.next(FamilyAddOrModifyActivity.class);
		type(modify, R.id.name, "张三");
		// For a verified member OK first shows a confirmation dialog and saves nothing until its
		// ok is pressed.
		modify.findViewById(R.id.buttonOk).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(find(stored(), "张三"));
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(dialog.isShowing());
		TestSupport.idleUntil(modify::isFinishing);
		// The self member keeps relationId "0" after the change.
		assertEquals("0", find(stored(), "张三").relationId);
	}

	@Test
	public void memberVerifiedWithTheCodeSentToItsPhone() {
		user("13670000005", "1", "妻己", "13671000051");
		FamilyListActivity list = openList();
		row(list, "妻己").findViewById(R.id.authenticate).performClick();
		// The verify screen starts only after an asynchronous step, so the test waits until it has
		// been started.
		TestSupport.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		FamilySecureCodeActivity verify = TestSupport.next(FamilySecureCodeActivity.class);
		// Waits for the hint showing the member's phone with its middle digits masked.
		TestSupport.idleUntil(() -> text(verify.getWindow().getDecorView(), R.id.security_code_text).contains("136****0051"));

		// lastCode returns the code the server recorded for that phone, standing in for the SMS.
		type(verify, R.id.input_security_code, TestSupport.server().lastCode("13671000051"));
		verify.findViewById(R.id.security_code_login).performClick();
		TestSupport.idleUntil(verify::isFinishing);
		// A correct code sets the stored member's status to "1".
		assertEquals("1", find(stored(), "妻己").status);
	}

	@Test
	public void pickerFromAnyActivityHandsBackTheChosenMemberOrOpensTheList() {
		user("13670000006", "4", "子庚", "13671000061");
		Activity activity = caller();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		// Gives the anchor time to be attached before the popup is shown against it.
		TestSupport.idleFor(100);
		final FamilyMember[] chosen = new FamilyMember[1];
		FamilyListActivity.showPopupWindow(activity, null, anchor, m -> chosen[0] = m);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		ListView members = (ListView) popup.getContentView().findViewById(R.id.listview);
		// Two entries: self and the child.
		assertEquals(2, members.getCount());
		// Position 1 is the child; the callback receives it and the popup closes.
		members.performItemClick(null, 1, 1);
		assertEquals("子庚", chosen[0].name);
		assertFalse(popup.isShowing());

		FamilyListActivity.showPopupWindow(activity, null, anchor, m -> chosen[0] = m);
		// addmember closes the popup and opens the full list instead.
		popup().getContentView().findViewById(R.id.addmember).performClick();
		assertFalse(popup().isShowing());
		TestSupport.next(FamilyListActivity.class);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Registers a fresh user by SMS code, adds members at the stand-in in the given order
	 * (relationId, name, phone each) and signs in again, so the stored user holds them.
	 */
	private static User user(String phone, String... members) {
		TestSupport.signInByCode(phone);
		for (int i = 0; i < members.length; i += 3) {
			MyHttpParams params = new MyHttpParams();
			params.put("relationId", members[i]);
			params.put("name", members[i + 1]);
			params.put("phone", members[i + 2]);
			params.put("card", "");
			final String[] mid = new String[1];
			// The cast picks the listener form whose second argument is the new mid; waiting for
			// it before the next add keeps the members in the given order.
			new MemberAddHttp().start(params, (BaseHttp.OnResponseListener<String>) (r, m) -> mid[0] = m, null);
			TestSupport.idleUntil(() -> mid[0] != null);
		}
		// Signing in again reloads the user, so the stored memberList includes the members just
		// added.
		return TestSupport.signInByCode(phone);
	}

	/** A plain screen to start from, as the health tab's Activity does. */
	private static Activity caller() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static FamilyListActivity openList() {
		FamilyListActivity.startActivity(caller());
		FamilyListActivity list = TestSupport.next(FamilyListActivity.class);
		// Lets the list's first load fill its rows before the tests read them.
		TestSupport.idleFor(100);
		return list;
	}

	/** Draws the view while the clock runs, as the screen's frames do: row slides settle in them. */
	private static void frames(View view) {
		// The bitmap takes the view's size, so the view must already be laid out; createBitmap
		// rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		// 40 frames of 20 ms run 800 ms of clock, with a draw after each.
		for (int i = 0; i < 40; i++) {
			TestSupport.idleFor(20);
			view.draw(canvas);
		}
	}

	private static User stored() {
		return new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
	}

	/**
	 * Matches on getName and gives null when no member has that name, which some tests assert.
	 */
	private static FamilyMember find(User user, String name) {
		for (FamilyMember m : user.memberList) {
			if (name.equals(m.getName())) {
				return m;
			}
		}
		return null;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The list's member rows as shown: "name relation" each. */
	private static List<String> rowNames(FamilyListActivity list) {
		ListView view = ((MyListView) list.findViewById(R.id.list)).getRefreshableView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getChildCount(); i++) {
			// Only rows holding a swipeview count, which skips other children such as the refresh
			// header; only children currently attached to the list are seen.
			if (view.getChildAt(i).findViewById(R.id.swipeview) != null) {
				names.add(text(view.getChildAt(i), R.id.name) + " " + text(view.getChildAt(i), R.id.relation_text));
			}
		}
		return names;
	}

	private static View row(FamilyListActivity list, String name) {
		ListView view = ((MyListView) list.findViewById(R.id.list)).getRefreshableView();
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			if (row.findViewById(R.id.swipeview) != null && name.equals(text(row, R.id.name))) {
				return row;
			}
		}
		// Fails the test with the missing name rather than returning null.
		throw new AssertionError("no row " + name);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Types into a field: a row of the add screen (its field_edit) or the field itself. */
	private static void type(Activity activity, int id, String value) {
		View view = activity.findViewById(id);
		// Rows of the add screen wrap an EditText with id field_edit; other ids point straight at
		// an EditText.
		EditText edit = (EditText) (view instanceof EditText ? view : view.findViewById(R.id.field_edit));
		edit.setText(value);
	}
}
