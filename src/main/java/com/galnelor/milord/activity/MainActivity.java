package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseFragmentActivity;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.fragment.BookedFragment;
import com.galnelor.milord.view.TabsHome;

/**
 * The main screen: the bottom tabs switch between the booking, health and wiki pages.
 */
public class MainActivity extends BaseFragmentActivity implements TabsHome.OnHomeTabChangedListener {
	/** true while the main screen is shown */
	public static boolean isDisplay;

	private final Fragment[] fragments = new Fragment[3];
	private int current = -1;

	public static void startActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		TabsHome tabs = (TabsHome) findViewById(R.id.tabs_home);
		tabs.setOnTabChangedListener(this);
		tabs.setChecked(TabsHome.ID_book);
	}

	private Fragment createFragment(int tab) {
		switch (tab) {
		case TabsHome.ID_book: return new BookedFragment();
		}
		return null;
	}

	@Override
	public void onTabChanged(int checkedId) {
		if (checkedId == current || checkedId >= fragments.length) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0 && fragments[current] != null) {
			transaction.hide(fragments[current]);
		}
		if (fragments[checkedId] == null) {
			fragments[checkedId] = createFragment(checkedId);
			if (fragments[checkedId] != null) {
				transaction.add(R.id.main_content, fragments[checkedId]);
			}
		} else {
			transaction.show(fragments[checkedId]);
		}
		transaction.commit();
		current = checkedId;
	}

	@Override
	protected void onResume() {
		super.onResume();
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
