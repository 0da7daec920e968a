/*
 * Lets a signed-in user replace their password. Two password fields, each with its own clear and
 * show/hide icons, feed a length check that enables the submit button. A click sends the old and
 * new passwords to the server. The fields are wired in onCreate and verify(), and after that
 * inputCheck() runs on every keystroke in either field. A reply code of 1 shows a success toast
 * and closes the screen; on any other code this screen only dismisses the wait dialog and stays
 * open.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.SetPasswordHttp;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class UserInfoModifyPasswordActivity extends BaseProcessActivity {

	private EditText old_pass_edit;
	private ImageView old_pass_delete;
	private ImageView old_pass_eye;
	private EditText new_pass_edit;
	private ImageView new_pass_delete;
	private ImageView new_pass_eye;
	private Button login_next_btn;

	/**
	 * Opens this screen as a plain start with no extras and no result expected back.
	 */
	public static final void startActivity(Activity fatherActivity) {
		Intent intent = new Intent();
		intent.setClass(fatherActivity, UserInfoModifyPasswordActivity.class);
		fatherActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_modify_password);

		((TextView) findViewById(R.id.title)).setText(R.string.info_modify_password_title);
		login_next_btn = (Button) findViewById(R.id.login_next_btn);

		LinearLayout old_pass_layout = (LinearLayout) findViewById(R.id.old_pass_layout);
		// Both included layouts use the same child ids, so each lookup is scoped to its own
		// container; a lookup on the whole activity would find only the first match.
		old_pass_edit = (EditText) old_pass_layout.findViewById(R.id.edit_password);
		old_pass_edit.setHint(R.string.info_modify_password_hint);

		old_pass_delete = (ImageView) old_pass_layout.findViewById(R.id.edit_delete);
		old_pass_eye = (ImageView) old_pass_layout.findViewById(R.id.edit_eye);

		LinearLayout new_pass_layout = (LinearLayout) findViewById(R.id.new_pass_layout);
		new_pass_edit = (EditText) new_pass_layout.findViewById(R.id.edit_password);
		new_pass_delete = (ImageView) new_pass_layout.findViewById(R.id.edit_delete);
		new_pass_eye = (ImageView) new_pass_layout.findViewById(R.id.edit_eye);
		new_pass_edit.setHint(R.string.info_modify_password_hint);

		// login_next_btn must already be assigned above, because both TextHelp calls and every
		// later inputCheck() use it.
		verify();
		login_next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed from both entries before comparing and sending, so "abc 123"
				// and "abc123" count as the same password.
				final String oldpass = old_pass_edit.getText().toString().replace(" ", "");
				final String newpass = new_pass_edit.getText().toString().replace(" ", "");

				// Identical old and new passwords are refused here with a toast, and no request is
				// made.
				if (oldpass.equals(newpass)) {
					MyToast.show(R.string.info_modify_password_verify_samepass);
				} else {
					WaitDialog.build(UserInfoModifyPasswordActivity.this).show();

					MyHttpParams params = new MyHttpParams();
					params.put("originalpwd", oldpass);
					params.put("newpwd", newpass);
					new SetPasswordHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
						@Override
						public void onResponseListener(MyHttpResponse response, Boolean result) {
							WaitDialog.dis();
							// Only code 1 closes the screen; on any other code the user stays here
							// with both fields still filled in.
							if (response.code == 1) {
								MyToast.show(R.string.info_modify_password_success);
								finish();
							}
						}
					}, UserInfoModifyPasswordActivity.this);
				}
			}
		});
	}

	/**
	 * Each field gets the shared TextHelp helper plus a local watcher; the watcher shows the clear
	 * icon while the field has text and re-checks both lengths on every change.
	 */
	private void verify() {
		TextHelp.passwordButtonVerify(old_pass_edit, old_pass_eye, old_pass_delete, login_next_btn);
		TextHelp.passwordButtonVerify(new_pass_edit, new_pass_eye, new_pass_delete, login_next_btn);

		old_pass_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pass = s.toString();
				// Hides the clear icon as soon as the field becomes empty, for example after the
				// last character is deleted.
				if (old_pass_delete != null) {
					if (pass != null && pass.length() > 0) {
						old_pass_delete.setVisibility(View.VISIBLE);
					} else {
						old_pass_delete.setVisibility(View.GONE);
					}
				}

				if (login_next_btn != null) {
					// The check reads both fields, so typing in one field can enable or disable
					// the button based on the other.
					inputCheck();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});


		new_pass_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pass = s.toString();
				if (new_pass_delete != null) {
					if (pass != null && pass.length() > 0) {
						new_pass_delete.setVisibility(View.VISIBLE);
					} else {
						new_pass_delete.setVisibility(View.GONE);
					}
				}

				if (login_next_btn != null) {
					inputCheck();
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Enables the button only when both raw texts are 6 to 12 characters long. For example,
	 * lengths 5 and 8 disable it, and lengths 6 and 12 enable it. Spaces are counted here,
	 * although the click handler strips them.
	 */
	private void inputCheck() {
		String old_pass_str = old_pass_edit.getText().toString();
		String new_pass_str = new_pass_edit.getText().toString();

		if (old_pass_str == null || new_pass_str == null ||
				old_pass_str.length() < 6 || old_pass_str.length() > 12 ||
				new_pass_str.length() < 6 || new_pass_str.length() > 12) {
			login_next_btn.setEnabled(false);
		} else {
			login_next_btn.setEnabled(true);
		}
	}

}
