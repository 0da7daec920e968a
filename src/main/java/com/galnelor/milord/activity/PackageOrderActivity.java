/*
 * Lets the signed-in user book a health-check package: it shows the package and its items, totals
 * their prices, and takes an appointment date, a family member and a contact phone, then submits
 * the order. onCreate must run initView, initData, then initAction, because initView creates the
 * calendar and date format that the other two use. initData reads the intent extras, the stored
 * center (for cid) and the stored user, and opens login when no phone is stored; onActivityResult
 * reloads the user on return. The order button sends one JSON string built from familyMember,
 * calendar, item ids and cid, and on response code 1 closes the flow and opens the success screen.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.Center;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ConfirmOrderHttp;
import com.galnelor.milord.http.UrlList;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.view.CheckItemListView;
import com.galnelor.milord.view.PackagesDetailsView;
import com.galnelor.milord.view.WaitDialog;
import com.galnelor.milord.view.WebViewDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageOrderActivity extends BaseProcessActivity {
    private FamilyMember familyMember;
    /**
     * Holds the chosen appointment day; it starts at the current moment in initView, and the date
     * picker changes only year, month and day, so the time of day stays from creation.
     */
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private TextView orderTime, phone_textview, center_select, family_name,
            totle_price, title, checkbox_text;
    /**
     * Total of package price plus every item price as whole numbers, filled once in initData;
     * stays 0 when nothing can be parsed.
     */
    private int price;
    private Button clearing;
    /**
     * cid comes from the center stored under "selectTag" and stays null when none is stored; it is
     * sent unchanged in the order JSON.
     */
    private String mPhone, cid;
    private ImageView agreeCheckbox;
    /**
     * Flipped by the agreement image; each flip also sets the order button's enabled state to the
     * same value.
     */
    private boolean agree;
    private RelativeLayout orderTime_layout, checkItem_name_layout,
            order_member_layout;
    private PackagesDetailsView packagesDetailsView;
    private CheckItemListView checkItemListView;
    private PackagesDetail mPackagesDetail;
    private boolean isCustomer;
    /**
     * Intent extra keys; "PackageIDTAG" is the same key PackageOrderSuccessActivity uses for the
     * package it receives.
     */
    private static final String packageIDTAG = "PackageIDTAG";
    private static final String isCustomerTag = "isCustomerTag";

    /**
     * Starts this screen for result with exitRequestCode. isCustomer chooses which declaration
     * page the agreement text opens.
     */
    public static final void startActivity(Activity fatherActivity,
                                           PackagesDetail mPackagesDetail, boolean isCustomer) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, PackageOrderActivity.class);
        intent.putExtra(packageIDTAG, mPackagesDetail);
        intent.putExtra(isCustomerTag, isCustomer);
        // Started for result with exitRequestCode so that onActivityResult can tell this flow's OK
        // result apart from other returns.
        fatherActivity.startActivityForResult(intent, exitRequestCode);
    }

    private User user;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for exitRequestCode goes to the base class. Any other return, such as
        // coming back from the LoginActivity opened in initData, re-reads the stored user: with
        // still no phone the screen closes, otherwise the phone is shown. familyMember is not set
        // on this path, so ordering then asks for a member.
        if (resultCode == Activity.RESULT_OK && requestCode == exitRequestCode) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
            if (user == null || user.phone == null) {
                finish();
            } else {
                setPhone(user.phone);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initData();
        initAction();
    }

    private void initAction() {
        clearing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No member chosen yet (none stored, or signed in from this screen): ask for one.
                if (familyMember == null) {
                    MyToast.show(R.string.order_member_choose);
                    return;
                }
                try {
                    MyHttpParams params = new MyHttpParams();
                    JSONArray itemIds = new JSONArray();
                    for (PackagesDetailCheckItem checkItem : mPackagesDetail.itemList) {
                        itemIds.put(checkItem.itemId);
                    }
                    JSONObject json = new JSONObject();
                    json.put("fid", familyMember.mid);
                    // Sent as Unix seconds, so the milliseconds are dropped: 1,700,000,000,123 ms
                    // becomes 1,700,000,000.
                    json.put("appointmentTime", calendar.getTimeInMillis() / 1000);
                    json.put("itemIds", itemIds);
                    if (mPackagesDetail == null) {
                        json.put("packageId", "");
                    } else {
                        json.put("packageId", mPackagesDetail.packageId);
                    }
                    json.put("cid", cid);
                    // The whole order goes as a single "json" form field holding the serialized
                    // object.
                    params.put("json", json.toString());
                    WaitDialog.build(PackageOrderActivity.this).show();
                    new ConfirmOrderHttp().start(params,
                            new BaseHttp.OnResponseListener<String>() {

                                @Override
                                public void onResponseListener(
                                        MyHttpResponse response, String orderId) {
                                    WaitDialog.dis();
                                    // Only code 1 counts as success; on any other code the dialog
                                    // closes and the screen stays, so the user can try again.
                                    // finishAll runs before the success screen starts, so that
                                    // screen is left on top.
                                    if (response.code == 1) {
                                        finishAll();
                                        PackageOrderSuccessActivity
                                                .startActivity(
                                                        PackageOrderActivity.this,
                                                        mPackagesDetail);
                                    }
                                }
                            }, PackageOrderActivity.this);

                } catch (Exception e) {
                    // A failure while building the request is only printed; no dialog has been
                    // shown yet and the screen stays as it is.
                    e.printStackTrace();
                }
            }
        });
        // Created once, with the calendar's date at that moment as its initial selection.
        final DatePickerDialog datePickerDialog = DatePickerDialog
                .newInstance(new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year,
                                          int month, int day) {
                        // The month goes into Calendar.set as given, matching the Calendar.MONTH
                        // value that was passed to newInstance.
                        calendar.set(year, month, day);
                        setTextDrawable(orderTime,
                                dateFormat.format(calendar.getTime()),
                                R.drawable.icon_datetime);
                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true);

        orderTime_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                datePickerDialog.setVibrate(true);
                datePickerDialog.setFreeSelect(false);
                // The range is recomputed from calendar on every open, so after picking a day in
                // the next year the allowed years shift to that year and the one after.
                datePickerDialog.setYearRange(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.YEAR) + 1);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            }
        });
        order_member_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FamilyListActivity.showPopupWindow(PackageOrderActivity.this,
                        null, family_name, new FamilyListActivity.OnSelectFamilyMemberListener() {
                            @Override
                            public void onSelectFamilyMember(FamilyMember member) {
                                // The picked member replaces any default one; the phone changes
                                // only when this member has a non-empty phone, otherwise the phone
                                // already shown is kept.
                                familyMember = member;
                                setTextDrawable(family_name,
                                        familyMember.getName(),
                                        R.drawable.icon_people);
                                if (familyMember.phone != null
                                        && !"".equals(familyMember.phone)) {
                                    setPhone(familyMember.phone);
                                }
                            }
                        });
            }
        });
        agreeCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                agree = !agree;
                clearing.setEnabled(agree);
                if (agree) {
                    agreeCheckbox
                            .setImageResource(R.drawable.checkbox_on_background);
                } else {
                    agreeCheckbox
                            .setImageResource(R.drawable.checkbox_off_background);
                }
            }
        });
        checkbox_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCustomer, taken from the intent, chooses between the two declaration pages.
                if (isCustomer) {
                    WebViewDialog.show(PackageOrderActivity.this, UrlList.baseUrl + "/html/declaration.html");
                } else {
                    WebViewDialog.show(PackageOrderActivity.this, UrlList.baseUrl + "/html/declaration2.html");
                }

            }
        });

    }

    /**
     * Puts an icon after the text by appending two spaces and covering them with an ImageSpan. For
     * "abc", length is 3, the text becomes "abc  ", and the span covers positions 3 to 5. Empty
     * text leaves the view unchanged.
     */
    private void setTextDrawable(TextView textView, String text, int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // 要让图片替代指定的文字就要用ImageSpan
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // 开始替换
        int length = text.length();
        if (length > 0) {
            String finalStr = text + "  ";
            SpannableString builder = new SpannableString(finalStr);
            builder.setSpan(imageSpan, length, length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }
    }

    private void initView() {
        checkbox_text = (TextView) findViewById(R.id.checkbox_text);
        phone_textview = (TextView) findViewById(R.id.phone_textview);
        packagesDetailsView = (PackagesDetailsView) findViewById(R.id.packagesDetailsView);
        orderTime_layout = (RelativeLayout) findViewById(R.id.orderTime_layout);
        checkItemListView = (CheckItemListView) findViewById(R.id.checkItemListView);
        checkItem_name_layout = (RelativeLayout) findViewById(R.id.checkItem_name_layout);
        order_member_layout = (RelativeLayout) findViewById(R.id.order_member_layout);
        family_name = (TextView) findViewById(R.id.family_name);
        totle_price = (TextView) findViewById(R.id.totle_price);
        clearing = (Button) findViewById(R.id.clearing);
        title = (TextView) findViewById(R.id.title);
        orderTime = (TextView) findViewById(R.id.orderTime);
        center_select = (TextView) findViewById(R.id.center_select);
        agreeCheckbox = (ImageView) findViewById(R.id.checkbox);
        // Uses the same "selectTag" entry that initData reads for cid; without one the row stays
        // empty.
        Center selectCenter = new StorageUtil<Center>(Center.class,
                MyApplication.getInstance()).getItemByTag("selectTag");
        if (selectCenter != null) {
            center_select.setText(selectCenter.cName);
        }
        calendar = Calendar.getInstance();
        // The pattern gives a four-digit year, two-digit month and two-digit day, each followed by
        // its Chinese unit character.
        dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        setTextDrawable(orderTime, dateFormat.format(calendar.getTime()), R.drawable.icon_datetime);

    }

    /**
     * Fills order_phone_des with the phone, then turns characters 0 to 11 of the result blue and
     * 18 dip in size, whatever the resource places there. The formatted text must be at least 11
     * characters long or setSpan throws.
     */
    private void setPhone(String phone) {
        Logg.e("", "phone " + phone);
        mPhone = phone;
        String stringFormat = getResources()
                .getString(R.string.order_phone_des);
        String sFinal = String.format(stringFormat, phone);
        SpannableStringBuilder styled = new SpannableStringBuilder(sFinal);
        int start = 0;
        int end = 11;
        styled.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 設置顔色
        styled.setSpan(new AbsoluteSizeSpan(18, true), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phone_textview.setText(styled);
    }

    private void initData() {

        title.setText(R.string.order_title);
        mPackagesDetail = getIntent().getParcelableExtra(packageIDTAG);
        isCustomer = getIntent().getBooleanExtra(isCustomerTag, false);
        // An empty or null packageId hides the package block, so only the single items are shown.
        if (packagesDetailsView != null && mPackagesDetail != null) {
            if (mPackagesDetail.packageId == null
                    || "".equals(mPackagesDetail.packageId)) {
                packagesDetailsView.setVisibility(View.GONE);
            } else {
                packagesDetailsView.setVisibility(View.VISIBLE);
                packagesDetailsView.setData(mPackagesDetail, true);
            }
            // A null item list becomes an empty one so that the size check, the price loop and the
            // order loop can iterate it.
            if (mPackagesDetail.itemList == null) {
                mPackagesDetail.itemList = new ArrayList<PackagesDetailCheckItem>();
            }
            if (mPackagesDetail.itemList.size() != 0) {
                checkItemListView.setData(mPackagesDetail.itemList, true, true);
            } else {
                checkItemListView.setVisibility(View.GONE);
                checkItem_name_layout.setVisibility(View.GONE);
            }
        }
        // 计算价格
        try {
            // Commas are stripped before parsing, so a package "1,280" with items "200" and "50"
            // gives 1530. A value that cannot be parsed ends the sum there and keeps the partial
            // total.
            if (mPackagesDetail != null && mPackagesDetail.packagePrice != null) {
                price = Integer.parseInt(mPackagesDetail.packagePrice.replace(
                        ",", ""));
            }
            for (PackagesDetailCheckItem checkItem : mPackagesDetail.itemList) {
                price += Integer.parseInt(checkItem.itemPrice.replace(",", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringFormat = getResources().getString(R.string.order_num);
        String sFinal = String.format(stringFormat, price);
        totle_price.setText(sFinal);
        Center center = new StorageUtil<Center>(Center.class,
                MyApplication.getInstance()).getItemByTag("selectTag");
        if (center != null) {
            cid = center.cid;
        }
        //获取用户信息
        user = new StorageUtil<User>(User.class, MyApplication.getInstance())
                .getItem();
        // With no stored phone the user is sent to login; the phone is filled in afterwards by
        // onActivityResult.
        if (user == null || user.phone == null) {
            LoginActivity.startActivity(this);
        } else {
            setPhone(user.phone);
            if (user.memberList != null && user.memberList.size() > 0) {
                // The first non-null member becomes the default choice, so ordering works without
                // opening the member list.
                for (FamilyMember familyMember : user.memberList) {
                    if (familyMember != null) {
                        this.familyMember = familyMember;
                        setTextDrawable(family_name, familyMember.getName(), R.drawable.icon_people);
                        break;
                    }
                }
            }
        }
    }

}
