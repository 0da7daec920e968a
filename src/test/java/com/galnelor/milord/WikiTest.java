/*
 * Robolectric tests that drive the wiki screens: the category menu, the entry list, search, entry
 * details with their tabs and cache, collecting, the collection list, the body map and the tool
 * list. Each test starts activities, taps or clicks views, then idles the main looper with
 * TestSupport until the screen or a stored list shows the expected result. Started activities are
 * checked by reading intents from the shadow application; `getNextStartedActivity` removes the
 * intent it returns, so each helper that uses it checks the start that follows the one checked
 * before. Requests that a test sends itself go through `call`, which waits for the callback and
 * returns its data.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.milord.activity.BodyActivity;
import com.galnelor.milord.activity.CollectListActivity;
import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.MyWebview;
import com.galnelor.milord.activity.ToolListActivity;
import com.galnelor.milord.activity.WikiDetailActivity;
import com.galnelor.milord.activity.WikiListActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.Collect;
import com.galnelor.milord.bean.WikiDetail;
import com.galnelor.milord.bean.WikiType;
import com.galnelor.milord.http.AddCollectHttp;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.LoginHttp;
import com.galnelor.milord.http.SendCodeHttp;
import com.galnelor.milord.http.UserCollectHttp;
import com.galnelor.milord.view.CircleMenuLayout;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WikiTest {

	/**
	 * Runs before each test, so every test sees the wiki and body configuration loaded; `idOf`
	 * reads the lists that `initWiki` fills through `ProjectConfig.getWikilist`.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
		// what the splash does
		ProjectConfig.initWiki();
		ProjectConfig.initBody();
	}

	@Test
	public void wikiTabOpensCategoriesSearchAndBodyMap() {
		MainActivity main = wikiTab();
		CircleMenuLayout menu = (CircleMenuLayout) main.findViewById(R.id.id_menulayout);
		// The menu layout holds the 18 category entries plus one more child, 19 in all.
		assertEquals(1 + 18, menu.getChildCount());
		((View) withText(menu, "血脂").getParent()).performClick();
		WikiListActivity list = TestSupport.next(WikiListActivity.class);
		assertEquals("血脂", ((TextView) list.findViewById(R.id.title)).getText().toString());
		// The refreshable wrapper holds the real `ListView`, whose adapter counts header and
		// footer views along with the rows.
		ListView rows = ((MyListView) list.findViewById(R.id.pull_scrollview)).getRefreshableView();
		// Subtracts those extra views from the adapter count; with one header and one footer, an
		// adapter count of 6 would leave the 4 rows expected.
		assertEquals(4, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		// Reads the name at adapter position 1 and then clicks that same position, so the name and
		// the click refer to one row, whatever sits before it.
		String first = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.name)).getText().toString();
		rows.performItemClick(null, 1, 1);
		// The started detail must carry the id that the configuration gives for the clicked name.
		assertEquals(idOf(first), openedDetail());

		// Results come from typing alone; `search` presses no button.
		search(main, "胃泌素");
		ListView results = (ListView) main.findViewById(R.id.search_result_list);
		results.performItemClick(null, 0, 0);
		assertEquals("w0302", openedDetail());

		main.findViewById(R.id.top_right).performClick();
		TestSupport.next(BodyActivity.class);
	}

	@Test
	public void detailShowsEntryTabsAndRows() {
		WikiDetailActivity detail = openDetail("w0401");
		String screen = TestSupport.screen(detail);
		assertTrue(screen, screen.contains("\"总胆固醇\"") && screen.contains("\"英文缩写:\"") && screen.contains("\"TC\""));
		assertTrue(screen.contains("\"临床意义\"") && screen.contains("\"专家建议\"") && screen.contains("\"偏高\""));
		// The text under the 偏高 row stays hidden until that row is clicked.
		assertFalse(screen.contains("可见于高脂饮食"));
		((View) withText(detail.getWindow().getDecorView(), "偏高").getParent()).performClick();
		// Lets the click handler and any layout change run before the screen is read again.
		TestSupport.idleFor(100);
		assertTrue(TestSupport.screen(detail).contains("可见于高脂饮食"));

		((View) withText(detail.getWindow().getDecorView(), "专家建议").getParent()).performClick();
		TestSupport.idleFor(100);
		screen = TestSupport.screen(detail);
		// After the switch to the 专家建议 tab, the row shown under the first tab is gone.
		assertFalse(screen.contains("\"偏高\""));
		((View) withText(detail.getWindow().getDecorView(), "专家建议", 1).getParent()).performClick();
		// The click just above used skip 1, which takes the second shown view with that text in
		// depth-first order.
		TestSupport.idleFor(100);
		assertTrue(TestSupport.screen(detail).contains("\"健康建议\""));
	}

	@Test
	public void detailIsShownFromCacheOnSecondVisit() {
		// The first visit stores the fetched entry, so exactly one is expected in storage.
		openDetail("w0501");
		StorageUtil<WikiDetail> storage = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance());
		List<WikiDetail> cached = storage.getItems();
		assertEquals(1, cached.size());
		// Changes the stored copy so that the next visit can only show this name if it reads
		// storage rather than fetching again.
		cached.get(0).Name = "缓存中的名字";
		cached.get(0).InterpretationModule = null;
		storage.save(cached);

		// The id is given in upper case here, unlike the first visit's "w0501", yet the stored
		// entry must be shown and the size check below expects no second entry.
		WikiDetailActivity.startActivity(host(), "W0501");
		WikiDetailActivity again = TestSupport.next(WikiDetailActivity.class);
		TestSupport.idleFor(100);
		assertTrue(TestSupport.screen(again).contains("\"缓存中的名字\""));
		assertEquals(1, storage.getItems().size());
	}

	@Test
	public void collectAsksSignInThenCollectsAndUncollects() {
		WikiDetailActivity detail = openDetail("w0601");
		View star = detail.findViewById(R.id.top_right);
		star.performClick();
		// Before any sign-in, the star starts the login screen instead of collecting.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		newUser("13712340801");
		star.performClick();
		// The test waits for the star to be enabled again and takes that as the end of the collect
		// request.
		TestSupport.idleUntil(() -> star.isEnabled());
		// Compares the resource id the star's drawable was created from.
		assertEquals(R.drawable.icon_collected, icon(detail));
		// Asks the server for the signed-in user's collects, so the check does not depend on what
		// the screen shows.
		assertEquals("w0601", collects().get(0).collectId);

		// A fresh detail screen must read the collected state, not just keep it from the earlier
		// screen.
		WikiDetailActivity again = openDetail("w0601");
		assertEquals(R.drawable.icon_collected, icon(again));
		View againStar = again.findViewById(R.id.top_right);
		againStar.performClick();
		TestSupport.idleUntil(() -> againStar.isEnabled());
		assertEquals(R.drawable.icon_collect, icon(again));
		assertTrue(collects().isEmpty());
	}

	@Test
	public void collectionRowOpensDetailAndSwipedRowIsRemoved() {
		newUser("13712340802");
		// Both collects are added through the request classes directly, so the list screen has two
		// rows to load.
		call(new AddCollectHttp(), "itemId", "w0701");
		call(new AddCollectHttp(), "itemId", "w0702");
		CollectListActivity.startActivity(host());
		CollectListActivity list = TestSupport.next(CollectListActivity.class);
		// Waits until a row is shown, which means the list has loaded.
		TestSupport.idleUntil(() -> TestSupport.screen(list).contains("\"血浆黏度\""));
		ListView rows = ((MyListView) list.findViewById(R.id.list)).getRefreshableView();
		((View) withText(rows, "全血黏度").getParent()).performClick();
		assertEquals("w0701", openedDetail());

		// The text's parent's parent is the swipe row that holds it.
		SwipeView row = (SwipeView) withText(rows, "全血黏度").getParent().getParent();
		row.open();
		// Gives the opening movement time to finish before the revealed delete button is clicked.
		TestSupport.idleFor(500);
		row.findViewById(R.id.delete).performClick();
		TestSupport.idleUntil(() -> !TestSupport.screen(list).contains("\"全血黏度\""));
		// The deletion must reach the server, leaving one of the two collects.
		assertEquals(1, collects().size());
	}

	@Test
	public void bodyMapHeadPartsAndOtherButton() {
		BodyActivity body = Robolectric.buildActivity(BodyActivity.class).setup().get();
		View man = body.findViewById(R.id.body_man);
		// Coordinates are fractions of the view's size; a tap near the top middle of the man opens
		// the head view.
		tap(man, 0.5f, 0.05f);
		View head = body.findViewById(R.id.body_man_head);
		assertTrue(head.isShown() && !man.isShown());
		TextView switchBtn = (TextView) body.findViewById(R.id.switch_btn);
		assertEquals("返回", switchBtn.getText().toString());
		// Tapping inside the head view opens part "1".
		tap(head, 0.35f, 0.37f);
		assertEquals("1", openedPart().bodyPartId);

		// While the head view is shown, the switch button returns to the whole body.
		switchBtn.performClick();
		assertTrue(man.isShown());
		// On the whole body, the same button opens part "22".
		switchBtn.performClick();
		assertEquals("22", openedPart().bodyPartId);
		body.findViewById(R.id.woman).performClick();
		assertTrue(body.findViewById(R.id.body_woman).isShown());
		switchBtn.performClick();
		// On the woman, the switch button opens part "25" instead.
		assertEquals("25", openedPart().bodyPartId);
	}

	@Test
	public void bodyPartIsChosenByTapPosition() {
		BodyActivity body = Robolectric.buildActivity(BodyActivity.class).setup().get();
		View man = body.findViewById(R.id.body_man);
		tap(man, 0.5f, 0.25f);
		assertEquals("胸部", openedPart().className);
		tap(man, 0.5f, 0.40f);
		assertEquals("6", openedPart().bodyPartId);
		tap(man, 0.25f, 0.3f);
		assertEquals("8", openedPart().bodyPartId);
		// A tap near the top-left corner hits no part and starts nothing.
		tap(man, 0.05f, 0.05f);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Switches to the back view, where the same positions give other parts.
		body.findViewById(R.id.front_back).performClick();
		tap(body.findViewById(R.id.body_man_back), 0.5f, 0.25f);
		assertEquals("9", openedPart().bodyPartId);
		body.findViewById(R.id.woman).performClick();
		tap(body.findViewById(R.id.body_woman_back), 0.5f, 0.45f);
		assertEquals("21", openedPart().bodyPartId);
	}

	@Test
	public void searchListsEntriesWhoseNamesContainTheText() {
		MainActivity main = wikiTab();
		ListView results = (ListView) main.findViewById(R.id.search_result_list);
		search(main, "尿");
		List<String> names = new ArrayList<String>();
		// Builds each row's view from the adapter to read its name, without needing the list to be
		// laid out.
		for (int i = 0; i < results.getAdapter().getCount(); i++) {
			names.add(((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.name)).getText().toString());
		}
		// Exactly five names contain 尿, these two among them.
		assertTrue(names.toString(), names.size() == 5 && names.contains("尿蛋白") && names.contains("尿酸"));

		search(main, "没有这一项");
		// With no match, the list holds one row with the not-found message, and clicking it starts
		// nothing.
		assertEquals(1, results.getAdapter().getCount());
		assertTrue(TestSupport.screen(main).contains("\"没有找到相关内容\""));
		results.performItemClick(null, 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		main.findViewById(R.id.delete).performClick();
		// The delete button hides the result list.
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void toolOpensItsPageInTheBrowser() {
		ToolListActivity.startActivity(host());
		ToolListActivity tools = TestSupport.next(ToolListActivity.class);
		TestSupport.idleUntil(() -> TestSupport.screen(tools).contains("\"BMI计算器\""));
		ListView rows = ((MyListView) tools.findViewById(R.id.list)).getRefreshableView();
		rows.performItemClick(null, 1, 1);
		// `peekNextStartedActivity` leaves the intent queued, so `TestSupport.next` can still take
		// it afterwards.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertTrue(intent.getStringExtra("url").endsWith("/html/tool/t1.html"));
		TestSupport.next(MyWebview.class);

		// a refresh that fails empties the list, and the list view shows that
		TestSupport.whileFailing("/api/misc/tools", () -> TestSupport.pullDown(tools.findViewById(R.id.list)));
		TestSupport.idleUntil(() -> !TestSupport.screen(tools).contains("\"BMI计算器\""));
	}

	@Test
	public void closingTheMainScreenDropsCachedEntriesOlderThanTwoMonths() {
		StorageUtil<WikiDetail> storage = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance());
		List<WikiDetail> cached = new ArrayList<WikiDetail>();
		// One entry is just past two months and one is just inside; 61 days gives 61 * 24 * 3600 =
		// 5,270,400 seconds before now.
		for (long days : new long[] { 61, 59 }) {
			WikiDetail detail = new WikiDetail();
			detail.ItemID = "w" + days;
			// Stores `UpdateTime` as a string of seconds since the epoch, not milliseconds.
			detail.UpdateTime = String.valueOf(System.currentTimeMillis() / 1000 - days * 24 * 3600);
			cached.add(detail);
		}
		storage.save(cached);
		// Destroying the main screen starts the cleanup of old entries.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		// The cleanup may finish after `destroy` returns, so the test waits for the count to drop.
		TestSupport.idleUntil(() -> storage.getItems().size() == 1);
		assertEquals("w59", storage.getItems().get(0).ItemID);
	}

	/**
	 * Starts the detail, waits until the dump shows the `item_name` view followed by a quoted
	 * text, then idles 100 ms more for the rest of the screen.
	 */
	private static WikiDetailActivity openDetail(String id) {
		WikiDetailActivity.startActivity(host(), id);
		WikiDetailActivity detail = TestSupport.next(WikiDetailActivity.class);
		TestSupport.idleUntil(() -> TestSupport.screen(detail).contains("item_name \""));
		TestSupport.idleFor(100);
		return detail;
	}

	/** The main screen on its wiki tab. */
	private static MainActivity wikiTab() {
		// `setup` takes the activity through create, start and resume before the tab is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_wiki).performClick();
		TestSupport.idleFor(100);
		return main;
	}

	/** A screen to start others from. */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static void search(Activity main, String text) {
		((EditText) main.findViewById(R.id.search_input)).setText(text);
		// Gives the text watcher time to fill the result list.
		TestSupport.idleFor(100);
	}

	/** The wikiId of the detail screen the app just started. */
	private static String openedDetail() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WikiDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Checks the started class first, then returns the id passed under "itemIdTAG".
		return intent.getStringExtra("itemIdTAG");
	}

	/** The body part whose list the app just started. */
	private static WikiType openedPart() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WikiListActivity.class.getName(), intent.getComponent().getClassName());
		// Returns the `WikiType` passed under "wikiTypeTAG" after checking that the list screen
		// was started.
		return intent.getParcelableExtra("wikiTypeTAG");
	}

	/**
	 * Looks through every category's items and returns the id of the first whose name matches
	 * exactly, or null if none matches.
	 */
	private static String idOf(String wikiName) {
		for (WikiType type : ProjectConfig.getWikilist()) {
			for (com.galnelor.milord.bean.WikiTypeComitem item : type.comitem) {
				if (item.wikiName.equals(wikiName)) {
					return item.wikiId;
				}
			}
		}
		return null;
	}

	/** A tap at this fraction of the view's width and height, once a view just shown is laid out. */
	private static void tap(View view, float x, float y) {
		TestSupport.idleFor(100);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down and up share one time and one point, making a tap; x 0.5 on a view 400 px wide
			// gives 200.
			MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0);
			// Dispatches straight to the view, so the activity's own touch handling is not
			// involved.
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static View withText(View root, String text) {
		return withText(root, text, 0);
	}

	/** The skip+1-th shown TextView under root with this text. */
	private static View withText(View root, String text, int skip) {
		List<View> found = new ArrayList<View>();
		collect(root, text, found);
		// Throws `IndexOutOfBoundsException` when fewer than skip+1 views match.
		return found.get(skip);
	}

	private static void collect(View view, String text, List<View> found) {
		// `isShown` is false when the view or any ancestor is hidden, so the whole subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Adds a parent before its children, giving depth-first order to the skip count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	private static int icon(Activity detail) {
		// Robolectric's shadow drawable reports the resource id the drawable was loaded from.
		return shadowOf(((ImageView) detail.findViewById(R.id.top_right_image)).getDrawable()).getCreatedFromResId();
	}

	/** A user new to the stand-in, signed in with an SMS code. */
	private static void newUser(String phone) {
		// Asks for a login code, then signs in with the code the server last recorded for that
		// phone.
		call(new SendCodeHttp(), "phone", phone, "flag", "login");
		call(new LoginHttp(), "phone", phone, "code", TestSupport.server().lastCode(phone), "password", "");
	}

	private static List<Collect> collects() {
		return call(new UserCollectHttp());
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(BaseHttp<T> http, String... keyValues) {
		MyHttpParams params = new MyHttpParams();
		// Arguments come in key/value pairs; an odd count throws `ArrayIndexOutOfBoundsException`.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// Slot 0 holds the data and slot 1 marks that the callback ran, so a null data still ends
		// the wait.
		final Object[] answer = { null, null };
		http.start(params, (response, data) -> {
			answer[0] = data;
			answer[1] = true;
		}, null);
		// Idles until the callback has run, making the request synchronous for the test.
		TestSupport.idleUntil(() -> answer[1] != null);
		return (T) answer[0];
	}
}
