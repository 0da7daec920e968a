package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.milord.activity.ReportDetailActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Report;
import com.galnelor.milord.bean.ReportDetail;
import com.galnelor.milord.view.ReportDetailsView;
import com.module.core.json.JsonHelp;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The health tab: report list, report detail, uploading photos of a paper report. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void detailIsTakenFromCacheWhileUpdateTimeMatches() {
		TestSupport.signIn("13800000000", "123456");
		Report report = new Report();
		report.reportId = "r1";
		report.mid = "m1";
		report.date = "1700000000";
		report.updateTime = "1";
		openDetail(report);
		StorageUtil<ReportDetail> storage = new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance());
		List<ReportDetail> cached = storage.getItems();
		assertEquals(1, cached.size());
		cached.get(0).content = "缓存的结论";
		storage.save(cached);

		ReportDetailActivity.startActivity(host(), report);
		ReportDetailActivity again = TestSupport.next(ReportDetailActivity.class);
		assertEquals("缓存的结论", text(again, R.id.content));

		report.updateTime = "2";
		ReportDetailActivity changed = openDetail(report);
		assertTrue(text(changed, R.id.content).startsWith("本次体检发现"));
		cached = storage.getItems();
		assertEquals(1, cached.size());
		assertEquals("2", cached.get(0).updateTime);
	}

	@Test
	public void trendMarksFollowItemResultTrend() {
		ReportDetail detail = new JsonHelp<ReportDetail>(ReportDetail.class).getItem("{categoryList:[{itemsList:[{itemName:'血脂',itemList:["
				+ "{itemName:'甲',itemResult:'1.0',itemRange:'0-2',itemResultTrend:'0',wikiId:'w1'},"
				+ "{itemName:'乙',itemResult:'0.5',itemRange:'',itemResultTrend:'1',wikiId:''},"
				+ "{itemName:'丙',itemResult:'9.9',itemResultTrend:'2'}]}]}]}");
		ReportDetailsView view = new ReportDetailsView(host());
		view.setData(detail);
		ViewGroup rows = (ViewGroup) view.getChildAt(0).findViewById(R.id.report_detailsview);
		assertEquals("血脂", ((TextView) view.getChildAt(0).findViewById(R.id.items_name)).getText().toString());
		assertEquals(3, rows.getChildCount());

		View normal = rows.getChildAt(0);
		assertEquals(0, mark(normal, R.id.item_name));
		assertEquals(0, mark(normal, R.id.item_value));
		assertEquals("参考范围：0-2", ((TextView) normal.findViewById(R.id.item_trand)).getText().toString());
		assertEquals(View.VISIBLE, normal.findViewById(R.id.right).getVisibility());
		normal.performClick();
		Intent wiki = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("w1", wiki.getStringExtra("itemIdTAG"));

		View low = rows.getChildAt(1);
		assertEquals(R.drawable.icon_waring, mark(low, R.id.item_name));
		assertEquals(R.drawable.icon_down, mark(low, R.id.item_value));
		assertEquals(View.GONE, low.findViewById(R.id.item_trand).getVisibility());
		assertEquals(View.GONE, low.findViewById(R.id.right).getVisibility());
		assertFalse(low.performClick());

		View high = rows.getChildAt(2);
		assertEquals(R.drawable.icon_waring, mark(high, R.id.item_name));
		assertEquals(R.drawable.icon_up, mark(high, R.id.item_value));
		assertEquals("9.9  ", ((TextView) high.findViewById(R.id.item_value)).getText().toString());
	}

	private static ReportDetailActivity openDetail(Report report) {
		ReportDetailActivity.startActivity(host(), report);
		ReportDetailActivity detail = TestSupport.next(ReportDetailActivity.class);
		TestSupport.idleUntil(() -> text(detail, R.id.age).length() > 0);
		return detail;
	}

	/** A screen to start others from. */
	private static Activity host() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The drawable resource of the mark at the end of a row's text, 0 for none. */
	private static int mark(View row, int id) {
		CharSequence text = ((TextView) row.findViewById(id)).getText();
		if (!(text instanceof Spanned)) {
			return 0;
		}
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		return spans.length == 0 ? 0 : shadowOf(spans[0].getDrawable()).getCreatedFromResId();
	}
}
