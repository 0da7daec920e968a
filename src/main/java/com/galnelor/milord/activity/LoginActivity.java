/*
 * First login step. The user enters a phone number, GetUserInfoHttp looks it up, and the integer
 * type in the reply picks the next page. Type 0 or 2 opens LoginSecurityCodeActivity with the type
 * passed on, and type 1 opens LoginPasswordActivity. The keyboard listener keeps the bottom of the
 * form in view while typing.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetUserInfoHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.SoftInputView;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 登录页面
 */
public class LoginActivity extends BaseProcessActivity {
    private EditText login_input_mobile;
    private Button login_next_btn;
    private String phone;
    private ScrollView scroll;
    private ImageView delete;

    public static final void startActivity(Context fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginActivity.class);
        fatherActivity.startActivity(intent);
    }

    /**
     * A BaseProcessActivity caller resolves to this overload and starts the page for a result with
     * finishProcessRequestCode. Other contexts get the plain start above.
     */
    public static final void startActivity(BaseProcessActivity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginActivity.class);
        fatherActivity.startActivityForResult(intent, finishProcessRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SoftInputView softinput_view = (SoftInputView) findViewById(R.id.softinput_view);
        scroll = (ScrollView) findViewById(R.id.scroll);
        // When the keyboard opens, the scroll is posted so it runs after the resized layout,
        // bringing the bottom of the form into view.
        softinput_view.setOnSizeChangedListener(new SoftInputView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean SoftInputOpen) {
                if (SoftInputOpen) {
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        login_input_mobile = (EditText) findViewById(R.id.login_input_mobile);
        login_next_btn = (Button) findViewById(R.id.login_next_btn);

        ImageView delete = (ImageView) findViewById(R.id.delete);

        TextHelp.checkInput(login_input_mobile, delete, login_next_btn, 13);
        TextHelp.setPhoneEditRule(login_input_mobile, login_next_btn);

        login_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is dismissed only in the response callback, so it stays up until
                // the lookup answers.
                WaitDialog.build(LoginActivity.this).show();
                // Spaces are removed from the typed text before it is sent, so the request carries
                // only the remaining characters.
                final String phone = login_input_mobile.getText().toString().replace(" ", "");
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                new GetUserInfoHttp().start(params, new BaseHttp.OnResponseListener<Integer>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, final Integer type) {
                        WaitDialog.dis();
                        // Values other than 0, 1 and 2 only close the dialog and leave the user on
                        // this page.
                        if (type == 0 || type == 2) {
                            LoginSecurityCodeActivity.startActivity(LoginActivity.this, phone, type);
                        } else if (type == 1) {
                            LoginPasswordActivity.startActivity(LoginActivity.this, phone);
                        }
                    }
                }, LoginActivity.this);
            }
        });
    }

}
