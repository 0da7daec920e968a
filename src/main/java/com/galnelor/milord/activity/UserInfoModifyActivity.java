/*
 * Edits one text field of the stored user, either the nickname, the name or the identity number,
 * chosen by the Intent action that UserInfoActivity passes. onCreate sets the title, label,
 * starting text and length limit for that field, and the save button writes the edited text back
 * into the user. An identity number is validated first and also fills in birthday and sex; an
 * invalid one shows a message and sends nothing. Saving posts all profile fields, and only on
 * success does it store the user, post UserInfoModify and close the screen.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.eventBus.UserInfoModify;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.SendInfoHttp;
import com.galnelor.milord.util.IdCheckUtil;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class UserInfoModifyActivity extends BaseSlidingActivity {

    /**
     * Character cap for nickname and name. The identity field uses its own limit of 18.
     */
    private static final int maxLength = 12;
    private String action;
    private EditText edittext;
    private User currentUser;
    public static final void startActivity(Activity fatherActivity, String requestCode) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, UserInfoModifyActivity.class);
        intent.setAction(requestCode);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_modify);

        LinearLayout top_right = (LinearLayout) findViewById(R.id.top_right);
        ImageView top_right_image = (ImageView) findViewById(R.id.top_right_image);top_right_image.setImageResource(R.drawable.icon_modify_info);
        TextView top_right_text = (TextView) findViewById(R.id.top_right_text);top_right_text.setText(R.string.info_modify_save);
        TextView title = (TextView) findViewById(R.id.title);
        // The action selects the field. An action that matches none of the three codes leaves the
        // title and text unset, adds no filter and keeps length at 0.
        action = getIntent().getAction();
        int length = 0;
        TextView left_text = (TextView) findViewById(R.id.left_text);
        ImageView delete = (ImageView) findViewById(R.id.delete);
        edittext = (EditText) findViewById(R.id.edittext);

        currentUser = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        if (action.equals(UserInfoActivity.requestCode_nickname) ) {
            title.setText(getResources().getString(R.string.info_modify_title) + getResources().getString(R.string.info_nick));
            left_text.setText(getResources().getString(R.string.info_nick) + ":");
            edittext.append(currentUser.nickname);
            // length goes to TextHelp.checkInput together with the delete icon and the save
            // button. It is 1 for the free-text fields and 18 for identity.
            length = 1;
            // The filter is set after the stored text is appended, so it limits later input only;
            // a stored value longer than 12 characters stays whole.
            edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }else if (action.equals(UserInfoActivity.requestCode_name) ) {
            title.setText(getResources().getString(R.string.info_modify_title) + getResources().getString(R.string.info_name));
            left_text.setText(getResources().getString(R.string.info_name) + ":");
            edittext.append(currentUser.name);
            length = 1;
            edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }else if (action.equals(UserInfoActivity.requestCode_identity)) {
            title.setText(getResources().getString(R.string.info_modify_title) + getResources().getString(R.string.info_identity));
            left_text.setText(getResources().getString(R.string.info_identity) + ":");
            edittext.append(currentUser.identity);
            length = 18;
            edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
        }

        TextHelp.checkInput(edittext, delete, top_right, length);
        top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action.equals(UserInfoActivity.requestCode_nickname)) {
                    currentUser.nickname = edittext.getText().toString();
                }else if (action.equals(UserInfoActivity.requestCode_name)) {
                    currentUser.name = edittext.getText().toString();
                } else if (action.equals(UserInfoActivity.requestCode_identity)) {
                    // Nothing in the user changes unless validation passes. The year, month and
                    // day come from characters 6–9, 10–11 and 12–13. Character 16 gives the sex by
                    // parity: an even digit gives "女" and an odd digit gives "男".
                    String idCardNum = edittext.getText().toString();
                    if (IdCheckUtil.IDCardValidate(idCardNum)) {
                        currentUser.identity = idCardNum;
                        try {
                            int year = Integer.valueOf(idCardNum.substring(6, 10));
                            int month = Integer.valueOf(idCardNum.substring(10, 12));
                            int dayOfMonth = Integer.valueOf(idCardNum.substring(12, 14));
                            int sex = Integer.valueOf(idCardNum.substring(16, 17));
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months start at 0, so a month of 03 taken from the number
                            // becomes 2. set() leaves the time of day at the current time.
                            calendar.set(year, month-1, dayOfMonth);
                            currentUser.birthday = "" + calendar.getTimeInMillis() / 1000;
                            currentUser.sex = sex % 2 == 0 ? "女" : "男";
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{MyToast.show(R.string.info_modify_idCard_fail);return;}
                }
                // All five fields are sent, not only the edited one, so the request also carries
                // any birthday and sex just derived from the identity number.
                WaitDialog.build(UserInfoModifyActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("nickname", currentUser.nickname);
                params.put("name", currentUser.name);
                params.put("identity", currentUser.identity);
                params.put("birthday", currentUser.birthday);
                params.put("sex", currentUser.sex);
                new SendInfoHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean result) {
                        WaitDialog.dis();
                        // When the result is not true, the dialog closes but the screen stays open
                        // with the typed text, and nothing is saved.
                        if (result) {
                            new StorageUtil<User>(User.class, MyApplication.getInstance()).save(currentUser);
                            EventBus.getDefault().post(new UserInfoModify());
                            finish();
                        }
                    }
                }, UserInfoModifyActivity.this);
            }
        });
    }
}
