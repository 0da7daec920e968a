/*
 * Full-screen picture viewer, built in code with no layout. The pager creates one SimpleDraweeView
 * per page on demand and removes it when the page leaves.
 */
package com.galnelor.milord.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnelor.milord.activity.base.BaseActivity;

import java.util.List;

/**
 * Shows pictures full screen, one page each: extras "image_urls" (file:// or http URLs) and
 * "current_item", the page shown first.
 */
public class MyGalleryUrlActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String> urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Matching works because instantiateItem returns the view itself as the page's
				// key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				SimpleDraweeView image = new SimpleDraweeView(MyGalleryUrlActivity.this);
				image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				image.setImageURI(Uri.parse(urls.get(position)));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Must come after setAdapter, because the pager ignores the call while it has no items. An
		// out-of-range index is clamped: for example, 5 with three URLs shows the last page.
		pager.setCurrentItem(getIntent().getIntExtra("current_item", 0));
		setContentView(pager);
	}
}
