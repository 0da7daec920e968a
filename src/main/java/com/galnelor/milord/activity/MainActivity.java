/*
 * Main screen of the app, holding one page per bottom tab. TabsHome reports a tab change through
 * onTabChanged, which creates each page on its first visit and afterwards only hides or shows it,
 * so every page keeps its state. The head icon on any page's view opens a menu of other screens.
 * initMenu must run before the first tab is checked, because it registers the hook that wires the
 * head icon when a page's view is created.
 */
package com.galnelor.milord.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseFragmentActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.Settings;
import com.galnelor.milord.fragment.BookedFragment;
import com.galnelor.milord.fragment.ReportFragment;
import com.galnelor.milord.fragment.WikiFragment;
import com.galnelor.milord.view.TabsHome;
import com.module.core.storage.StorageUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the bottom tabs switch between the booking, health and wiki pages.
 */
public class MainActivity extends BaseFragmentActivity implements TabsHome.OnHomeTabChangedListener {
	/** true while the main screen is shown */
	public static boolean isDisplay;

	/**
	 * One slot per tab, indexed by the tab id itself, so the ids must lie from 0 to 2. A slot
	 * stays null until its tab is first chosen.
	 */
	private final Fragment[] fragments = new Fragment[3];
	/**
	 * -1 means no page is shown yet, so the first switch has nothing to hide.
	 */
	private int current = -1;
	/** The head icon's menu: each entry's label and the screen it opens, in the order shown. */
	private final Map<String, Runnable> menu = new LinkedHashMap<>();

	public static void startActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The stored settings must equal Settings.open for the update check to run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initMenu();
		TabsHome tabs = (TabsHome) findViewById(R.id.tabs_home);
		tabs.setOnTabChangedListener(this);
		tabs.setChecked(TabsHome.ID_book);
		if (Settings.open.equals(new StorageUtil<Settings>(Settings.class, MyApplication.getInstance()).getItem().update)) {
			UmengUpdateAgent.update(this);
		}
	}

	/**
	 * The entries of the menu, in the order shown. The head icon (title_menu) of each tab's page
	 * opens it.
	 */
	private void initMenu() {
		menu.put(getString(R.string.menu_profile), () -> UserInfoActivity.startActivity(this));
		menu.put(getString(R.string.messagecenter_title), () -> MessageCenterActivity.startActivity(this));
		menu.put(getString(R.string.menu_settings), () -> SettingsActivity.startActivity(this));
		menu.put(getString(R.string.menu_feedback), () -> FeedbackActivity.startActivity(this));
		menu.put(getString(R.string.tool_title), () -> ToolListActivity.startActivity(this));
		menu.put(getString(R.string.menu_test), () -> TestActivity.startActivity(this));
		// Registered with recursive false, so only pages added directly to this activity are
		// hooked. Any page whose view has a title_menu opens the menu, and a page without one is
		// skipped.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				View head = v.findViewById(R.id.title_menu);
				if (head != null) {
					head.setOnClickListener(view -> showMenu());
				}
			}
		}, false);
	}

	public void showMenu() {
		// The LinkedHashMap gives keys and values in the same insertion order, so the label at
		// index "which" matches the action at that index. For example, tapping the third label,
		// index 2, runs the settings screen.
		final List<Runnable> actions = new ArrayList<>(menu.values());
		new AlertDialog.Builder(this).setItems(menu.keySet().toArray(new String[0]), (dialog, which) -> actions.get(which).run()).show();
	}

	private Fragment createFragment(int tab) {
		switch (tab) {
		case TabsHome.ID_book: return new BookedFragment();
		case TabsHome.ID_report: return new ReportFragment();
		case TabsHome.ID_wiki: return new WikiFragment();
		}
		return null;
	}

	@Override
	public void onTabChanged(int checkedId) {
		// Choosing the tab already shown, or an id past the array, does nothing.
		if (checkedId == current || checkedId >= fragments.length) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0 && fragments[current] != null) {
			transaction.hide(fragments[current]);
		}
		// Example of switching from book to report and back to book: BookedFragment is added, then
		// hidden while ReportFragment is added, then ReportFragment is hidden and the same
		// BookedFragment is shown again.
		if (fragments[checkedId] == null) {
			fragments[checkedId] = createFragment(checkedId);
			if (fragments[checkedId] != null) {
				transaction.add(R.id.main_content, fragments[checkedId]);
			}
		} else {
			transaction.show(fragments[checkedId]);
		}
		transaction.commit();
		// Set only after the commit, so the next switch hides this page.
		current = checkedId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isDisplay is static and shared, so it is true only between this screen's onResume and
		// onPause.
		isDisplay = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isDisplay = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectConfig.finish();
	}
}
