/*
 * Shows a swipeable series of full-size images in a ViewPager, in one of two modes chosen by the
 * boolean extra: a three-image first-run welcome series, or a five-image series under a titled top
 * bar. onCreate reads the extras and builds one inflated page per image in initViewAlls. It then
 * adds one indicator dot per page in initPoints, and attaches GuideAdapter and the page listener.
 * The page Views are built once and kept in the views list, and the adapter only attaches and
 * detaches them. In welcome mode, leaving from the last page also starts MainActivity.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseActivity;
import com.galnelor.milord.util.PixelUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    public static String IS_UPGRADE = "key_isUpgrade";//是否是升级指导页
    /**
     * Intent extra keys: startActivity writes them and onCreate reads them, so both must stay in
     * step.
     */
    private static final String firstTag = "firstTag";
    private static final String resTag = "resTag";

    private ViewPager viewPager;

    private GuideAdapter adapter;

    private List<View> views;
    private List<Integer> ids;//引导图

    /**
     * String resource id shown as the top-bar title when first is false; it is 0 if the extra is
     * absent.
     */
    private int res;
    /**
     * True selects welcome mode: fullscreen, no top bar, the welcome images, a start button on the
     * last page, and MainActivity launched on exit.
     */
    private boolean first;

    /**
     * One indicator dot per page, at the same index as views; initPoints fills it.
     */
    private ImageView[] imageViews;
    private ViewGroup group;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * res is a string resource id, used only outside welcome mode, as the title.
     */
    public static final void startActivity(Context context, boolean first, int res) {
        Intent intent = new Intent();
        intent.setClass(context, GuideActivity.class);
        intent.putExtra(firstTag, first);
        intent.putExtra(resTag, res);
        context.startActivity(intent);
    }

    private ViewGroup main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getIntent().getIntExtra(resTag, 0);
        first = getIntent().getBooleanExtra(firstTag, false);
        // Welcome mode hides the status bar. The other mode clears the no-limits layout flag
        // before the status setup, so content lays out below the system bars.
        if (first) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            help.initStatus(this);
        }
        // Must run before the views.size() check below, which decides whether dots are shown.
        initViewAlls();
        main = (ViewGroup) getLayoutInflater().inflate(
                R.layout.activity_guide, null);
        LinearLayout top_layout = (LinearLayout) main.findViewById(R.id.top_layout);
        if (first) {
            top_layout.setVisibility(View.GONE);
        } else {
            top_layout.setVisibility(View.VISIBLE);

            TextView title = (TextView) main.findViewById(R.id.title);
            title.setText(res);
        }
        viewPager = (ViewPager) main.findViewById(R.id.viewpager);

        // group has to be assigned before initPoints, which adds the dots into it.
        group = (ViewGroup) main.findViewById(R.id.lin_point);
        // Both image lists hold more than one image, so this branch always runs and imageViews is
        // filled before the page listener uses it.
        if (views.size() > 1) {
            group.setVisibility(View.VISIBLE);
            initPoints();
        } else {
            group.setVisibility(View.GONE);
        }
        setContentView(main);
        adapter = new GuideAdapter();
        viewPager.setAdapter(adapter);
        // Bound after setAdapter, because the idle-state check reads
        // viewPager.getAdapter().getCount().
        BindListener();
    }

    public void onBackButtonClick(View view) {
        finish();
    }

    public void initViewAlls() {
        views = new ArrayList<View>();
        ids = new ArrayList<Integer>();
        if (first) {
            ids.add(R.drawable.weblcome1);
            ids.add(R.drawable.weblcome2);
            ids.add(R.drawable.weblcome3);
        } else {
            ids.add(R.drawable.fling0);
            ids.add(R.drawable.fling1);
            ids.add(R.drawable.fling2);
            ids.add(R.drawable.fling3);
            ids.add(R.drawable.fling4);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each pass inflates a fresh page. The start button shows only on the last welcome page,
        // e.g. index 2 of 3.
        for (int i = 0; i < ids.size(); i++) {
            View view = inflater.inflate(R.layout.layout_guide_item, null);
            final ImageView iv = (ImageView) view.findViewById(R.id.guide_pic);
            int id = ids.get(i);
            iv.setImageResource(id);
            Button start = (Button) view.findViewById(R.id.iv_start_very_zhun);
            if (first) {
                if (i == ids.size() - 1) {
                    start.setVisibility(View.VISIBLE);
                } else {
                    start.setVisibility(View.GONE);
                }
            } else {
                start.setVisibility(View.GONE);
            }
            // The listener is set even where the button is hidden. A tap launches MainActivity
            // only in welcome mode and always closes the guide.
            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (first) {
                        MainActivity.startActivity(GuideActivity.this);
                    }
                    finish();
                }
            });
            views.add(view);
        }
    }

    public void initPoints() {
        imageViews = new ImageView[views.size()];
        // A 5dp margin on each side of a dot, so neighbouring dots sit 10dp apart.
        int px = PixelUtil.dp2px(this, 5);
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(px, 0, px, 0);
            imageViews[i] = new ImageView(GuideActivity.this);
            // Page 0 is shown first, so its dot starts selected.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.icon_select);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.icon_unselect);
            }
            group.addView(imageViews[i], param);
        }
    }

    public void BindListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot gets the selected image; every other dot is reset to unselected.
                for (int i = 0; i < imageViews.length; i++) {
                    if (position == i) {
                        imageViews[position].setBackgroundResource(R.drawable.icon_select);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.icon_unselect);
                    }
                }
                // Runs in both modes whenever the last page is selected.
                if (position == imageViews.length - 1) {
                    WelcomeActivity.UserGuideUtil.updateUserGuideShowed(GuideActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Closes the guide when a drag on the last page ends straight in IDLE with
                        // no SETTLING in between, as when pulling past the end. Example: on page 4
                        // of 5, DRAGGING sets misScrolled false. With no page to settle to, IDLE
                        // sees false and exits. A real page change passes through SETTLING, which
                        // sets the flag true first.
                        if (viewPager.getCurrentItem() == viewPager
                                .getAdapter().getCount() - 1
                                && !misScrolled) {
                            if (first) {
                                MainActivity.startActivity(GuideActivity.this);
                            }
                            finish();
                        }
                        // Set after the check so that a later IDLE without a new drag does not
                        // exit.
                        misScrolled = true;

                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                }
            }
        });
    }

    /**
     * Starts false. DRAGGING clears it; SETTLING and IDLE set it.
     */
    private boolean misScrolled;

    /**
     * Serves the prebuilt views by position. The page object is the View itself, which
     * isViewFromObject compares by identity.
     */
    public class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            View view = views.get(position);
            // A cached View may still sit in a container, and addView throws if a child already
            // has a parent, so that parent is emptied first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The View stays in views for reuse. Only its drawable callback is cleared before it
            // is detached.
            View v = views.get(position);
            ImageView iv = (ImageView) v.findViewById(R.id.guide_pic);
            if (iv != null && iv.getDrawable() != null) {
                iv.getDrawable().setCallback(null);
            }
            container.removeView(v);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
