/*
 * Exercises the message center under Robolectric: paging and refreshing its list, opening text and
 * link messages, and counting, badging and vibrating when a JPush custom message broadcast
 * arrives. setUp gives each test a fresh FragmentActivity host and clears the static
 * MainActivity.isDisplay, since one test sets it. Helpers open the center with its first 15 rows
 * loaded, find the first row of a content type, send push broadcasts and read the last badge-count
 * broadcast. Badge checks rely on Robolectric recording every broadcast the app sends, and
 * lastBadge keeps the last one found.
 */
package com.galnelor.milord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.activity.MainActivity;
import com.galnelor.milord.activity.MessageCenterActivity;
import com.galnelor.milord.activity.MessageCenterDetailActivity;
import com.galnelor.milord.activity.MyWebview;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.OfficeMessage;
import com.galnelor.milord.bean.Settings;
import com.galnelor.milord.fragment.BaseMainFragment;
import com.galnelor.milord.receiver.MessageCenter;
import com.galnelor.milord.util.BadgeUtil;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Serves as Context, broadcast sender and starting screen; rebuilt before every test.
	 */
	private FragmentActivity host;

	@Before
	public void setUp() {
		TestSupport.server();
		// the host's notification sound can be played
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The flag is static; resetting it keeps one test's value out of the next.
		MainActivity.isDisplay = false;
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void centerListsTwoPagesRefreshesAndOpensTextDetail() {
		MessageCenterActivity center = openCenter();
		MyListView listview = (MyListView) center.findViewById(R.id.list);
		ListView list = listview.getRefreshableView();
		TextView foot = (TextView) list.findViewById(R.id.footview_text);

		// scrolled to the last row: the second page (the last 5 of 20) and "no more"
		list.setSelection(rows(list));
		TestSupport.idleFor(100);
		// after a failed load the next one still asks for the second page
		TestSupport.whileFailing("/api/account/messageList", () -> ((AbsListView.OnScrollListener) listview).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
		((AbsListView.OnScrollListener) listview).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 20 rows: the 15 of the first page plus the 5 of the second.
		TestSupport.idleUntil(() -> rows(list) == 20);
		assertEquals(center.getString(R.string.footview_nomore), foot.getText().toString());
		assertEquals(View.VISIBLE, ((View) foot.getParent()).getVisibility());
		for (int p = 2; p <= 20; p++) {
			// Rows run newest first: each createTime is no later than the one above it.
			assertTrue(Long.parseLong(message(list, p - 1).createTime) >= Long.parseLong(message(list, p).createTime));
		}

		// pulled down from the top: page 1 again replaces the list, and more can load again
		list.setSelection(0);
		TestSupport.idleFor(100);
		TestSupport.pullDown(listview);
		// A refresh reloads only page 1, so the count drops back to 15.
		TestSupport.idleUntil(() -> rows(list) == 15);
		// The footer returns to the refresh text, meaning further pages can load again.
		assertEquals(center.getString(R.string.footview_refresh), foot.getText().toString());

		// contentType "1" is a text message, which opens a text detail screen.
		OfficeMessage message = tapFirst(list, "1");
		MessageCenterDetailActivity detail = TestSupport.next(MessageCenterDetailActivity.class);
		assertEquals(message.title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
		// The detail text begins with the summary shown in the row.
		assertTrue(((TextView) detail.findViewById(R.id.text)).getText().toString().startsWith(message.summary));
	}

	@Test
	public void linkMessageOpensInBrowserWithProgressHistoryAndClose() {
		MessageCenterActivity center = openCenter();
		ListView list = ((MyListView) center.findViewById(R.id.list)).getRefreshableView();
		// contentType "0" is a link message, opened in MyWebview.
		OfficeMessage message = tapFirst(list, "0");
		MyWebview web = TestSupport.next(MyWebview.class);

		WebView webView = (WebView) web.findViewById(R.id.h5_webview);
		ShadowWebView page = shadowOf(webView);
		String url = page.getLastLoadedUrl();
		// The page URL is built from the message's contentId.
		assertTrue(url, url.endsWith("/html/message/" + message.contentId + ".html"));
		ProgressBar progress = (ProgressBar) web.findViewById(R.id.h5_progress);
		TextView title = (TextView) web.findViewById(R.id.h5_title_text);
		View close = web.findViewById(R.id.h5_title_close);

		// the page loads: the bar shows from 5 and goes at 100; the message's title wins over the page's
		page.pushEntryToHistory(url);
		page.getWebViewClient().onPageStarted(webView, url, null);
		assertTrue(progress.isShown());
		// The progress bar shows from 5 as soon as loading starts.
		assertEquals(5, progress.getProgress());
		page.getWebChromeClient().onReceivedTitle(webView, "page title");
		page.getWebChromeClient().onProgressChanged(webView, 100);
		page.getWebViewClient().onPageFinished(webView, url);
		assertFalse(progress.isShown());
		// The page's own title was received but the message's title stays shown.
		assertEquals(message.title, title.getText().toString());
		// On the first page close is INVISIBLE, keeping its space in the title bar.
		assertEquals(View.INVISIBLE, close.getVisibility());

		// a link followed inside the page: back goes back through the history, close finishes
		page.pushEntryToHistory(url + "#more");
		page.getWebViewClient().onPageFinished(webView, url + "#more");
		// A second history entry makes close visible.
		assertEquals(View.VISIBLE, close.getVisibility());
		web.findViewById(R.id.h5_title_back).performClick();
		assertEquals(1, page.getGoBackInvocations());
		// goBack moves back one entry, so the URL is the first page's again and the screen stays
		// open.
		assertEquals(url, webView.getUrl());
		assertFalse(web.isFinishing());
		close.performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void pushMessageIsCountedBadgedAndMarkedUntilCenterOpens() {
		// A minimal main tab is added to the host so the new-message marker exists to be toggled.
		Tab tab = hostTab();
		View marker = tab.getView().findViewById(R.id.newmessage);
		assertEquals(View.GONE, marker.getVisibility());

		// One push counts one message, shows the marker, sends badge count 1 and vibrates.
		push("{\"id\":\"msg01\",\"type\":\"1\",\"content\":\"体检报告已出\"}");
		assertEquals(1, MessageCenter.getMessageCount());
		assertEquals(View.VISIBLE, marker.getVisibility());
		assertEquals(Integer.valueOf(1), lastBadge());
		Vibrator vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// Signing in lets the center open its list rather than the login screen.
		TestSupport.signIn("13800000000", "123456");
		MessageCenterActivity.startActivity(host);
		TestSupport.next(MessageCenterActivity.class);
		// Opening the center clears the count, hides the marker and sends badge count 0.
		assertEquals(0, MessageCenter.getMessageCount());
		assertEquals(View.GONE, marker.getVisibility());
		assertEquals(Integer.valueOf(0), lastBadge());
	}

	@Test
	public void pushWhileMainShownWithVibrationOffIsOnlyCounted() {
		// With the main screen shown and vibration set to close, a push is only counted.
		MainActivity.isDisplay = true;
		StorageUtil<Settings> storage = new StorageUtil<Settings>(Settings.class, MyApplication.getInstance());
		Settings settings = storage.getItem();
		settings.vibration = Settings.close;
		storage.save(settings);

		// Plain strings count as messages too.
		push("a");
		push("b");
		assertEquals(2, MessageCenter.getMessageCount());
		// No badge broadcast is sent at all, so lastBadge finds none and returns null.
		assertNull(lastBadge());
		assertFalse(shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void centerWithoutUserOpensLoginAndStillResetsCount() {
		// saveMessage adds one to the count directly, without a broadcast.
		MessageCenter.saveMessage("a");
		MessageCenterActivity.startActivity(host);
		// The count is cleared even without a signed-in user, and then the login screen is
		// started.
		assertEquals(0, MessageCenter.getMessageCount());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The center as the main menu opens it, with its first page loaded. */
	private MessageCenterActivity openCenter() {
		TestSupport.signIn("13800000000", "123456");
		MessageCenterActivity.startActivity(host);
		MessageCenterActivity center = TestSupport.next(MessageCenterActivity.class);
		ListView list = ((MyListView) center.findViewById(R.id.list)).getRefreshableView();
		TestSupport.idleUntil(() -> rows(list) == 15);
		return center;
	}

	/**
	 * Taps the first row of the given contentType ("0": image row with the title, else text row with
	 * the summary) and waits for the screen it opens once the detail arrives.
	 */
	private static OfficeMessage tapFirst(ListView list, String contentType) {
		// Starts after the header views and walks down until the content type matches.
		int p = list.getHeaderViewsCount();
		while (!contentType.equals(message(list, p).contentType)) {
			p++;
		}
		OfficeMessage message = message(list, p);
		View row = list.getAdapter().getView(p, null, list);
		boolean image = contentType.equals("0");
		// Image rows show the image layout with the title; text rows hide it and show the summary.
		assertEquals(image ? View.VISIBLE : View.GONE, row.findViewById(R.id.imageview_layout).getVisibility());
		TextView shown = (TextView) row.findViewById(image ? R.id.title : R.id.text);
		assertEquals(image ? message.title : message.summary, shown.getText().toString());
		list.performItemClick(row, p, p);
		// The detail is fetched before the next screen starts, so the test waits for a started
		// intent without removing it.
		TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return message;
	}

	private static int rows(ListView list) {
		// Counts only message rows: the adapter's count minus header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static OfficeMessage message(ListView list, int position) {
		// Positions include header views, as the ListView wraps its adapter with them.
		return (OfficeMessage) list.getAdapter().getItem(position);
	}

	/** JPush hands a custom message to the app as a broadcast. */
	private void push(String text) {
		// Broadcast with the package as category, the form JPush uses to deliver a custom message
		// to this app.
		host.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(host.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, text));
		// Idling lets the receiver handle the broadcast before the test checks its effects.
		TestSupport.idleFor(10);
	}

	private Integer lastBadge() {
		Integer count = null;
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent intent : sent) {
			if (BadgeUtil.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
				// Later badge broadcasts overwrite earlier ones; -1 stands for a broadcast without
				// a count.
				count = intent.getIntExtra("badge_count", -1);
			}
		}
		return count;
	}

	private Tab hostTab() {
		Tab tab = new Tab();
		// commitNow creates the tab's view at once, so its marker can be read right away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		return tab;
	}

	/** A main tab: its view holds the new-message marker. */
	public static class Tab extends BaseMainFragment<Void> {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The view holds only an ImageView with the newmessage id, enough for BaseMainFragment
			// to show or hide.
			FrameLayout view = new FrameLayout(inflater.getContext());
			ImageView marker = new ImageView(inflater.getContext());
			marker.setId(R.id.newmessage);
			view.addView(marker);
			return view;
		}

		/**
		 * The test supplies no data, so setData does nothing.
		 */
		@Override
		public void setData(Object data) {
		}
	}
}
