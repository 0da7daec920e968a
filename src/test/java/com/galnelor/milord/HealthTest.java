/*
 * Drives the health tab's screens under Robolectric by clicking real views, then checks what each
 * screen shows and which activity it starts. Each test begins with TestSupport.server() and a
 * sign-in, then walks from MainActivity's health tab to the report list, a report's detail or the
 * photo upload screen. Private helpers find the tab fragment, wait for list rows, locate rows by
 * report id or item name, take the next started intent, and read text or image-span marks out of
 * views. Checks made with started() depend on click order, because each call removes one intent
 * from the application's queue.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnelor.milord.activity.CollectListActivity;
import com.galnelor.milord.activity.DoctorOnlineActivity;
import com.galnelor.milord.activity.FamilyListActivity;
import com.galnelor.milord.activity.HeathlyReportActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.MyGalleryUrlActivity;
import com.galnelor.milord.activity.ReportDetailActivity;
import com.galnelor.milord.activity.ReportListActivity;
import com.galnelor.milord.activity.UploadReportPicActivity;
import com.galnelor.milord.activity.WikiDetailActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Report;
import com.galnelor.milord.bean.ReportDetail;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.fragment.ReportFragment;
import com.galnelor.milord.http.CreateReportHttp;
import com.galnelor.milord.http.GetImageReportHttp;
import com.galnelor.milord.view.ReportDetailsView;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.UploadImageStatus;
import com.module.core.json.JsonHelp;
import com.module.core.storage.StorageUtil;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The health tab: report list, report detail, uploading photos of a paper report. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test signs in and loads data against a server prepared
		// the same way.
		TestSupport.server();
	}

	@Test
	public void healthTabOpensReportListFamilyAndCollection() {
		TestSupport.signIn("13800000000", "123456");
		View tab = healthTab();
		assertEquals("健康", text(tab, R.id.title));
		assertEquals("体检报告", text(tab.findViewById(R.id.report), R.id.layout_item_book_title));
		// Each click is checked at once with started(), which takes the next started intent off
		// the queue; checking several clicks together would pair intents with the wrong click.
		tab.findViewById(R.id.report).performClick();
		started(ReportListActivity.class);
		tab.findViewById(R.id.member).performClick();
		started(FamilyListActivity.class);
		tab.findViewById(R.id.collect).performClick();
		started(CollectListActivity.class);

		View healthReport = tab.findViewById(R.id.health_report);
		View expert = tab.findViewById(R.id.expert);
		// Both entries are GONE, yet performClick still runs their listeners, so the test checks
		// both that they are hidden and that they open their screens.
		assertEquals(View.GONE, healthReport.getVisibility());
		assertEquals(View.GONE, expert.getVisibility());
		healthReport.performClick();
		// TestSupport.next is used instead of started() because the title can only be read from a
		// created screen.
		assertEquals("综合健康报告", text(TestSupport.next(HeathlyReportActivity.class), R.id.title));
		expert.performClick();
		assertEquals("在线医生", text(TestSupport.next(DoctorOnlineActivity.class), R.id.title));
	}

	@Test
	public void reportListShowsMemberAndDateAndOpensReportOrUpload() {
		TestSupport.signIn("13800000000", "123456");
		// Returns once at least one report row, not counting header or footer views, is shown.
		ReportListActivity list = reportList(1);
		ListView rows = rows(list);
		// The position is looked up by id rather than assumed, since header views or other reports
		// may come before r1.
		int position = position(rows, "r1");
		Report report = (Report) rows.getItemAtPosition(position);
		View row = rows.getAdapter().getView(position, null, rows);
		assertEquals("王小明", text(row, R.id.name));
		// report.date holds seconds, so it is multiplied by 1000 for Date; for example
		// "1700000000" becomes 1700000000000 ms before formatting with year, month and day
		// markers.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(report.date) * 1000)), text(row, R.id.time));
		rows.performItemClick(row, position, position);
		Intent detail = started(ReportDetailActivity.class);
		// The detail screen receives the whole Report as a Parcelable under "reportTAG".
		assertEquals("r1", ((Report) detail.getParcelableExtra("reportTAG")).reportId);

		list.findViewById(R.id.upload).performClick();
		// The upload button on the list starts the upload screen without a "reportTag" extra, that
		// is, without an existing report.
		assertFalse(started(UploadReportPicActivity.class).hasExtra("reportTag"));
	}

	@Test
	public void reportDetailShowsHeaderTabsAndItemsThatOpenTheWiki() {
		TestSupport.signIn("13800000000", "123456");
		ListView rows = rows(reportList(1));
		int position = position(rows, "r1");
		// A null view is passed, so the click relies on the position alone.
		rows.performItemClick(null, position, position);
		ReportDetailActivity detail = TestSupport.next(ReportDetailActivity.class);
		// A non-empty age is taken as the sign that the detail has arrived from the server.
		TestSupport.idleUntil(() -> text(detail, R.id.age).length() > 0);
		assertEquals("王小明", text(detail, R.id.name));
		assertEquals("男", text(detail, R.id.sex));
		assertEquals("35", text(detail, R.id.age));
		assertEquals("报告编号：r1", text(detail, R.id.report_id));
		// Only the shape of the date is checked: a four-digit year and two-digit month and day.
		assertTrue(text(detail, R.id.date).matches("体检日期：\\d{4}年\\d{2}月\\d{2}日"));
		assertTrue(text(detail, R.id.content).startsWith("本次体检发现"));
		View items = detail.findViewById(R.id.report_detail);
		// The detail opens on the conclusion: the item list starts hidden.
		assertEquals(View.GONE, items.getVisibility());

		// Switching tabs swaps which of the item list and the conclusion text is visible.
		detail.findViewById(R.id.tab_detail).performClick();
		assertEquals(View.VISIBLE, items.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.content).getVisibility());
		// TestSupport.screen gives a text dump of the screen, pairing view ids with their text; it
		// doubles as the assertion message so a failure shows what was on screen.
		String screen = TestSupport.screen(detail);
		assertTrue(screen, screen.contains("items_name \"血常规\"") && screen.contains("item_trand \"参考范围：4.0-10.0\""));
		// row() climbs from the name's TextView to the clickable item row.
		row(items, "白细胞计数").performClick();
		// The wiki screen receives the item's wiki id under "itemIdTAG".
		assertEquals("w0101", started(WikiDetailActivity.class).getStringExtra("itemIdTAG"));

		detail.findViewById(R.id.tab_content).performClick();
		assertEquals(View.GONE, items.getVisibility());
	}

	@Test
	public void uploadPhotosOfAPaperReportThenOpenIt() throws Exception {
		// reportList(0) waits for no rows, since this account may have no reports yet.
		TestSupport.signInByCode("13660100001");
		reportList(0).findViewById(R.id.upload).performClick();
		UploadReportPicActivity upload = TestSupport.next(UploadReportPicActivity.class);
		View send = upload.findViewById(R.id.upload);
		// Send is disabled with nothing filled in, still disabled once member, date and the
		// apartment_edit text are set, and enabled only after pictures are added.
		assertFalse(send.isEnabled());

		upload.findViewById(R.id.member).performClick();
		// The member chooser is a PopupWindow, found through the application's shadow as the
		// latest one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("本人", text(upload, R.id.member_edit));
		upload.findViewById(R.id.date).performClick();
		// Idling gives the date dialog time to show before the latest dialog is fetched.
		TestSupport.idleFor(100);
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// DatePicker months start at 0, so (year, 0, 2) is shown as month 01, day 02 of the
		// current year.
		picker.getDatePicker().updateDate(year, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idleFor(100);
		// While editing, the field text ends in two spaces; the reopened report shows the same
		// date without them.
		assertEquals(year + "年01月02日  ", text(upload, R.id.date_edit));
		((EditText) upload.findViewById(R.id.apartment_edit)).setText("社区医院");
		assertFalse(send.isEnabled());

		ShadowActivity.IntentForResult gallery = choose(upload, R.id.pic);
		assertEquals(PhotoSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
		// The gallery is asked for at most 15 photos through "key_max".
		assertEquals(15, gallery.intent.getIntExtra("key_max", 0));
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		// picture() writes a 50 KB file into the cache dir so the path exists when the screen
		// reads it.
		photos.add(new PhotoModel(picture("a.jpg").getPath()));
		photos.add(new PhotoModel(picture("b.jpg").getPath()));
		// receiveResult hands the selection to the screen's onActivityResult as if the gallery had
		// returned, with the PhotoModel list under "photos".
		shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
		assertEquals("已添加2张", text(upload, R.id.pic_num));
		assertTrue(send.isEnabled());

		// a report that the server fails to create leaves the button for another try
		TestSupport.whileFailing("/api/sendImageReport", send::performClick);
		// Checked right after the failed attempt, before the send that is allowed to succeed.
		assertTrue(send.isEnabled());
		send.performClick();
		// Uploads run in the background; the test waits for the screen to finish itself, then
		// checks each picture's recorded status.
		TestSupport.idleUntil(upload::isFinishing);
		GridView grid = (GridView) upload.findViewById(R.id.grid);
		// The grid holds the add cell at position 0 plus the two pictures, hence 3 and a loop from
		// 1.
		assertEquals(3, grid.getCount());
		for (int i = 1; i < 3; i++) {
			UploadImageStatus picture = (UploadImageStatus) grid.getItemAtPosition(i);
			assertEquals(UploadImageStatus.STATUS_SUCCESS, picture.status);
			assertEquals(100, picture.progress);
		}

		// listed by the stand-in, and opened with its pictures
		ListView rows = rows(reportList(1));
		// Position 1 is tapped without a lookup; the test relies on the new report sitting there.
		rows.performItemClick(null, 1, 1);
		UploadReportPicActivity opened = TestSupport.next(UploadReportPicActivity.class);
		GridView shown = (GridView) opened.findViewById(R.id.grid);
		// Pictures of an opened report load from the server; 3 again counts the add cell plus two
		// pictures.
		TestSupport.idleUntil(() -> shown.getCount() == 3);
		assertEquals("本人", text(opened, R.id.member_edit));
		assertEquals(year + "年01月02日", text(opened, R.id.date_edit));
		assertEquals("社区医院", text(opened, R.id.apartment_edit));
		// An opened report hides the send button.
		assertEquals(View.GONE, opened.findViewById(R.id.upload).getVisibility());
		String second = ((UploadImageStatus) shown.getItemAtPosition(2)).servicePath;
		// Once uploaded, a picture carries a URL on the local server rather than a file path.
		assertTrue(second.startsWith("http://127.0.0.1:"));

		shown.getAdapter().getView(2, null, shown).findViewById(R.id.image).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// Grid position 2 maps to index 1 of the URL list, because the list leaves out the add
		// cell: grid position minus 1.
		assertEquals(second, intent.getStringArrayListExtra("image_urls").get(1));
		assertEquals(1, intent.getIntExtra("current_item", -1));
		MyGalleryUrlActivity gallery2 = TestSupport.next(MyGalleryUrlActivity.class);
		// The gallery screen's content is a ViewPager with one page per picture, two here, opened
		// at the tapped index.
		ViewPager pager = (ViewPager) ((ViewGroup) gallery2.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aShotAddedToAnOpenReportIsSentAtOnceAndDeletedAtTheStandIn() throws Exception {
		// The report is created directly through CreateReportHttp, with type "0" and a timestamp
		// in seconds, rather than through the upload screen.
		User user = TestSupport.signInByCode("13660100002");
		Report report = new Report();
		// The call's info field is JSON whose reportId names the new report.
		report.reportId = new JSONObject(TestSupport.call(new CreateReportHttp(), "mid", user.memberList.get(0).mid, "type", "0",
				"timestamp", "1700000000", "medicalOrganization", "社区医院").info).getString("reportId");
		UploadReportPicActivity.startActivity(host(), report);
		UploadReportPicActivity upload = TestSupport.next(UploadReportPicActivity.class);
		// A filled apartment_edit shows the report's data has loaded.
		TestSupport.idleUntil(() -> text(upload, R.id.apartment_edit).length() > 0);

		ShadowActivity.IntentForResult camera = choose(upload, R.id.camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names an output Uri; the test writes 50 KB there, as a camera would,
		// and then returns RESULT_OK with no data.
		write(new File(output.getPath()));
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		GridView grid = (GridView) upload.findViewById(R.id.grid);
		UploadImageStatus shot = (UploadImageStatus) grid.getItemAtPosition(1);
		// On a report that already exists, the shot is sent without pressing send; once its status
		// reaches success the server lists one picture.
		TestSupport.idleUntil(() -> shot.status == UploadImageStatus.STATUS_SUCCESS);
		assertEquals(1, urls(report.reportId));

		// Deleting the shot leaves only the add cell in the grid and none on the server.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete).performClick();
		TestSupport.idleUntil(() -> grid.getCount() == 1);
		assertEquals(0, urls(report.reportId));
	}

	@Test
	public void detailIsTakenFromCacheWhileUpdateTimeMatches() {
		TestSupport.signIn("13800000000", "123456");
		Report report = new Report();
		report.reportId = "r1";
		report.mid = "m1";
		report.date = "1700000000";
		// updateTime decides whether the cached detail is reused: it is reused only while it
		// equals the report's value.
		report.updateTime = "1";
		// The first open fetches from the server and stores one ReportDetail through StorageUtil.
		openDetail(report);
		StorageUtil<ReportDetail> storage = new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance());
		List<ReportDetail> cached = storage.getItems();
		assertEquals(1, cached.size());
		// The cached copy is altered so that content text can only have come from storage.
		cached.get(0).content = "缓存的结论";
		storage.save(cached);

		ReportDetailActivity.startActivity(host(), report);
		ReportDetailActivity again = TestSupport.next(ReportDetailActivity.class);
		// Asserted without idling, so the cached content must already show as the screen is
		// created.
		assertEquals("缓存的结论", text(again, R.id.content));

		// A changed updateTime forces a fresh fetch, whose result replaces the single cached entry
		// rather than adding a second.
		report.updateTime = "2";
		ReportDetailActivity changed = openDetail(report);
		assertTrue(text(changed, R.id.content).startsWith("本次体检发现"));
		cached = storage.getItems();
		assertEquals(1, cached.size());
		assertEquals("2", cached.get(0).updateTime);
	}

	@Test
	public void trendMarksFollowItemResultTrend() {
		// One category holding one group with three items whose itemResultTrend is 0, 1 and 2; the
		// second has an empty range and wiki id, and the third has no range or wiki id at all.
		ReportDetail detail = new JsonHelp<ReportDetail>(ReportDetail.class).getItem("{categoryList:[{itemsList:[{itemName:'血脂',itemList:["
				+ "{itemName:'甲',itemResult:'1.0',itemRange:'0-2',itemResultTrend:'0',wikiId:'w1'},"
				+ "{itemName:'乙',itemResult:'0.5',itemRange:'',itemResultTrend:'1',wikiId:''},"
				+ "{itemName:'丙',itemResult:'9.9',itemResultTrend:'2'}]}]}]}");
		ReportDetailsView view = new ReportDetailsView(host());
		view.setData(detail);
		// The view's first child is the group layout; its report_detailsview holds one row per
		// item.
		ViewGroup rows = (ViewGroup) view.getChildAt(0).findViewById(R.id.report_detailsview);
		assertEquals("血脂", text(view, R.id.items_name));
		assertEquals(3, rows.getChildCount());

		View normal = rows.getChildAt(0);
		// Trend 0 puts no mark on name or value; the range is shown and the arrow is visible
		// because the item has a wiki id.
		assertEquals(0, mark(normal, R.id.item_name));
		assertEquals(0, mark(normal, R.id.item_value));
		assertEquals("参考范围：0-2", text(normal, R.id.item_trand));
		assertEquals(View.VISIBLE, normal.findViewById(R.id.right).getVisibility());

		View low = rows.getChildAt(1);
		// Trend 1 marks the name with a warning and the value with a down arrow.
		assertEquals(R.drawable.icon_waring, mark(low, R.id.item_name));
		assertEquals(R.drawable.icon_down, mark(low, R.id.item_value));
		// An empty range hides the range text, and an empty wiki id hides the arrow and leaves the
		// row unclickable, so performClick returns false.
		assertEquals(View.GONE, low.findViewById(R.id.item_trand).getVisibility());
		assertEquals(View.GONE, low.findViewById(R.id.right).getVisibility());
		assertFalse(low.performClick());

		View high = rows.getChildAt(2);
		assertEquals(R.drawable.icon_waring, mark(high, R.id.item_name));
		// Trend 2 marks the value with an up arrow.
		assertEquals(R.drawable.icon_up, mark(high, R.id.item_value));
		// The plain text of the value is the number followed by two spaces.
		assertEquals("9.9  ", text(high, R.id.item_value));
	}

	/** The main screen on its health tab; returns the tab's page. */
	private static View healthTab() {
		// setup() takes the activity through create, start and resume so its tabs exist.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_report).performClick();
		// Idling lets the fragment transaction started by the click run before the manager is
		// searched.
		TestSupport.idleFor(100);
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof ReportFragment) {
				return fragment.getView();
			}
		}
		// Reached only when no ReportFragment was added, so the test fails with a clear message.
		throw new AssertionError("no health tab");
	}

	/** The report list opened from the health tab, once it shows at least this many reports. */
	private static ReportListActivity reportList(int atLeast) {
		healthTab().findViewById(R.id.report).performClick();
		ReportListActivity list = TestSupport.next(ReportListActivity.class);
		// Header and footer views are subtracted so atLeast counts only report rows; with 0 it
		// returns at once.
		TestSupport.idleUntil(() -> rows(list).getCount() - rows(list).getHeaderViewsCount() - rows(list).getFooterViewsCount() >= atLeast);
		return list;
	}

	private static ListView rows(ReportListActivity list) {
		// MyListView wraps the actual ListView, reached through getRefreshableView.
		return ((MyListView) list.findViewById(R.id.list)).getRefreshableView();
	}

	/** The list position of the report with this id. */
	private static int position(ListView rows, String reportId) {
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItemAtPosition(i);
			// The instanceof check skips header and footer positions, whose items are not Reports.
			if (item instanceof Report && reportId.equals(((Report) item).reportId)) {
				return i;
			}
		}
		throw new AssertionError(reportId + " not listed");
	}

	/** The report item row whose name is this. */
	private static View row(View items, String name) {
		ArrayList<View> names = new ArrayList<View>();
		items.findViewsWithText(names, name, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches views whose text contains the name, ignoring case; the first
		// match is taken and its grandparent is the row.
		return (View) names.get(0).getParent().getParent();
	}

	/** The activity the app just started, not created. */
	private static Intent started(Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent it returns, so successive calls check intents
		// in the order they were started.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the add cell, then a button of the dialog that offers gallery and camera; returns what that started. */
	private static ShadowActivity.IntentForResult choose(UploadReportPicActivity upload, int button) {
		GridView grid = (GridView) upload.findViewById(R.id.grid);
		// Position 0 of the grid is the add cell, which opens the gallery-or-camera dialog.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(upload).getNextStartedActivityForResult();
	}

	private static File picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		write(file);
		return file;
	}

	/** 50 KB standing for a photo. */
	private static void write(File file) throws Exception {
		// The camera's output folder may not exist yet, so it is created first.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Only the size matters to the upload; the bytes are zeros.
			out.write(new byte[50 * 1024]);
		}
	}

	/** How many pictures the stand-in holds for the report. */
	private static int urls(String reportId) throws Exception {
		// Asks the server for the report's pictures and counts the entries of urlList.
		return new JSONObject(TestSupport.call(new GetImageReportHttp(), "reportId", reportId).info).getJSONArray("urlList").length();
	}

	private static ReportDetailActivity openDetail(Report report) {
		ReportDetailActivity.startActivity(host(), report);
		ReportDetailActivity detail = TestSupport.next(ReportDetailActivity.class);
		// A non-empty age shows the detail has loaded, as in the detail test.
		TestSupport.idleUntil(() -> text(detail, R.id.age).length() > 0);
		return detail;
	}

	/** A screen to start others from. */
	private static Activity host() {
		// A bare set-up Activity is enough to start other screens from.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		// Searches the whole decor view, so ids anywhere in the window are found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The drawable resource of the mark at the end of a row's text, 0 for none. */
	private static int mark(View row, int id) {
		CharSequence text = ((TextView) row.findViewById(id)).getText();
		// Text without spans carries no mark.
		if (!(text instanceof Spanned)) {
			return 0;
		}
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		// Only the first ImageSpan counts; the drawable's shadow reports the resource id it was
		// made from.
		return spans.length == 0 ? 0 : shadowOf(spans[0].getDrawable()).getCreatedFromResId();
	}
}
