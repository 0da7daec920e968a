/*
 * Drives an endlessly looping image banner: a ViewPager whose adapter reports Integer.MAX_VALUE
 * pages and maps each position onto a small pool of Fresco views, plus a row of dot indicators.
 * The constructor builds the view pool, the dots and the adapter, then jumps to a middle position
 * that is a multiple of the image count. A Handler reposts itself every 4000 ms to advance one
 * page: onResume starts that loop and onPause cancels it. The page-change listener keeps
 * currentPosition and the selected dot in step with both swipes and auto-advance.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.R;
import com.galnelor.milord.application.MyApplication;
import com.module.core.log.Logg;

import java.util.ArrayList;
import java.util.List;

public class BannerView {
	private final int messageID = 0x01;
	private final int space = 4000;
	private  String TAG = "BannerView";
	private Context context;
	private List<Integer> ids;	// 图片资源 id
	private ViewPager banner_viewpager;
	private ViewGroup banner_point;
	private ImageView[] imageViews;
	private int previousSelectPosition;
	private GuideAdapter adapter;
	private LayoutInflater inflater;
	private List<View> views;
	public BannerView(Context context,View v, List<Integer> ids) {
		this.context = context;
		this.ids = ids;
		inflater=LayoutInflater.from(context);
		// initViewAlls reads ids and inflater, so both must be assigned before this call.
		initViewAlls();
		banner_viewpager = (ViewPager)v.findViewById(R.id.banner_viewpager);
		banner_point = (ViewGroup)v.findViewById(R.id.banner_point);
		if (ids.size() > 1) {
			banner_point.setVisibility(View.VISIBLE);
			initPoints();
		}else{
			banner_point.setVisibility(View.GONE);
		}
		adapter = new GuideAdapter();
		banner_viewpager.setAdapter(adapter);
    	BindListener();
    	// 从中间开始，可以向两边无限滑动
    	currentPosition = (Integer.MAX_VALUE  / 2)  - (( Integer.MAX_VALUE / 2)  % ids.size());
    	banner_viewpager.setCurrentItem(currentPosition);
    	if (imageViews != null) {
    		imageViews[0].setImageResource(R.drawable.icon_select);
    	}
	}
	
	public void onResume() {
		// Each handled message posts the next one, so this one delayed message starts a loop that
		// runs until onPause removes it.
		mHandler.sendEmptyMessageDelayed(messageID, space);
	}
	
	public void onPause() {
		mHandler.removeMessages(messageID);
	}
	
	private int currentPosition = 0;	// 当前position
	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructs the
	 * BannerView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Logg.e("","handleMessage ");
			if (null == banner_viewpager || ids == null) {
				return;
			}
			// setCurrentItem fires onPageSelected, which writes currentPosition again, so manual
			// swipes and auto-advance share one counter.
			++currentPosition;
			banner_viewpager.setCurrentItem(currentPosition);
			sendEmptyMessageDelayed(messageID, space);
			Logg.e("","sendEmptyMessageDelayed ");
		};
	};
	
	public void initViewAlls() {
		views = new ArrayList<View>();
		// The pager keeps a page on each side of the current one, so one or two images get more
		// than one view each: three pages in a row never share one.
		int count = ids.size() < 3 ? ids.size() * (4 - ids.size()) : ids.size();
		for (int i = 0; i < count; i++) {
			int id = ids.get(i % ids.size());
			        	View view = inflater.inflate(R.layout.layout_banner_item, null);
        	final SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.banner_image);
			String resString = "res://" + MyApplication.getInstance().getPackageName() + "/" + id;// resId
        	iv.setImageURI(Uri.parse(resString));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			views.add(view);
			
		}
	}
	
	public void initPoints() {
		 // One dot per image, not per view, so page positions are reduced modulo ids.size() when a
		 // dot is picked.
		 imageViews = new ImageView[ids.size()];
		 for (int i = 0; i < ids.size(); i++) {
		 	imageViews[i] = new ImageView(context);
		 	if (i == 0) {
		 		imageViews[i].setImageResource(R.drawable.icon_select);
			}else {
				imageViews[i].setImageResource(R.drawable.icon_unselect);
			}
		 	banner_point.addView(imageViews[i]);
		 }
	}
	
	public void BindListener() {
		 banner_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
    		 @Override
    		 public void onPageSelected(int position) {
				 currentPosition = position;
				 if (imageViews == null) {
					 return;
				 }
				 // previousSelectPosition starts at 0, matching the dot selected during
				 // construction.
				 imageViews[position % ids.size()].setImageResource(R.drawable.icon_select);
				 imageViews[previousSelectPosition].setImageResource(R.drawable.icon_unselect);
				 previousSelectPosition = position % ids.size();   
				 
				 if (position == imageViews.length - 1) {
				 }
    		 }
    		 
    		 @Override
    		 public void onPageScrolled(int arg0, float arg1, int arg2) {
				
    		 }
    		 
    		 @Override
    		 public void onPageScrollStateChanged(int arg0) {
    		
    		 }
		 });
	 }

	public class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// 初始化
		public Object instantiateItem(android.view.ViewGroup container, int position) {
			try {
				// destroyItem never removes views, so a reused view may still be in the container;
				// addView then throws, the exception is dropped and the same view is returned as
				// the page.
				container.addView(views.get(position % views.size()), 0);
			} catch (Exception e) {
			}
			return views.get(position % views.size());
		};

		// 销毁
		public void destroyItem(android.view.ViewGroup container, int position, Object object) {
			
		};
	}
}
