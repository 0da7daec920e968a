/*
 * Resets a forgotten password for a phone number passed in the intent, and shows that number in
 * the description text. SecurityCodeView requests a code through SendCodeHttp with the flag
 * "find". The ok button then sends phone, code and new password through FindPasswordHttp. A true
 * reply closes the page and returns to the page that started it. onStop hands this activity to
 * SecurityCodeView.onStop.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.FindPasswordHttp;
import com.galnelor.milord.http.SendCodeHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.SecurityCodeView;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

/**
 * 找回密码页面
 */
public class LoginFindPasswordActivity extends BaseSlidingActivity {
    private EditText edit_new_password;
    private EditText input_security_code;
    private Button find_password_ok;
    private ImageView edit_eye;
    private ImageView edit_delete;
    /**
     * Extra key written by startActivity and read in onCreate.
     */
    private static final String phoneTAG = "phoneTAG";
    private String phone;

    public static final void startActivity(Activity fatherActivity, String phone) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginFindPasswordActivity.class);
        intent.putExtra(phoneTAG, phone);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_findpassword);
        edit_new_password = (EditText) findViewById(R.id.edit_password);
        input_security_code = (EditText) findViewById(R.id.input_security_code);
        find_password_ok = (Button) findViewById(R.id.find_password_ok);
        TextView des_text = (TextView) findViewById(R.id.des_text);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.find_password_title);
        phone = getIntent().getStringExtra(phoneTAG);
        String stringFormat = getResources().getString(R.string.find_password_text);
        // The format string from resources receives the phone as its only argument.
        String sFinal = String.format(stringFormat, phone);
        des_text.setText(sFinal);

        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);

        SecurityCodeView codeView = new SecurityCodeView(this, findViewById(R.id.security_code));
        // SecurityCodeView is given this function. It sends the code request and reports back
        // through listener once the request answers.
        codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
            @Override
            public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                params.put("flag", "find");
                WaitDialog.build(LoginFindPasswordActivity.this).show();
                new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                        WaitDialog.dis();
                        // Success is judged by response.code being 1, not by the parsed Boolean.
                        listener.GetCodeFinish(response.code == 1);
                    }
                }, LoginFindPasswordActivity.this);
            }
        });
        TextHelp.passwordViewInit(edit_new_password, edit_eye, edit_delete, find_password_ok);
        find_password_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitDialog.build(LoginFindPasswordActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                // The code and password are sent exactly as typed, without trimming.
                params.put("code", input_security_code.getText().toString());
                params.put("password", edit_new_password.getText().toString());
                new FindPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                        WaitDialog.dis();
                        // Only true closes the page; otherwise the dialog is dismissed and the
                        // entries stay.
                        if (aBoolean) {
                            finish();
                        }
                    }
                }, LoginFindPasswordActivity.this);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStop() {
        // Called with this activity before super.onStop.
        SecurityCodeView.onStop(this);
        super.onStop();
    }
}
