/*
 * Password login for a phone number given in the intent. The number is shown in the description
 * text, and the typed password is sent with it through LoginHttp. When the reply's code is 1, the
 * page calls finishAll from BaseProcessActivity; any other code only removes the wait dialog. The
 * forgot-password link opens LoginFindPasswordActivity with the same phone, leaving this page
 * beneath it.
 */
package com.galnelor.milord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.LoginHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 登录－密码页面
 */
public class LoginPasswordActivity extends BaseProcessActivity {
    private EditText edit_password;
    private Button password_login;
    private ImageView edit_eye;
    private ImageView edit_delete;
    /**
     * Extra key shared by startActivity and onCreate.
     */
    private static String phoneTAG = "phoneTAG";
    private TextView password_forget_password;

    /**
     * The page is started for a result with exitRequestCode. The caller must be a
     * BaseProcessActivity.
     */
    public static final void startActivity(BaseProcessActivity fatherActivity, String phone) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginPasswordActivity.class);
        intent.putExtra(phoneTAG, phone);
        fatherActivity.startActivityForResult(intent, exitRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.password_title);
        TextView des_text = (TextView) findViewById(R.id.des_text);
        // Declared final so both click listeners below can capture it.
        final String phone = getIntent().getStringExtra(phoneTAG);
        String stringFormat = getResources().getString(R.string.password_text);
        String sFinal = String.format(stringFormat, phone);
        des_text.setText(sFinal);

        edit_password = (EditText) findViewById(R.id.edit_password);
        password_login = (Button) findViewById(R.id.password_login);

        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);
        TextHelp.passwordViewInit(edit_password, edit_eye, edit_delete, password_login);
        password_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitDialog.build(LoginPasswordActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                params.put("password", edit_password.getText().toString());
                new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, User user) {
                        WaitDialog.dis();
                        // Success is judged by response.code alone; the parsed User is not read
                        // here.
                        if (response.code == 1) {
                            finishAll();
                        }
                    }
                }, LoginPasswordActivity.this);
            }
        });

        password_forget_password = (TextView) findViewById(R.id.password_forget_password);
        password_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so finishing the reset page returns here, where
                // the user can log in with the new password.
                LoginFindPasswordActivity.startActivity(LoginPasswordActivity.this, phone);
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
