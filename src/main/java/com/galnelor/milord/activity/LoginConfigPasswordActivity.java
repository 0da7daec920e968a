/*
 * Sets a password for the phone of the User kept in StorageUtil by sending it, with the typed
 * password, through ConfigPasswordHttp. The top-right text closes the page without sending
 * anything. A true reply closes the page; a false reply only removes the wait dialog, so the user
 * can try again.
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
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.ConfigPasswordHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

/**
 * 配置密码页面
 */
public class LoginConfigPasswordActivity extends BaseSlidingActivity {
    private EditText edit_password;
    private Button config_password;
    private ImageView edit_eye;
    private ImageView edit_delete;
    private String phone;

    public static final void startActivity(Activity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginConfigPasswordActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_configpassword);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.config_password_title);

        TextView top_right_text = (TextView) findViewById(R.id.top_right_text);
        top_right_text.setText(R.string.config_password_gotohome);
        // Skipping leaves the password unset; the page just finishes.
        top_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView title_menu = (ImageView) findViewById(R.id.title_menu);
        // The top bar's menu icon is hidden on this page.
        title_menu.setVisibility(View.GONE);

        edit_password = (EditText) findViewById(R.id.edit_password);
        config_password = (Button) findViewById(R.id.config_password);

        edit_eye = (ImageView) findViewById(R.id.edit_eye);
        edit_delete = (ImageView) findViewById(R.id.edit_delete);
        // TextHelp ties the eye icon, the delete icon and the button to the password field.
        TextHelp.passwordViewInit(edit_password, edit_eye, edit_delete, config_password);

        // Read once in onCreate. When no User is stored, phone stays null.
        StorageUtil<User> storageUtil = new StorageUtil(User.class, MyApplication.getInstance());
        User user = storageUtil.getItem();
        if (user != null) phone = user.phone;

        config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaitDialog.build(LoginConfigPasswordActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                params.put("password", edit_password.getText().toString());
                new ConfigPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean result) {
                        WaitDialog.dis();
                        // Only a true result closes the page; on false the entered password stays
                        // for another try.
                        if (result) {
                            finish();
                        }
                    }
                }, LoginConfigPasswordActivity.this);
            }
        });
    }
}
