/*
 * Holds app-wide static category lists loaded through AssertCacheUtil, plus a page size. init
 * fills both lists on a background thread and then runs the callback on the thread that called
 * init. finish removes stored WikiDetail entries that are at least 60 days old, also on a
 * background thread. initWiki and initBody load only into an empty list, so repeat calls add no
 * duplicates.
 */
package com.galnelor.milord.application;

import android.os.Handler;
import android.os.Message;

import com.galnelor.milord.bean.WikiDetail;
import com.galnelor.milord.bean.WikiType;
import com.galnelor.milord.util.AssertCacheUtil;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectConfig {
	/** 每次请求个数 */
	public static final int NUM = 15;

	/**
	 * Shared state, filled in place by initWiki and handed out directly by getWikilist.
	 */
	private static List<WikiType> wikilist = new ArrayList<WikiType>();// 首页百科分类

	public static List<WikiType> getWikilist() {
		if (wikilist == null) {
			initWiki();
		}
		return wikilist;
	}

	private static List<WikiType> bodyList = new ArrayList<WikiType>();// 体检套餐的

	public static List<WikiType> getBodyList() {
		if (bodyList == null) {
			initBody();
		}
		return bodyList;
	}

	/** 在后台线程初始化百科分类和体检分类数据，完成后在主线程回调 */
	public static final void init(final CallBack callBack) {

		// The Handler binds to the caller's Looper, so init must be called from a thread that has
		// one, such as the main thread, and onCallback runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callBack.onCallback();
			}
		};

		new Thread() {

			public void run() {
				initWiki();
				initBody();
				// Sent only after both lists have loaded.
				handler.sendEmptyMessage(0);
			};
		}.start();

	}

	/** 在后台线程清除过期的缓存数据 */
	public static final void finish() {
		new Thread() {
			public void run() {
				clearCacheData();
			};
		}.start();
	}

	public static interface CallBack {
		public void onCallback();
	}

	public static void initWiki() {
		if (wikilist == null) {
			wikilist = new ArrayList<WikiType>();
		}
		// A non-empty list is left as it is, so the asset is read at most once while the list
		// holds data.
		if (wikilist.size() == 0) {
			List<WikiType> wikiTemp = AssertCacheUtil.readWikiTypeList(MyApplication.getInstance(), "wikilist");
			List<String> list = new ArrayList<String>();
			list.add("血常规");
			list.add("尿常规");
			list.add("胃功能");
			list.add("血脂");
			list.add("肝功");
			list.add("肾功");
			list.add("血流变");
			list.add("肿瘤标志物");
			list.add("甲功");
			list.add("性激素");
			list.add("肝炎筛选");
			list.add("心肌酶");
			list.add("风湿");
			list.add("糖尿病筛选");
			list.add("便常规");
			list.add("一般检查");
			list.add("妇科");
			list.add("常见疾病");
			// The outer loop runs over the fixed names, so the result follows this order and not
			// the asset's order. A name with no match is skipped, and a name matched by several
			// entries adds each of them.
			for (String name : list) {
				for (WikiType wikiType : wikiTemp) {
					if (name.equals(wikiType.className)) {
						wikilist.add(wikiType);
					}
				}
			}
			// 补一个空项，使个数为偶数
			if (wikilist.size() % 2 != 0) {
				WikiType wikiType = new WikiType();
				wikilist.add(wikiType);
			}
		}
	}

	public static void initBody() {
		if (bodyList == null) {
			bodyList = new ArrayList<WikiType>();
		}
		// Copies every asset entry as read, in asset order and without filtering.
		if (bodyList.size() == 0) {
			List<WikiType> bodyTemp = AssertCacheUtil.readWikiTypeList(MyApplication.getInstance(), "bodylist");
			for (WikiType wikiType : bodyTemp) {
				bodyList.add(wikiType);
			}
		}
		Logg.e("", "bodyList=" + bodyList.size());
	}

	public static void clearCacheData() { // 清除缓存中，2个月前的数据
		StorageUtil<WikiDetail> wiki = new StorageUtil<WikiDetail>(WikiDetail.class, MyApplication.getInstance());
		List<WikiDetail> wikiDetails = wiki.getItems();
		Iterator<WikiDetail> iter = wikiDetails.iterator();
		// 获得当前时间
		long nowTime = System.currentTimeMillis() / 1000;
		// 5184000秒 = 60天 = 2个月
		long Month_2 = 3600 * 24 * 60;
		try {
			while (iter.hasNext()) {
				WikiDetail wikiDetail = iter.next();
				// UpdateTime is taken as epoch seconds to match nowTime. A non-numeric value
				// throws, which ends the loop early; removals made up to that point are kept and
				// still saved.
				Long time = Long.valueOf(wikiDetail.UpdateTime);
				// With a 5,184,000-second cutoff, an entry whose age is exactly 5,184,000 seconds
				// is removed, and one whose age is 5,183,999 seconds is kept.
				if (nowTime - time >= Month_2) {
					iter.remove();
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Writes the whole pruned list back over the stored items.
		wiki.save(wikiDetails);
	}

}
