/*
 * Shows the logged-in user's collected entries in a pull-to-refresh list whose rows can be swiped
 * open to reveal a delete button. initData fills the shared collects list from the server on each
 * onResume and on each pull-refresh. CollectListListAdapter reads that list and removes an entry
 * once the server confirms its deletion. One listener, shared by every row, tracks swiped rows in
 * openSwipeViewList and closes other rows as a new one moves. While a row is open, the list is
 * registered as ignored by the sliding menu, and tapping any row closes open rows instead of
 * opening the detail page.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Collect;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.RemoveCollectHttp;
import com.galnelor.milord.http.UserCollectHttp;
import com.galnelor.milord.view.SwipeView;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:我的收藏列表页面
 */
public class CollectListActivity extends BaseSlidingActivity {


    private MyListView listview;
    private CollectListListAdapter adapter;
    /**
     * Backing list read by the adapter; it is refilled in place with clear and add, so the adapter
     * keeps seeing the same list object.
     */
    private List<Collect> collects;

    /**
     * Rows that are open or being swiped; the scroll listener and the row tap check its size to
     * decide whether to close rows instead of acting.
     */
    private ArrayList<SwipeView> openSwipeViewList = new ArrayList<SwipeView>();

    /**
     * One instance is set on every row's SwipeView in getView, so all rows share this bookkeeping.
     */
    private SwipeView.OnSwipeStatusChangeListener onSwipeStatusChangeListener = new SwipeView.OnSwipeStatusChangeListener() {
        @Override
        public void onOpen(SwipeView openedSwipeView) {
            // Closes every tracked row except the one just opened, then leaves only that row in
            // the list, so opening a second row collapses the first.
            for (int i = 0; i < openSwipeViewList.size(); i++) {
                if (openSwipeViewList.get(i) != openedSwipeView) {
                    openSwipeViewList.get(i).close();
                }
            }
            openSwipeViewList.clear();
            openSwipeViewList.add(openedSwipeView);
            // While a row is open the sliding menu ignores touches on the list, so a horizontal
            // drag moves the row rather than pulling out the menu; onClose undoes this.
            getSlidingMenu().addIgnoredView(listview);
        }

        @Override
        public void onClose(SwipeView closedSwipeView) {
            openSwipeViewList.remove(closedSwipeView);
            getSlidingMenu().removeIgnoredView(listview);
        }

        @Override
        public void onSwiping(SwipeView swipingSwipeView) {
            // Only the first swipe event of a row not yet tracked closes the others; later
            // onSwiping calls for the same row find it in the list and do nothing.
            if (!openSwipeViewList.contains(swipingSwipeView)) {
                closeAllOpenedSwipeView();
                openSwipeViewList.add(swipingSwipeView);
            }
        }
    };

    /**
     * 关闭所有open状态的SwipeView
     */
    private void closeAllOpenedSwipeView() {
        for (int i = 0; i < openSwipeViewList.size(); i++) {
            // Rows already in Close state are skipped so they are not closed a second time.
            if (openSwipeViewList.get(i).getSwipeStatus() != SwipeView.SwipeStatus.Close) {
                openSwipeViewList.get(i).close();
            }
        }
        openSwipeViewList.clear();
    }

    /**
     * Opens the list only when the locally stored user has a phone; with no stored user or no
     * phone it starts LoginActivity instead.
     */
    public static final void startActivity(Activity fatherActivity) {
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        if (user != null && user.phone != null) {
            Intent intent = new Intent();
            intent.setClass(fatherActivity, CollectListActivity.class);
            fatherActivity.startActivity(intent);
        } else {
            LoginActivity.startActivity(fatherActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_list);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.wiki_detail_info_collect_title);

        collects = new ArrayList<Collect>();

        listview = (MyListView) findViewById(R.id.list);
        // The list needs its footer view before noMoreFootView can mark it in initData.
        listview.addFootView();

        adapter = new CollectListListAdapter();
        listview.setAdapter(adapter);
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_start() {
            @Override
            public void onGetNewRefresh() {
                initData();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger-driven scroll closes any revealed row so an open delete button does not
                // travel with the scrolling list.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (openSwipeViewList.size() > 0) {
                        closeAllOpenedSwipeView();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list is loaded from
        // the server each time the page comes back to the front.
        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        MyHttpParams params = new MyHttpParams();
        new UserCollectHttp().start(params, new BaseHttp.OnResponseListener<List<Collect>>() {
            @Override
            public void onResponseListener(MyHttpResponse myHttpResponse, final List<Collect> data) {
                // The refresh indicator is stopped for every response, successful or not.
                listview.onRefreshComplete();
                // A null result keeps the entries already shown instead of clearing the list.
                if (data != null) {
                    collects.clear();
                    for (Collect collect : data) {
                        collects.add(collect);
                    }
                    adapter.notifyDataSetChanged();
                }
                // There is no paging: the whole list comes in one request, so the footer is always
                // switched to its no-more state.
                listview.noMoreFootView();
            }
        }, this);
    }

    public class CollectListListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return collects.size();
        }

        @Override
        public Collect getItem(int position) {
            return collects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(CollectListActivity.this).inflate(R.layout.layout_item_collect, null);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.delete = (TextView) convertView.findViewById(R.id.delete);
                vh.item_content = (RelativeLayout) convertView.findViewById(R.id.item_content);
                vh.swipeview = (SwipeView) convertView.findViewById(R.id.swipeview);

                // The ViewHolder is stored as the tag so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final Collect collect = getItem(position);
            vh.name.setText(collect.collectName);
            // The click listener is set again on every bind so it captures the collect of the
            // current position, not the one the recycled view showed before.
            vh.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    WaitDialog.build(CollectListActivity.this).show();
                    MyHttpParams params = new MyHttpParams();
                    // The entry is named to the server by its collectId, sent as "itemId".
                    params.put("itemId", collect.collectId);
                    new RemoveCollectHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                        @Override
                        public void onResponseListener(MyHttpResponse myHttpResponse, Boolean data) {
                            WaitDialog.dis();
                            // Only Boolean.TRUE removes the row; null or false leaves it, and the
                            // wait dialog is dismissed in both cases.
                            if (data != null && data) {
                                // Removes the captured object rather than an index, so the call
                                // does not depend on the row's position at the time of the bind.
                                collects.remove(collect);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, CollectListActivity.this);

                }
            });
            vh.swipeview.setOnSwipeStatusChangeListener(onSwipeStatusChangeListener);
            // A recycled view may still be swiped open from the row it showed before, so it is
            // snapped shut without animation.
            vh.swipeview.fastClose();
            final SwipeView swipeView = vh.swipeview;
            vh.item_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When any row is open, the first tap only closes it; a second tap then opens
                    // the detail page for this entry's collectId.
                    if (openSwipeViewList.size() > 0) {
                        closeAllOpenedSwipeView();
                    } else {
                        WikiDetailActivity.startActivity(CollectListActivity.this, collect.collectId);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView delete;
            RelativeLayout item_content;
            SwipeView swipeview;
        }

    }

}
