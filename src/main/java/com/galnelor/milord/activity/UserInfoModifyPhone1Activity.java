/*
 * First step of changing the account's phone number. The screen shows the stored number in its
 * prompt, takes a new number and asks the server whether that number is already taken. The stored
 * User is read from StorageUtil when the screen is built and again at click time. A server type of
 * 0 passes the number on to UserInfoModifyPhone2Activity, and types 1 and 2 show an
 * already-registered toast.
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
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetUserInfoHttp;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

public class UserInfoModifyPhone1Activity extends BaseProcessActivity {

	private EditText login_input_mobile;

	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyPhone1Activity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_phone1);

		((TextView) findViewById(R.id.title)).setText(R.string.info_modify_phone_verify_title);
		TextView des_text = (TextView) findViewById(R.id.des_text);
		// The stored user is used straight away, so a saved User must exist before this screen
		// opens.
		User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
		String stringFormat = getResources().getString(R.string.info_modify_phone_verify_des);
		// The stored number is placed into the format string taken from resources, which forms the
		// prompt text.
		String sFinal = String.format(stringFormat, user.phone);
		des_text.setText(sFinal);

		ImageView delete = (ImageView) findViewById(R.id.delete);

		login_input_mobile = (EditText) findViewById(R.id.login_input_mobile);
		Button login_next_btn = (Button) findViewById(R.id.login_next_btn);

		TextHelp.checkInput(login_input_mobile, delete, login_next_btn, 13);
		TextHelp.setPhoneEditRule(login_input_mobile, login_next_btn);

		login_next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are stripped before comparing and sending, so a spaced entry matches a
				// stored number written without spaces.
				final String phone = login_input_mobile.getText().toString().replace(" ", "");

				// The user is read again here instead of reusing the one from onCreate, so the
				// comparison sees the latest saved phone.
				User currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
				if (currentUser.phone.equals(phone)) {
					MyToast.show(R.string.info_modify_phone_verify_samephone);
				} else {
					WaitDialog.build(UserInfoModifyPhone1Activity.this,
							R.string.info_modify_phone_verify_wait).show();

					MyHttpParams params = new MyHttpParams();
					params.put("phone", phone);
					new GetUserInfoHttp().start(params, new BaseHttp.OnResponseListener<Integer>() {
						@Override
						public void onResponseListener(MyHttpResponse response, Integer type) {
							WaitDialog.dis();
							// Types 1 and 2 are treated as already registered and type 0 moves on
							// to the code step. Any other value leaves the screen as it is once
							// the wait dialog closes.
							if (type == 1 || type == 2) {
								MyToast.show(R.string.info_modify_phone_verify_hasreg);
							} else if (type == 0) {
								UserInfoModifyPhone2Activity.startActivity(UserInfoModifyPhone1Activity.this, phone);
							}
						}
					}, UserInfoModifyPhone1Activity.this);
				}
			}
		});
	}
}
