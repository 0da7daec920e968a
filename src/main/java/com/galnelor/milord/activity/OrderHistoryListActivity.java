/*
 * Shows the signed-in user's order history as a list loaded from the server in pages of
 * ProjectConfig.NUM orders. The timeStamp field is the paging cursor: onResume and pull-to-refresh
 * set it to 0 to reload from the newest, while loading older pages sets it to the last shown
 * order's timeStamp. initData sends the request. Its handler then replaces or extends the shared
 * orders list, which the inner adapter draws. Each row shows a date, a status icon and the name of
 * the family member whose mid matches the order's fid, and tapping a row opens that order's detail
 * screen.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.application.ProjectConfig;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.Order;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.OrderRecordHttp;
import com.galnelor.milord.view.listview.MyListView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderHistoryListActivity extends BaseSlidingActivity{
    
    /**
     * Sent as the flag value on every request made by initData.
     */
    private static final String  allTAG  ="all";
    private MyListView listview;
    private List<Order> orders;
    private OrderHistoryListAdapter adapter;
    private List<FamilyMember> memberList;
    /**
     * A value of 0 asks for the newest page. Any other value holds the last loaded order's
     * timeStamp, parsed as an int, and asks for older orders.
     */
    private int timeStamp;
    
    /**
     * The screen opens only when the stored user exists and has a phone. Otherwise the login
     * screen opens instead.
     */
    public static final void startActivity(Activity fatherActivity){
        
        StorageUtil<User> userSd   = new StorageUtil<User>(User.class,MyApplication.getInstance()); 
        User user  = userSd.getItem();
        if(user != null && user.phone != null){
            Intent intent = new Intent();
            intent.setClass(fatherActivity,OrderHistoryListActivity.class);
            fatherActivity.startActivity(intent);
        }else{
            LoginActivity.startActivity(fatherActivity);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history_list);
        TextView titleTV = (TextView)findViewById(R.id.title);
        titleTV.setText(R.string.order_history_title);
        StorageUtil<User> userSd   = new StorageUtil<User>(User.class,MyApplication.getInstance()); 
        // memberList may be null, and getView checks for that before looking up names.
        memberList = userSd.getItem().memberList;
        
        orders = new ArrayList<Order>();
        listview = (MyListView) findViewById(R.id.list);
        listview.addFootView();
        adapter =new OrderHistoryListAdapter();
        listview.setAdapter(adapter);
        
        listview.setMyOnRefreshListener(new MyListView.OnMyRefreshListener_both() {
            
            @Override
            public void onGetOldRefresh() {
                if(orders != null && orders.size() > 0){
                    try {
                        // If parsing fails, the error is only logged and timeStamp keeps whatever
                        // value it held before.
                        timeStamp = Integer.parseInt(orders.get(orders.size()-1).timeStamp);
                    } catch (Exception e) {
                        Logg.e("", "Integer.parseInt error");
                    }
                }
                initData();
            }
            
            @Override
            public void onGetNewRefresh() {
                // A cursor of 0 makes the response handler clear the list before adding results.
                timeStamp = 0;
                initData();
            }
        });
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // position 0 is the list header
               if(position >= 1 && orders.size() > position -1){
                   // The list position is one more than the index in orders. For example, position
                   // 3 maps to orders.get(2).
                   Order order = orders.get(position -1);
                   OrderHistoryDetailActivity.startActivity(OrderHistoryListActivity.this, order);
               }
                
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // startRefresh shows the refresh state, and the handler's onRefreshComplete ends it.
        listview.startRefresh();
        // Resetting the cursor makes the answer replace the whole list, so orders changed on other
        // screens show up on return.
        timeStamp = 0;
        initData();
    }
    
    private void initData(){
        // The cursor this request asks with: a refresh may reset timeStamp before the answer comes.
        final int asked = timeStamp;
        MyHttpParams params = new MyHttpParams();
        params.put("flag",allTAG);
        // The end-of-page check in the response handler uses the same page size.
        params.put("nums",ProjectConfig.NUM);
        params.put("timeStamp",timeStamp);
        OrderRecordHttp orderRecordHttp = new OrderRecordHttp();
        orderRecordHttp.start(params,new BaseHttp.OnResponseListener<List<Order>>() {
            
            @Override
            public void onResponseListener(MyHttpResponse response, List<Order> result) {
                // The refresh state ends even when result is null. In that case the list and
                // footer stay as they were.
                listview.onRefreshComplete();
                if(result != null){
                    // A zero cursor means a full reload, so the old rows are dropped. Any other
                    // cursor appends the older page after the rows already shown.
                    if(asked == 0)
                        orders.clear();
                    for(Order or : result){
                        orders.add(or);
                    }
                    adapter.notifyDataSetChanged();
                    // A page shorter than the NUM requested in initData means nothing older
                    // remains.
                    if(result.size()<ProjectConfig.NUM){
                        listview.noMoreFootView();
                    }
                }
            }
        }, this);
    }
    
    public class OrderHistoryListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Order getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. Ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A layout is inflated only when there is no recycled view. The ViewHolder stored in
            // the tag saves repeated findViewById calls.
            if(convertView == null){
                vh = new ViewHolder();
                convertView = LayoutInflater.from(OrderHistoryListActivity.this).inflate(R.layout.layout_item_order, null);
                vh.time = (TextView) convertView.findViewById(R.id.time);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.payDetail = (ImageView) convertView.findViewById(R.id.pay);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }
            Order order = getItem(position);
            try {
                // The server timestamp is in seconds, and Date needs milliseconds. For example,
                // "60" becomes 60000.
                long itemTimeStamp = Long.parseLong(order.timeStamp) * 1000;
                // Uses year, month and day with Chinese unit characters, in the device's default
                // time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                vh.time.setText(dateFormat.format(new Date(itemTimeStamp)));
            } catch (Exception e) {
                e.printStackTrace();
                vh.time.setText("");
            }
            // Order states "1" to "4" each have their own status icon; any other shows none.
            if("1".equals(order.state)){
                vh.payDetail.setImageResource(R.drawable.icon_nopay);
            }else if("2".equals(order.state)){
                vh.payDetail.setImageResource(R.drawable.icon_haspay);
            }else if("3".equals(order.state)){
                vh.payDetail.setImageResource(R.drawable.icon_examination);
            }else if("4".equals(order.state)){
                vh.payDetail.setImageResource(R.drawable.icon_wait_examination);
            }else{
                vh.payDetail.setImageDrawable(null);
            }
            
            // A recycled row keeps no earlier order's name.
            vh.name.setText("");
            if(memberList != null){
                for(FamilyMember member : memberList){
                    // The first member whose mid equals the order's fid supplies the name. If no
                    // member matches, the name stays blank.
                    if(member.mid.equals(order.fid)){
                        vh.name.setText(member.getName());
                        break;
                    }
                }
                        
            }
            return convertView;
        }
        
        /**
         * Holds the row's child views so a recycled row can be refilled without looking them up
         * again.
         */
        class ViewHolder{
            TextView time;
            TextView name;
            ImageView payDetail;
        }
        
    }

    
}
