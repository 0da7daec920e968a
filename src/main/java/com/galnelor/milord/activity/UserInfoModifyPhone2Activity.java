/*
 * Second step of changing the phone number. The screen sends a verification code to the number
 * passed in the intent, then submits that number with the typed code. SecurityCodeView starts each
 * send through the GetCodeFunction callback and is told whether the send succeeded. A successful
 * submit writes the new number into the stored User and calls finishAll(). onStop notifies
 * SecurityCodeView before the activity itself stops.
 */
package com.galnelor.milord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.SendCodeHttp;
import com.galnelor.milord.http.SetPhoneHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.SecurityCodeView;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

public class UserInfoModifyPhone2Activity extends BaseProcessActivity {

	private static final String phoneTAG = "phoneTAG";

	/**
	 * Started for result with exitRequestCode, and callers checking the result must use the same
	 * code. The new number travels under phoneTAG.
	 */
	public static final void startActivity(BaseProcessActivity fatherActivity, String phone) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyPhone2Activity.class);
		intent.putExtra(phoneTAG, phone);
		// Because the start is for a result, the caller must be a BaseProcessActivity and the
		// request code comes from exitRequestCode.
		fatherActivity.startActivityForResult(intent, exitRequestCode);
	}

	private EditText input_security_code;
	private Button security_code_login;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_phone2);
		((TextView) findViewById(R.id.title)).setText(R.string.info_modify_phone_input_securecode);
		// The number comes from UserInfoModifyPhone1Activity with its spaces already removed. The
		// same value is used for both the code request and the final submit.
		phone = getIntent().getStringExtra(phoneTAG);

		SecurityCodeView codeView = new SecurityCodeView(this, findViewById(R.id.security_code));
		codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
			@Override
			public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
				MyHttpParams params = new MyHttpParams();
				params.put("phone", phone);
				params.put("flag", "changemobile");
				WaitDialog.build(UserInfoModifyPhone2Activity.this).show();
				new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse response, Boolean b) {
						WaitDialog.dis();
						listener.GetCodeFinish(response.code == 1);
					}
				}, UserInfoModifyPhone2Activity.this);
			}
		});

		input_security_code = (EditText) findViewById(R.id.input_security_code);
		security_code_login = (Button) findViewById(R.id.security_code_login);

		// No clear icon is given for the code field, so null is passed where the other screens
		// pass one.
		TextHelp.checkInput(input_security_code, null, security_code_login, 4);

		security_code_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaitDialog.build(UserInfoModifyPhone2Activity.this).show();

				MyHttpParams params = new MyHttpParams();
				params.put("phone", phone);
				// The code is sent exactly as typed, with no trimming.
				params.put("code", input_security_code.getText().toString());
				new SetPhoneHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
					@Override
					public void onResponseListener(MyHttpResponse response, Boolean b) {
						WaitDialog.dis();

						// On success the cached User is updated locally instead of being fetched
						// again, so later reads from StorageUtil see the new number. finishAll()
						// runs only after the save.
						if (response.code == 1) {
							User currentUser = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
							currentUser.phone = phone;
							new StorageUtil<User>(User.class, MyApplication.getInstance()).save(currentUser);
							finishAll();
						}
					}
				}, UserInfoModifyPhone2Activity.this);
			}
		});
	}

	@Override
	protected void onStop() {
		SecurityCodeView.onStop(this);
		super.onStop();
	}
}
