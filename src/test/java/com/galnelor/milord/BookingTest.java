/*
 * Robolectric tests of the booking tab and the screens it leads to, driven as a user would drive
 * them. Location is set through Robolectric's LocationManager shadow. The chosen center is read
 * and written in the selectTag slot of StorageUtil. TestSupport waits for replies, signs users in
 * and makes endpoints fail. Some tests call ConfirmOrderHttp and OrderRecordHttp directly to set
 * up or check orders. List counts add fixed extra rows to the data items, and the tests index past
 * them.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.activity.CenterListActivity;
import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.MapActivity;
import com.galnelor.milord.activity.MyWebview;
import com.galnelor.milord.activity.OrderHistoryDetailActivity;
import com.galnelor.milord.activity.OrderHistoryListActivity;
import com.galnelor.milord.activity.PackageCustomerActivity;
import com.galnelor.milord.activity.PackageCustomerDetailActivity;
import com.galnelor.milord.activity.PackageDetailActivity;
import com.galnelor.milord.activity.PackageListActivity;
import com.galnelor.milord.activity.PackageOrderActivity;
import com.galnelor.milord.activity.PackageOrderSuccessActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.Order;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.ConfirmOrderHttp;
import com.galnelor.milord.http.OrderRecordHttp;
import com.galnelor.milord.http.UrlList;
import com.galnelor.milord.view.BannerView;
import com.galnelor.milord.view.MyBaseDialog;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.storage.StorageUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
/**
 * The booking tab (the first tab of the main screen) and what it opens: centers and the map,
 * packages to an order, the custom package, the order history; then the rules they rest on.
 */
public class BookingTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** A position for MapHelp: the platform's last known location. */
	private static void locateAt(double lat, double lng) {
		// Permission is granted and GPS enabled first, so the last known fix can be read; its time
		// is set to now.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static Center storedCenter() {
		// Reads the tag slot, which is separate from the single-item slot; null when no center has
		// been chosen.
		return new StorageUtil<Center>(Center.class, MyApplication.getInstance()).getItemByTag("selectTag");
	}

	/** Stores a center as the booking tab does. */
	private static void storeCenter(String cid, String cName) {
		// Only the id and name are filled in; other fields keep their defaults.
		Center center = new Center();
		center.cid = cid;
		center.cName = cName;
		new StorageUtil<Center>(Center.class, MyApplication.getInstance()).saveByTag(center, "selectTag");
	}

	private static View bookingTab() {
		// Builds a new main screen on each call, so its first fragment starts from what is stored
		// at that moment.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getSupportFragmentManager().getFragments().get(0).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Intent clickStarts(View root, int id, Class<?> type) {
		root.findViewById(id).performClick();
		// Peeking leaves the intent recorded; a null type skips the class check for intents with
		// no component.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (type != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	@Test
	public void bookingTabShowsRecommendedCenterAndOpensItsEntries() {
		locateAt(39.99, 116.31); // by the Haidian center
		final View tab = bookingTab();
		// The name appears once the recommendation has arrived.
		TestSupport.idleUntil(() -> tab.findViewById(R.id.center_name).getVisibility() == View.VISIBLE);
		assertEquals("海淀健康体检中心", text(tab, R.id.center_name));
		// The recommended center is already stored under selectTag when its name shows.
		assertEquals("c2", storedCenter().cid);
		assertEquals(3, ((ViewGroup) tab.findViewById(R.id.banner_point)).getChildCount());

		// The package list receives the recommended center in its extras.
		Center center = clickStarts(tab, R.id.packages, PackageListActivity.class).getParcelableExtra("CenterTAG");
		assertEquals("c2", center.cid);
		Parcel parcel = Parcel.obtain(); // as an intent between processes carries it
		center.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The recommend flag must survive a parcel round trip, not only the in-process extra.
		assertTrue(Center.CREATOR.createFromParcel(parcel).recommend);
		clickStarts(tab, R.id.config_packages, PackageCustomerActivity.class);
		// With nobody signed in, the history entry opens sign-in.
		clickStarts(tab, R.id.packages_history, LoginActivity.class);
		// The page URLs are built from the center id.
		assertTrue(clickStarts(tab, R.id.recommend, MyWebview.class).getStringExtra("url").endsWith("/html/center/c2/feature.html"));
		assertTrue(clickStarts(tab, R.id.precautions, MyWebview.class).getStringExtra("url").endsWith("/html/center/c2/attention.html"));
		Intent list = clickStarts(tab, R.id.center_list, CenterListActivity.class);
		// The coordinates travel as strings.
		assertEquals("39.99", list.getStringExtra("latitudeTAG"));
		assertEquals("116.31", list.getStringExtra("longitudeTAG"));
	}

	@Test
	public void withoutAFixTheRecommendedCenterIsStoredAfterTheTimeoutAndAStoredOneIsKept() {
		final View tab = bookingTab();
		// Without a fix, nothing is stored at 2.9 s, but a center is stored by 3.1 s, so a timeout
		// between the two starts the recommendation.
		TestSupport.idleFor(2900);
		assertNull(storedCenter());
		TestSupport.idleFor(200);
		TestSupport.idleUntil(() -> tab.findViewById(R.id.center_name).getVisibility() == View.VISIBLE);
		assertEquals("c1", storedCenter().cid); // the stand-in's choice for 0,0
		// A stored center wins over a new recommendation: the next tab shows it at once, with no
		// progress indicator.
		storeCenter("c3", "西城健康体检中心");
		View again = bookingTab();
		assertEquals("西城健康体检中心", text(again, R.id.center_name));
		assertEquals(View.GONE, again.findViewById(R.id.progress).getVisibility());
	}

	private static ListView rows(Activity activity) {
		// MyListView wraps the ListView that holds the rows.
		return ((MyListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void centerListInSectionsStoresTheTappedCenterAndShowsOneOnTheMap() {
		locateAt(39.99, 116.31);
		View tab = bookingTab();
		clickStarts(tab, R.id.center_list, CenterListActivity.class);
		final CenterListActivity centers = TestSupport.next(CenterListActivity.class);
		final ListView list = rows(centers);
		// Six centers plus two extra rows, so the centers sit at positions 1 to 6.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 6 + 2);
		StringBuilder heads = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A section head shows only on the first center of each letter, which gives five heads
			// for six centers.
			if (row.findViewById(R.id.head).getVisibility() == View.VISIBLE) {
				heads.append(text(row, R.id.head_text));
			}
		}
		assertEquals("CDFHX", heads.toString());

		View row = list.getAdapter().getView(2, null, list);
		assertEquals("朝阳望京体检中心", text(row, R.id.title));
		// The row's navigation button opens the map for that center.
		clickStarts(row, R.id.navigation, MapActivity.class);
		MapActivity map = TestSupport.next(MapActivity.class);
		assertEquals("北京市朝阳区望京街10号", text(map.getWindow().getDecorView(), R.id.address));
		map.findViewById(R.id.navigation).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyBaseDialog);
		ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The chooser lists three apps, and the first row's download button opens a web link.
		assertEquals(3, apps.getAdapter().getCount());
		View baidu = apps.getAdapter().getView(0, null, apps);
		assertEquals("百度地图", text(baidu, R.id.name));
		Intent download = clickStarts(baidu, R.id.download, null);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().contains("BaiduMaps"));
		// Robolectric now rejects intents that no activity resolves; choosing the app must then
		// close the dialog and leave the map open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no map app installed
		map.findViewById(R.id.navigation).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyBaseDialog && ShadowDialog.getLatestDialog().isShowing());
		apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		assertTrue(!map.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());

		// Tapping the row stores its center under selectTag and closes the list.
		list.performItemClick(row, 2, 2);
		assertEquals("c6", storedCenter().cid);
		assertTrue(centers.isFinishing());
	}

	@Test
	public void centerFilterMatchesNameOrPinyinPrefix() {
		CenterListActivity centers = Robolectric.buildActivity(CenterListActivity.class,
				new Intent().putExtra("longitudeTAG", "116.31").putExtra("latitudeTAG", "39.99")).setup().get();
		final ListView list = rows(centers);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 6 + 2);
		EditText filter = (EditText) centers.findViewById(R.id.filter_edit);
		// Each case pairs a query with the number of matching centers. A Chinese substring
		// matches, and so does a pinyin prefix in any letter case. A pinyin word that is not at
		// the start matches none, as jiankang shows. An empty query shows all six.
		String[][] cases = {{"望京", "1"}, {"hai", "1"}, {"CHAOYANG", "2"}, {"jiankang", "0"}, {"", "6"}};
		for (String[] c : cases) {
			filter.setText(c[0]);
			// The query is the assertion message, so a failure names its case; the two extra rows
			// are always counted.
			assertEquals(c[0], Integer.parseInt(c[1]) + 2, list.getAdapter().getCount());
		}
	}

	@Test
	public void packageListDetailAddOnsOrderAfterSignInAndSuccess() {
		storeCenter("c2", "海淀健康体检中心");
		View tab = bookingTab();
		clickStarts(tab, R.id.packages, PackageListActivity.class);
		final ListView list = rows(TestSupport.next(PackageListActivity.class));
		// Three packages and three extra rows.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3 + 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("白领精英套餐", text(row, R.id.title));
		// The tag image is checked through the controller's text, which contains the image URL.
		SimpleDraweeView tag = (SimpleDraweeView) list.getAdapter().getView(2, null, list).findViewById(R.id.package_tagurl);
		assertTrue(String.valueOf(tag.getController()).contains("hot.png"));
		// Passing the row of position 2 as convertView for position 1 checks that a recycled row
		// drops the old tag image.
		list.getAdapter().getView(1, (View) tag.getParent(), list); // the row recycled for a package without a tag
		assertTrue(!String.valueOf(tag.getController()).contains("hot.png"));
		list.performItemClick(row, 2, 2);
		// turned (rotation) at once: the fragment manager makes the pages again
		final PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate().get();
		final View page = detail.getWindow().getDecorView();
		// The add-on list shows once its data arrives.
		TestSupport.idleUntil(() -> page.findViewById(R.id.checkItemListView).getVisibility() == View.VISIBLE);
		assertEquals("合计：510元", text(page, R.id.totle_price));
		ViewGroup addOns = (ViewGroup) page.findViewById(R.id.check_item_listview);
		// The base of 510 plus 120 and 150 gives 780; unticking the first add-on again leaves 660.
		addOns.getChildAt(0).performClick(); // 120
		addOns.getChildAt(1).performClick(); // 150
		assertEquals("合计：780元", text(page, R.id.totle_price));
		addOns.getChildAt(0).performClick();
		assertEquals("合计：660元", text(page, R.id.totle_price));
		assertEquals("确认预约(1推荐)", text(page, R.id.comfirm));

		page.findViewById(R.id.comfirm).performClick();
		// Without a signed-in user, the order screen starts sign-in at once.
		PackageOrderActivity order = TestSupport.next(PackageOrderActivity.class);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		User user = TestSupport.signInByCode("13700090003");
		// Answering the sign-in with RESULT_OK makes the order screen load the user.
		shadowOf(order).receiveResult(login, Activity.RESULT_OK, null);
		View screen = order.getWindow().getDecorView();
		assertEquals("合计：660元", text(screen, R.id.totle_price));
		assertTrue(text(screen, R.id.phone_textview).startsWith("13700090003"));

		screen.findViewById(R.id.order_member_layout).performClick();
		// The member picker is a popup window; choosing the first member fills in the name
		// followed by two spaces.
		ListView members = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		members.performItemClick(members.getAdapter().getView(0, null, members), 0, 0);
		assertEquals(user.memberList.get(0).getName() + "  ", text(screen, R.id.family_name));

		Calendar day = pickDate(screen, R.id.orderTime_layout, 3);
		screen.findViewById(R.id.checkbox_text).performClick();
		// The declaration dialog's content holds a layout whose first child is the WebView.
		ViewGroup declaration = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(UrlList.baseUrl + "/html/declaration2.html", shadowOf((WebView) declaration.getChildAt(0)).getLastLoadedUrl());
		ShadowDialog.getLatestDialog().dismiss();
		// The clearing button stays disabled until the declaration box is ticked.
		assertTrue(!screen.findViewById(R.id.clearing).isEnabled());
		// The declaration's own box: the add-on rows above it hold views of the same id.
		((View) screen.findViewById(R.id.checkbox_text).getParent()).findViewById(R.id.checkbox).performClick();
		assertTrue(screen.findViewById(R.id.clearing).isEnabled());
		screen.findViewById(R.id.clearing).performClick();
		// A successful order opens the success screen and sets RESULT_OK on the order screen.
		PackageOrderSuccessActivity success = TestSupport.awaitNext(PackageOrderSuccessActivity.class);
		assertEquals("预约成功", text(success.getWindow().getDecorView(), R.id.title));
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		// The newest record holds the chosen member's id and the picked day.
		Order booked = records(0).get(0);
		assertEquals(user.memberList.get(0).mid, booked.fid);
		assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOf(booked).get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void orderScreenOpensWithoutAStoredCenterAndAsksForAMember() {
		PackageOrderActivity order = Robolectric.buildActivity(PackageOrderActivity.class,
				new Intent().putExtra("PackageIDTAG", new PackagesDetail())).setup().get();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TestSupport.signInByCode("13700090004");
		shadowOf(order).receiveResult(login, Activity.RESULT_OK, null); // signed in here: no member chosen
		View screen = order.getWindow().getDecorView();
		((View) screen.findViewById(R.id.checkbox_text).getParent()).findViewById(R.id.checkbox).performClick();
		// With no member chosen, the order is refused with a toast.
		screen.findViewById(R.id.clearing).performClick();
		assertEquals("请选择体检人", ShadowToast.getTextOfLatestToast());
	}

	/** Picks the day daysFromNow in the date picker that the row opens. */
	private static Calendar pickDate(View screen, int row, int daysFromNow) {
		screen.findViewById(row).performClick();
		// The idles let the dialog open and, after the confirm, let any request it sends complete.
		TestSupport.idleFor(100);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromNow);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker and Calendar both count months from 0, so the values pass straight through.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(100);
		return day;
	}

	private static Calendar dayOf(Order order) {
		Calendar day = Calendar.getInstance();
		// timeStamp holds seconds as text, so it is multiplied by 1000 to get milliseconds.
		day.setTimeInMillis(Long.parseLong(order.timeStamp) * 1000);
		return day;
	}

	/** Taps the answer named aName in the questionnaire row of currentList index i. */
	private static void answer(ListView list, int i, String aName) {
		// Rows sit one past their question index because of a leading extra row; every answer with
		// a matching label is clicked.
		View row = list.getAdapter().getView(i + 1, null, list);
		ViewGroup answers = (ViewGroup) row.findViewById(R.id.answer_layout);
		for (int a = 0; a < answers.getChildCount(); a++) {
			if (text(answers.getChildAt(a), R.id.answer_item_text).equals(aName)) {
				answers.getChildAt(a).performClick();
			}
		}
	}

	@Test
	public void customPackageQuestionnaireRecommendsItemsToOrder() {
		storeCenter("c2", "海淀健康体检中心");
		clickStarts(bookingTab(), R.id.config_packages, PackageCustomerActivity.class);
		PackageCustomerActivity custom = TestSupport.next(PackageCustomerActivity.class);
		final ListView list = rows(custom);
		// Twelve questions and two extra rows.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 12 + 2);
		// The number in the question text is not the row position: row 12 holds the question
		// numbered 6.
		assertEquals("6: 您是否有排尿不畅、尿频等症状？", text(list.getAdapter().getView(12, null, list), R.id.question_text));
		answer(list, 6, "是");
		answer(list, 9, "胸闷心悸");
		// The next button turns the answers into a package and starts the item screen.
		custom.findViewById(R.id.login_next_btn).performClick();
		TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		PackagesDetail detail = intent.getParcelableExtra("PackagesDetailCheckItem");
		int chosen = 0;
		for (PackagesDetailCheckItem item : detail.itemList) {
			// Adds up the prices of the items that arrive preselected, marked by itemSelected 1.
			chosen += "1".equals(item.itemSelected) ? Integer.parseInt(item.itemPrice) : 0;
		}
		PackageCustomerDetailActivity items = TestSupport.next(PackageCustomerDetailActivity.class);
		assertEquals("合计：" + chosen + "元", text(items.getWindow().getDecorView(), R.id.totle_price));
		ViewGroup more = (ViewGroup) items.findViewById(R.id.checkItemListView).findViewById(R.id.check_item_listview);
		more.getChildAt(0).performClick();
		// The first extra item adds 20.
		assertEquals("合计：" + (chosen + 20) + "元", text(items.getWindow().getDecorView(), R.id.totle_price));
		PackagesDetail order = clickStarts(items.getWindow().getDecorView(), R.id.comfirm, PackageOrderActivity.class).getParcelableExtra("PackageIDTAG");
		// The order screen receives 13 items in its PackageIDTAG extra.
		assertEquals(13, order.itemList.size());
		assertEquals("眼科检查", order.itemList.get(12).itemName);
	}

	@Test
	public void anAnswerHidesTheQuestionsItNames() {
		storeCenter("c2", "海淀健康体检中心");
		PackageCustomerActivity custom = Robolectric.buildActivity(PackageCustomerActivity.class).setup().get();
		final ListView list = rows(custom);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 12 + 2);
		answer(list, 6, "否"); // smoking: no hides "how many a day"
		// View 8 is question index 7, hidden by this answer and shown again by the other one.
		assertEquals(View.GONE, list.getAdapter().getView(8, null, list).getVisibility());
		answer(list, 6, "是");
		assertEquals(View.VISIBLE, list.getAdapter().getView(8, null, list).getVisibility());
	}

	/** Books for the user through the stand-in directly: package pid (or the items alone), daysFromNow. */
	private static void book(User user, String pid, String itemIds, int daysFromNow) throws Exception {
		// Seconds since the epoch plus whole days; 86400L keeps the product a long.
		long time = System.currentTimeMillis() / 1000 + daysFromNow * 86400L;
		JSONObject json = new JSONObject().put("fid", user.memberList.get(0).mid).put("appointmentTime", time)
				.put("itemIds", new JSONArray(itemIds)).put("packageId", pid).put("cid", "c2");
		// A code of 1 means the server accepted the order.
		assertEquals(1, TestSupport.call(new ConfirmOrderHttp(), "json", json.toString()).code);
	}

	/** The signed-in user's orders from timeStamp on, as OrderRecordHttp reads them. */
	private static List<Order> records(int timeStamp) {
		final List<List<Order>> answer = new ArrayList<>();
		MyHttpParams params = new MyHttpParams();
		params.put("flag", "all");
		// Pages hold up to 15 orders; timeStamp 0 asks for the first page, and a record's
		// timeStamp asks for the page that follows it.
		params.put("nums", 15);
		params.put("timeStamp", timeStamp);
		// Only the list from the first callback is kept, and the wait ends when it arrives.
		new OrderRecordHttp().start(params, (response, list) -> answer.add(list), null);
		TestSupport.idleUntil(() -> !answer.isEmpty());
		return answer.get(0);
	}

	@Test
	public void orderHistoryShowsOrdersAndTheDetailChangesTheDate() throws Exception {
		storeCenter("c2", "海淀健康体检中心");
		User user = TestSupport.signInByCode("13700090001");
		// One order of items alone three days out and one package order five days out; the package
		// order comes first in the records.
		book(user, "", "[\"i20\"]", 3);
		book(user, "pf3", "[]", 5);
		String packageOrder = records(0).get(0).bookId;
		clickStarts(bookingTab(), R.id.packages_history, OrderHistoryListActivity.class);
		final ListView list = rows(TestSupport.next(OrderHistoryListActivity.class));
		// Two orders and three extra rows.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2 + 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(user.memberList.get(0).getName(), text(row, R.id.name));
		// An unpaid order shows the no-pay icon.
		assertEquals(R.drawable.icon_nopay, shadowOf(((ImageView) row.findViewById(R.id.pay)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 1, 1);
		final OrderHistoryDetailActivity detail = TestSupport.next(OrderHistoryDetailActivity.class);
		final View screen = detail.getWindow().getDecorView();
		// The detail total appears once the order has loaded.
		TestSupport.idleUntil(() -> text(screen, R.id.totle_price).equals("合计：1040元"));
		assertEquals("010-65001002", text(screen, R.id.phone));
		assertEquals("中老年关爱套餐（女）", text(screen, R.id.package_name_text));
		Center center = clickStarts(screen, R.id.address_layout, MapActivity.class).getParcelableExtra("CenterTag");
		// The address opens the map with the order's center.
		assertEquals("39.9929", center.latitude);

		Calendar day = pickDate(screen, R.id.datetime_layout, 1);
		// The date shows the year, the month counted from 1 and the day, each followed by its
		// character.
		assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", text(screen, R.id.datetime));
		TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		Order moved = records(0).get(1); // now the earlier of the two
		assertEquals(packageOrder, moved.bookId);
		assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOf(moved).get(Calendar.DAY_OF_YEAR));

		String shown = text(screen, R.id.datetime);
		// A date picked while the time endpoint fails must not replace the shown date.
		TestSupport.whileFailing("/api/setOrderTime", () -> pickDate(screen, R.id.datetime_layout, 2));
		assertEquals(shown, text(screen, R.id.datetime)); // the date that the server keeps
	}

	@Test
	public void olderOrderPageFollowsTheLastTimeStamp() throws Exception {
		User user = TestSupport.signInByCode("13700090002");
		// Seventeen orders, one per day, which is more than one page of 15.
		for (int day = 1; day <= 17; day++) {
			book(user, "pm1", "[]", day);
		}
		ActivityController<OrderHistoryListActivity> controller = Robolectric.buildActivity(OrderHistoryListActivity.class).setup();
		MyListView view = (MyListView) controller.get().findViewById(R.id.list);
		final ListView list = view.getRefreshableView();
		// Fifteen orders and three extra rows.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15 + 3);
		// Position 15 holds the last order of the first page, one past the leading row.
		String last = ((Order) list.getAdapter().getItem(15)).timeStamp;
		List<Order> older = records(Integer.parseInt(last));
		assertEquals(2, older.size());
		list.setSelection(15);
		TestSupport.idleFor(100);
		// Scrolling to the end and going idle asks for the next page.
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 17 + 3);
		assertEquals(older.get(0).bookId, ((Order) list.getAdapter().getItem(16)).bookId);
		assertEquals(older.get(1).bookId, ((Order) list.getAdapter().getItem(17)).bookId);
		// Once the two older orders are in, the footer reports that nothing is left.
		assertEquals("没有更多了", text(list, R.id.footview_text));
		// back on the screen (from an order's detail): the newest page again, not the older one twice
		controller.pause().resume();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15 + 3);
	}

	@Test
	public void aFailedOlderPackagePageIsAskedForAgain() {
		Center center = new Center();
		center.cid = "c3"; // 16 packages
		MyListView view = (MyListView) Robolectric.buildActivity(PackageListActivity.class,
				new Intent().putExtra("CenterTAG", center)).setup().get().findViewById(R.id.list);
		final ListView list = view.getRefreshableView();
		// The center has 16 packages, and the first page holds 15 of them.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15 + 3);
		list.setSelection(15);
		TestSupport.idleFor(100);
		// The failed load must not stop the next idle scroll from asking again.
		TestSupport.whileFailing("/api/packageList", () -> view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 16 + 3);
	}

	@Test
	public void aBannerOfTwoImagesHasAViewForEachPageThePagerKeeps() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View banner = LayoutInflater.from(host).inflate(R.layout.fragment_book, null);
		// BannerView binds the two images to the pager inside the inflated layout.
		new BannerView(host, banner, Arrays.asList(R.drawable.banner1, R.drawable.banner2));
		host.setContentView(banner);
		TestSupport.idleFor(100);
		ViewPager pager = (ViewPager) banner.findViewById(R.id.banner_viewpager);
		// the current page and one on each side, each its own view
		assertEquals(3, new HashSet<>(Arrays.asList(pager.getChildAt(0), pager.getChildAt(1), pager.getChildAt(2))).size());
	}
}
