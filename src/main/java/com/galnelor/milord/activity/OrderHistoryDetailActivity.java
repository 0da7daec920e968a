/*
 * Shows one booked order: its date, center name, phone, address, package, check items and total
 * price. The Order passed at launch supplies the bookId and the initial date. Everything else
 * comes from OrderDetailHttp, fetched on creation and again on each pull-to-refresh, and is cached
 * in phone_num and mOrderDetail. Those cached fields gate the phone and address rows, which do
 * nothing until a detail has arrived. Picking a date sends the new time to SetOrderTimeHttp and
 * keeps the shared calendar in step with the date label.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.Order;
import com.galnelor.milord.bean.OrderDetail;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.OrderDetailHttp;
import com.galnelor.milord.http.SetOrderTimeHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.CheckItemListView;
import com.galnelor.milord.view.PackagesDetailsView;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.listview.MyScroolView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//订单详情
public class OrderHistoryDetailActivity extends BaseSlidingActivity {
    /**
     * This intent extra key is shared by startActivity and onCreate for the parcelable Order.
     */
    private static final String orderTAG = "orderTAG";
    private Order order;
    private OrderDetail mOrderDetail;
    private TextView center_select;
    private TextView phone;
    private TextView address;
    private TextView datetime;
    private RelativeLayout datetime_layout;
    private RelativeLayout phone_layout;
    private RelativeLayout address_layout;
    private String phone_num;
    /**
     * Holds the current booking date: it is seeded from the order's timestamp, moved by the date
     * picker, and restored if the update request fails.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private MyScroolView pull_scrollview;
    private PackagesDetailsView packagesDetailsView;
    private CheckItemListView checkItemListView;
    private TextView totle_price;
    public static final void startActivity(Activity fatherActivity, Order order) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, OrderHistoryDetailActivity.class);
        intent.putExtra(orderTAG, order);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The Order must be present, because its bookId and timeStamp are read here and in every
        // request.
        order = getIntent().getParcelableExtra(orderTAG);
        center_select = (TextView) findViewById(R.id.center_select);
        datetime = (TextView) findViewById(R.id.datetime);
        datetime_layout = (RelativeLayout) findViewById(R.id.datetime_layout);
        phone = (TextView) findViewById(R.id.phone);
        phone_layout = (RelativeLayout) findViewById(R.id.phone_layout);
        address = (TextView) findViewById(R.id.address);
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        try {
            // timeStamp is treated as seconds and multiplied by 1000 for Calendar, so "1500000000"
            // becomes 1500000000000 ms. A negative value is clamped to 0. A null or non-numeric
            // string is caught, which leaves the label unset and the calendar at the current time.
            long time = Long.parseLong(order.timeStamp);
            time = time > 0 ? time : 0;
            calendar.setTimeInMillis(time * 1000);
            datetime.setText(dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The picker's initial selection comes from calendar as it stands here, after the order's
        // timestamp has been applied.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1 in the label. set() keeps the
                        // hour, minute and second already in calendar, so the sent timestamp
                        // carries that time of day. The label changes before the request returns;
                        // a failed request puts the earlier date back.
                        final long before = calendar.getTimeInMillis();
                        final CharSequence shown = datetime.getText();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        datetime.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                        MyHttpParams mMyHttpParams = new MyHttpParams();
                        mMyHttpParams.put("bookId", order.bookId);
                        // The new time is sent in seconds, the same unit that timeStamp was read
                        // in.
                        mMyHttpParams.put("timeStamp", "" + calendar.getTimeInMillis() / 1000);
                        WaitDialog.build(OrderHistoryDetailActivity.this).show();
                        SetOrderTimeHttp mSetOrderTimeHttp = new SetOrderTimeHttp();
                        mSetOrderTimeHttp.start(mMyHttpParams, new BaseHttp.OnResponseListener<Boolean>() {
                            @Override
                            public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                                WaitDialog.dis();
                                // Only a null result restores the old date; a false result leaves
                                // the new date on screen.
                                if (aBoolean == null) {
                                    calendar.setTimeInMillis(before);
                                    datetime.setText(shown);
                                }
                            }
                        }, OrderHistoryDetailActivity.this);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                true
        );
        datetime_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to the years 2015 through 2028 and closes on the first
                // tapped day. These settings are applied again on every tap of the row.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(2015, 2028);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            }
        });
        phone_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No number before the detail has come, or none in it.
                if (TextHelp.checkEmpty(phone_num)) {
                    return;
                }
                try {
                    // ACTION_CALL places the call directly. Without the call permission,
                    // startActivity throws SecurityException, which is only logged, so the tap
                    // then does nothing.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_num));
                    startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        });
        address_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only once a detail has loaded, with its center name, coordinates
                // and address copied into a Center.
                if (mOrderDetail != null) {
                    Center center = new Center();
                    center.cName = mOrderDetail.cName;
                    center.latitude = mOrderDetail.latitude;
                    center.longitude = mOrderDetail.longitude;
                    center.address = mOrderDetail.cAddress;
                    MapActivity.startActivity(OrderHistoryDetailActivity.this, center);
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.order_history_detail_title);
        packagesDetailsView = (PackagesDetailsView) findViewById(R.id.packagesDetailsView);
        checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
        pull_scrollview = (MyScroolView) findViewById(R.id.pull_scrollview);
        // Pulling down reloads the detail through the same initData path.
        pull_scrollview.setMyOnRefreshListener(new MyScroolView.OnMyRefreshListener() {
            @Override
            public void onGetNewRefresh() {
                initData();
            }
        });
        // The refresh indicator is shown for the initial load, and initData's callback ends it
        // whatever the result.
        pull_scrollview.startRefresh();
        initData();
        totle_price = (TextView) findViewById(R.id.totle_price);
        address.setVisibility(View.VISIBLE);

    }


    /**
     * Requests the detail for this order's bookId. A null detail leaves every view and cache as it
     * was, so a failed refresh keeps the previous data on screen.
     */
    private void initData() {
        MyHttpParams params = new MyHttpParams();
        params.put("bookId", order.bookId);
        OrderDetailHttp http = new OrderDetailHttp();
        http.start(params, new BaseHttp.OnResponseListener<OrderDetail>() {
            @Override
            public void onResponseListener(MyHttpResponse response, OrderDetail orderDetail) {
                pull_scrollview.onRefreshComplete();
                if (orderDetail != null) {
                    center_select.setText(orderDetail.cName);
                    phone.setText(orderDetail.phone);
                    phone_num = orderDetail.phone;
                    address.setText(orderDetail.cAddress);
                    // The package view receives the packages object even when it is null; the
                    // title changes only when a package name exists.
                    if (packagesDetailsView!=null) {
                        packagesDetailsView.setData(orderDetail.packages,false);
                        if (orderDetail.packages!=null&&orderDetail.packages.packageName!=null) {
                            packagesDetailsView.setTitleName(orderDetail.packages.packageName);
                        }
                    }
                    // A null item list leaves the list view as it is, while an empty one hides it.
                    if (orderDetail.itemList!=null) {
                        if (orderDetail.itemList.size()!=0) {
                            checkItemListView.setData(orderDetail.itemList,true,false);
                        }else {
                            checkItemListView.setVisibility(View.GONE);
                        }
                    }
                    if ( orderDetail.totalPrice != null) {
                        // order_num is a format string, and totalPrice fills its format argument.
                        String s = getResources().getString(R.string.order_num);
                        String sFinal = String.format(s, orderDetail.totalPrice);
                        totle_price.setText(sFinal);
                    }
                    // The detail is cached last, after the views are filled; from then on the
                    // address row opens the map.
                    mOrderDetail=orderDetail;
                }
            }
        }, this);
    }
}
