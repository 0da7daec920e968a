/*
 * Shows the stored user's profile and lets each field be changed: phone, nickname, name, identity
 * and password open their own screens, while sex, birthday and the head image are edited here. The
 * stored User is the shared state. onCreate loads it and wires the listeners; onResume and every
 * finished save call refreshData, which reloads the user from storage and redraws each row. Sex
 * and birthday edits go through modifyUser, which posts all profile fields and saves the user only
 * when the server reports success. A picked head image is shown at once, uploaded with progress,
 * and on success stored as the new avatar URL.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.eventBus.UserInfoModify;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ImageHeadSendHttp;
import com.galnelor.milord.http.SendInfoHttp;
import com.galnelor.milord.util.ImageUtil;
import com.galnelor.milord.view.SelectPic;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.bean.UploadImageStatus;
import com.module.core.http.MyOkHttpClient;
import com.module.core.storage.StorageUtil;
import com.module.core.view.SimpleDraweeViewProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UserInfoActivity  extends BaseSlidingActivity {

    /**
     * Shared by the date picker listener and refreshData. It holds the birthday being shown and is
     * moved by each picked date, so the picker and the displayed text start from the same value.
     */
    private Calendar calendar;
    private User currentUser;
    private ImageView sex_button;

    private LinearLayout phone;
    private LinearLayout nickname;
    private LinearLayout name;
    private LinearLayout identity;
    private LinearLayout birthday;

    private Button password;
    private SimpleDraweeViewProgress headImage;

    /**
     * Passed as the Intent action to UserInfoModifyActivity, which compares it against these
     * constants to pick the field to edit, so the three values must stay distinct.
     */
    public static final String requestCode_nickname = "requestCode_nickname";
    public static final String requestCode_name = "requestCode_name";
    public static final String requestCode_identity = "requestCode_identity";

    /**
     * Reads the stored user first and opens LoginActivity instead when none is stored. This keeps
     * the screen from starting without a user, and its listeners and refreshData read
     * currentUser's fields without a null check.
     */
    public static final void startActivity(Context fatherActivity) {
        User currentUser = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        if (currentUser == null) {
            LoginActivity.startActivity(fatherActivity);
        } else {
            Intent intent = new Intent();
            intent.setClass(fatherActivity, UserInfoActivity.class);
            fatherActivity.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        TextView title = (TextView) findViewById(R.id.title); title.setText(R.string.info_title);
        currentUser = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        phone = (LinearLayout) findViewById(R.id.phone);
        nickname = (LinearLayout) findViewById(R.id.nickname);
        name = (LinearLayout) findViewById(R.id.name);
        identity = (LinearLayout) findViewById(R.id.identity);
        sex_button = (ImageView) findViewById(R.id.sex_button);
        birthday = (LinearLayout) findViewById(R.id.birthday);
        password = (Button) findViewById(R.id.password);
        headImage = (SimpleDraweeViewProgress) findViewById(R.id.head_view);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPic.show(UserInfoActivity.this, 1, true);
            }
        });

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModifyPhone1Activity.startActivity(UserInfoActivity.this);
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModifyActivity.startActivity(UserInfoActivity.this, requestCode_nickname);
            }
        });

        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModifyActivity.startActivity(UserInfoActivity.this, requestCode_name);
            }
        });
        identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoModifyActivity.startActivity(UserInfoActivity.this, requestCode_identity);
            }
        });

        // initBirthday has to run here, before onResume, because it creates calendar and
        // dateFormat, and refreshData uses both.
        initSex();
        initBirthday();

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoModifyPasswordActivity.startActivity(UserInfoActivity.this);
            }
        });
    }
    /**
     * Flips between "男" and "女": any value other than "男" becomes "男". The flip changes
     * currentUser in memory before the request is sent, and modifyUser's reload from storage
     * decides what stays.
     */
    private void initSex() {
        sex_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUser.sex.equals("男")) {
                    currentUser.sex = "女";
                } else {
                    currentUser.sex = "男";
                }
                modifyUser(currentUser);
            }
        });
    }

    /**
     * The stored birthday is seconds since the epoch held as text, so it is multiplied by 1000 to
     * get milliseconds; for example, "86400" gives 86,400,000 ms. If the text does not parse, the
     * exception is caught, calendar keeps the current time, and the picker opens on today.
     */
    private void initBirthday() {
        calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(Long.valueOf(currentUser.birthday) * 1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Only year, month and day are replaced, so the time of day already in calendar is
                // kept in the stored seconds. The integer division by 1000 drops the milliseconds.
                calendar.set(year, month, day);
                currentUser.birthday = "" + calendar.getTimeInMillis() / 1000;
                modifyUser(currentUser);
            }
        };
        // The picker's starting date is read from calendar once, when the dialog is built here.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(onDateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These options are set again on every click, on the same dialog instance, before
                // each show.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setFreeSelect(true);
                datePickerDialog.setYearRange(1903, 2015);
                datePickerDialog.setCloseOnSingleTapDay(true);
                datePickerDialog.show(getSupportFragmentManager(), "datepicker");
            }
        });
    }

    /**
     * Sends all five profile fields, not only the changed one. On failure nothing is saved, and
     * the reload from storage drops the unsent change.
     */
    private void modifyUser(final User user) {
        WaitDialog.build(this).show();
        MyHttpParams params = new MyHttpParams();
        params.put("nickname", user.nickname);
        params.put("name", user.name);
        params.put("identity", user.identity);
        params.put("birthday", user.birthday);
        params.put("sex", user.sex);
        new SendInfoHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
            @Override
            public void onResponseListener(MyHttpResponse response, Boolean result) {
                WaitDialog.dis();
                // A null result counts as failure, just like false. In both cases refreshData runs
                // afterwards, so the screen always shows what storage holds.
                if (result != null && result) {
                    new StorageUtil<User>(User.class, MyApplication.getInstance()).save(user);
                }
                refreshData();
            }
        }, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    private SimpleDateFormat dateFormat;
    private void refreshData() {
        // Replacing currentUser with a fresh copy from storage means the next sex or birthday edit
        // starts from the saved values rather than from an edit that failed.
        currentUser = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();

        // The new controller takes the old one from the head view, and the view reloads avatarUrl
        // each time refreshData runs.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(currentUser.avatarUrl)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(headImage.getController()).setImageRequest(imageRequest).build();
        ((PipelineDraweeController)controller).release();
        headImage.setController(controller);

        refreshItem(phone, currentUser.phone, R.string.info_phone);
        refreshItem(nickname, currentUser.nickname, R.string.info_nick);
        refreshItem(name, currentUser.name, R.string.info_name);
        refreshItem(identity, currentUser.identity, R.string.info_identity);

        // Only the birthday row has its arrow image set here.
        ImageView rightimage = (ImageView) birthday.findViewById(R.id.rightimage);
        rightimage.setImageResource(R.drawable.icon_down_jump);

        TextView sex_text = (TextView) findViewById(R.id.sex_text);
        sex_text.setText(getResources().getString(R.string.info_sex) + ":");
        if (currentUser.sex.equals("男")) {
            sex_button.setImageResource(R.drawable.icon_man);
        }else {
            sex_button.setImageResource(R.drawable.icon_woman);
        }
        // The birthday row is filled only when the stored seconds parse. Otherwise the exception
        // is caught and the row keeps what it already showed.
        try {
            calendar.setTimeInMillis(Long.valueOf(currentUser.birthday) * 1000);
            String dateStr = dateFormat.format(calendar.getTime());
            Drawable drawable = getResources().getDrawable(R.drawable.icon_datetime);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // startIndex is the length of the formatted date, for example 10 for a yyyy-MM-dd
            // string. Two spaces are appended, and the image span covers positions 10 to 12, so
            // the calendar icon is drawn in place of those spaces after the date.
            int startIndex = dateStr.length();
            if (startIndex > 0) {
                dateStr = dateStr + "  ";
                SpannableString builder = new SpannableString(dateStr);
                builder.setSpan(imageSpan, startIndex, startIndex + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextView birthday_text = (TextView) birthday.findViewById(R.id.info_text);
                birthday_text.setText(getResources().getString(R.string.info_birthday) + ":");
                TextView birthday_value = (TextView) birthday.findViewById(R.id.info_value);
                birthday_value.setText(builder);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one row with the label from the string resource plus a colon, and with the value as
     * given. Each row's layout must contain info_text and info_value views.
     */
    private void refreshItem(LinearLayout item, String value, int titlestrId) {
        TextView text = (TextView) item.findViewById(R.id.info_text);
        TextView textview = (TextView) item.findViewById(R.id.info_value);
        text.setText(getResources().getString(titlestrId) + ":");
        textview.setText(value);
    }

    /**
     * ImageUtil.GetPic interprets the result and calls back with the chosen paths. Only the first
     * path is used.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ImageUtil.GetPic.onGetPicByResult(this, requestCode, resultCode, data, new ImageUtil.GetPic.OnImageGetListener() {
            @Override
            public void onImageGetListener(List<String> list) {
                final String path = list.get(0);
                // The local file is shown at once and marked as uploading, so the progress overlay
                // appears before the request starts.
                headImage.setImageURI(Uri.fromFile(new File(path)));
                final UploadImageStatus uploadImageStatus = new UploadImageStatus(path);
                uploadImageStatus.status = UploadImageStatus.STATUS_UPLOADING;
                headImage.setProgress(uploadImageStatus);

                MyHttpParams params = new MyHttpParams();
                params.put("image", path);
                new ImageHeadSendHttp().start(params, new BaseHttp.OnResponseListener<String>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, String result) {
                        // Only response code 1 counts as success. On success the server path
                        // becomes avatarUrl and is saved. The cache entry for that URL is evicted
                        // so later loads fetch the new image, and a UserInfoModify event is posted
                        // on the default EventBus.
                        if (response.code == 1) {
                            uploadImageStatus.status = UploadImageStatus.STATUS_SUCCESS;
                            uploadImageStatus.servicePath = result;
                            currentUser.avatarUrl = uploadImageStatus.servicePath;
                            new StorageUtil<>(User.class, MyApplication.getInstance()).save(currentUser);
                            Fresco.getImagePipeline().evictFromCache(Uri.parse(uploadImageStatus.servicePath));
                            EventBus.getDefault().post(new UserInfoModify());
                            headImage.setImageURI(Uri.fromFile(new File(path)));
                        } else {
                            uploadImageStatus.status = UploadImageStatus.STATUS_FAIL;
                        }
                        // The final status, success or failure, is pushed to the view in both
                        // branches.
                        headImage.setProgress(uploadImageStatus);
                    }
                }, new MyOkHttpClient.ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(int bytesWritten, boolean done) {
                        // The progress value is the percentage sent so far (0 to 100), as BaseHttp
                        // passes it on.
                        uploadImageStatus.progress = bytesWritten;
                        headImage.setProgress(uploadImageStatus);
                    }
                }, UserInfoActivity.this);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
