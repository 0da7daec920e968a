/*
 * Shows the signed-in user's messages as a paged list, newest first, and opens a message's detail
 * on tap. startActivity resets MessageCenter and redirects to login when no stored user has a
 * phone. onCreate wires MyListView's two refresh callbacks to page and initData and then loads
 * page 1. initData fetches ProjectConfig.NUM items per page, replaces or extends list, re-sorts it
 * and marks the end when a page comes back short. The adapter shows a date above a row only when
 * its day differs from the row before it, and a tap fetches the detail and opens it as a web page
 * for contentType "0" or in MessageCenterDetailActivity otherwise.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.OfficeMessage;
import com.galnelor.milord.bean.OfficeMessageDetail;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetMessageDetailHttp;
import com.galnelor.milord.http.GetMessageListHttp;
import com.galnelor.milord.receiver.MessageCenter;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCenterActivity extends BaseProcessActivity{

    /**
     * Every message loaded so far across pages; the adapter reads it directly.
     */
    private ArrayList<OfficeMessage> list;

    private MyListView listview;

    private OfficeMessageAdapter adapter;

    /**
     * Pages are 1-based, and firstPage marks a full reload.
     */
    private int page = 1;
    private static final int firstPage = 1;

    /**
     * 界面跳转
     * @param fatherActivity
     */
    public static final void startActivity(Context fatherActivity){
        // The reset runs before the login check, so it happens even when the login screen is shown
        // instead.
        MessageCenter.resetMessage();
        User user = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        // A stored user without a phone is treated the same as no user.
        if (user==null || user.phone==null) {
            LoginActivity.startActivity(fatherActivity);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(fatherActivity, MessageCenterActivity.class);
        fatherActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ((TextView) findViewById(R.id.title)).setText(R.string.messagecenter_title);
        listview = (MyListView) findViewById(R.id.list);
        list = new ArrayList<>();
        listview.addFootView();
        adapter = new OfficeMessageAdapter();
        listview.setAdapter(adapter);
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
            @Override
            public void onGetNewRefresh() {
                // A new refresh drops the footer and goes back to page 1 so initData replaces the
                // list.
                listview.hideFootView();
                Logg.e(TAG, "onPullUpToRefresh");
                page = firstPage;
                initData();
            }

            @Override
            public void onGetOldRefresh() {
                Logg.e(TAG, "onPullDownToRefresh");
                // Loading older items advances the page before the request is sent; a failed
                // request steps it back.
                page ++;
                initData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header, so items start at 1
                if(position - 1 >= 0 && position - 1 < list.size()){
                    final OfficeMessage message = list.get(position-1);
                    WaitDialog.build(MessageCenterActivity.this).show();
                    MyHttpParams params = new MyHttpParams();
                    // The detail request is keyed by the tapped message's contentId and
                    // contentType.
                    params.put("contentId", message.contentId);
                    params.put("contentType", message.contentType);
                    new GetMessageDetailHttp().start(params, new BaseHttp.OnResponseListener<OfficeMessageDetail>() {
                        @Override
                        public void onResponseListener(MyHttpResponse myHttpResponse, OfficeMessageDetail officeMessageDetail) {
                            WaitDialog.dis();
                            // Any other code only dismisses the wait dialog.
                            if(myHttpResponse.code == 1){
                                // For contentType "0" the detail's content is passed to MyWebview
                                // as the address to load, with its title; other types pass the
                                // whole detail object.
                                if (message.contentType.equals("0")) {
                                    MyWebview.loadUrl(MessageCenterActivity.this, officeMessageDetail.content, officeMessageDetail.title);
                                }else {
                                    MessageCenterDetailActivity.startActivity(MessageCenterActivity.this, officeMessageDetail);
                                }
                            }
                        }
                    } , MessageCenterActivity.this);
                }
            }
        });
        // The first load repeats the new-refresh path: the refresh indicator is shown, the footer
        // hidden and page reset to 1.
        listview.startRefresh();
        listview.hideFootView();
        Logg.e(TAG, "onPullUpToRefresh");
        page = firstPage;
        initData();
    }

    private void initData() {
        MyHttpParams params = new MyHttpParams();
        params.put("page", page);
        // A page shorter than ProjectConfig.NUM marks the end of the list.
        params.put("nums", ProjectConfig.NUM);
        new GetMessageListHttp().start(params, new BaseHttp.OnResponseListener<List<OfficeMessage>>() {
            @Override
            public void onResponseListener(MyHttpResponse myHttpResponse, List<OfficeMessage> officeMessages) {
                // The refresh indicator is cleared whether or not data arrived.
                listview.onRefreshComplete();
                // A null result is the failure case. For example, a failed request for page 3 sets
                // page back to 2, so the next load-older asks for page 3 again.
                if (MessageCenterActivity.this != null && MessageCenterActivity.this.list != null && officeMessages != null) {
                    // Page 1 replaces the list; later pages are appended.
                    if (page == firstPage)
                        list.clear();
                    for (OfficeMessage message : officeMessages) {
                        list.add(message);
                    }
                    // Sorts the whole list, newest first. With lhs.createTime "1000" and
                    // rhs.createTime "2000" the result is 1000, which puts rhs first. An
                    // unparsable time makes the comparison return -1.
                    Collections.sort(list, new Comparator<OfficeMessage>() {
                        @Override
                        public int compare(OfficeMessage lhs, OfficeMessage rhs) {
                            int i = -1;
                            try {
                                i = (int) (Long.valueOf(rhs.createTime) - Long.valueOf(lhs.createTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return i;
                        }
                    });
                    adapter.notifyDataSetChanged();
                    // For example, if NUM were 10, a page of 7 items shows the no-more footer.
                    if(officeMessages.size() < ProjectConfig.NUM){
                        listview.noMoreFootView();
                    }
                } else if (page > firstPage) {
                    page --;
                }
            }
        },this);
    }

    public class OfficeMessageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public OfficeMessage getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh ;
            if (convertView == null){
                vh = new ViewHolder();
                convertView = LayoutInflater.from(MessageCenterActivity.this).inflate(R.layout.layout_item_message, null);
                vh.imageview = (SimpleDraweeView) convertView.findViewById(R.id.imageview);
                vh.title = (TextView) convertView.findViewById(R.id.title);
                vh.time = (TextView) convertView.findViewById(R.id.time);
                vh.text_title = (TextView) convertView.findViewById(R.id.text_title);
                vh.text_tail = (TextView) convertView.findViewById(R.id.text_tail);
                vh.text = (TextView) convertView.findViewById(R.id.text);
                vh.imageview_layout = (RelativeLayout) convertView.findViewById(R.id.imageview_layout);
                vh.text_layout = (RelativeLayout) convertView.findViewById(R.id.text_layout);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            final OfficeMessage message = getItem(position);
			// createTime is in seconds; getCalendar multiplies it by 1000 for milliseconds.
			Calendar calendar = getCalendar(message.createTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
            vh.time.setText(dateFormat.format(calendar.getTime()));
            // The first row always shows its date. Later rows hide it when they share the previous
            // row's day, so after the sort each day's date shows once.
            if(position < 1 || getItem(position-1) == null){
                vh.time.setVisibility(View.VISIBLE);
            }else{
                if(checkIsSameDay(message.createTime, getItem(position-1).createTime)){
                    vh.time.setVisibility(View.GONE);
                }else{
                    vh.time.setVisibility(View.VISIBLE);
                }
            }
            // Type "0" shows the image layout with imgUrl and title, anchoring the image focus at
            // (0, 0); other types show the text layout with title, summary and the fixed tail
            // string.
            if (message.contentType.equals("0")) {     //图文
                vh.imageview_layout.setVisibility(View.VISIBLE);
                vh.text_layout.setVisibility(View.GONE);
                PointF focusPoint = new PointF();
                focusPoint.set(0, 0);
                vh.imageview.getHierarchy().setActualImageFocusPoint(focusPoint);
                vh.imageview.setImageURI(Uri.parse(message.imgUrl));
                vh.title.setText(message.title);
            }else{  //纯文字
                vh.imageview_layout.setVisibility(View.GONE);
                vh.text_layout.setVisibility(View.VISIBLE);
                vh.text_title.setText(message.title);
                vh.text.setText(message.summary);
                vh.text_tail.setText(R.string.message_tail);
            }
            return convertView;
        }

        /**
         * Year, month and day are compared in the default time zone, so two times on the same
         * local day match.
         */
        private boolean checkIsSameDay(String timeStamp, String lastTimeStamp) {
            Calendar calendar = getCalendar(timeStamp);
            Calendar lastCalendar = getCalendar(lastTimeStamp);
            return (calendar.get(Calendar.YEAR) == lastCalendar.get(Calendar.YEAR))
                    && (calendar.get(Calendar.MONTH) == lastCalendar.get(Calendar.MONTH))
                    && (calendar.get(Calendar.DAY_OF_MONTH) == lastCalendar.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * An unparsable timestamp leaves the calendar at the current time, so that row shows
         * today's date.
         */
        private Calendar getCalendar(String timeStamp) {
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTimeInMillis(Long.valueOf(timeStamp)*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return calendar;
        }

        class ViewHolder{
            SimpleDraweeView imageview;
            TextView title;
            TextView text_title;
            TextView text;
            TextView text_tail;
            TextView time;
            RelativeLayout imageview_layout;
            RelativeLayout text_layout;
        }
    }

}
