/*
 * Collects a phone verification code and logs in with it. onCreate reads the phone and type from
 * the launching intent and fills the prompt text. It hands SecurityCodeView a send callback that
 * posts the phone with flag "login" to SendCodeHttp. The login button posts the phone and the
 * typed code to LoginHttp. A response code of 1 counts as success in both requests; a successful
 * login calls finishAll and then opens LoginConfigPasswordActivity, and onStop passes this
 * activity to SecurityCodeView.onStop.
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
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.LoginHttp;
import com.galnelor.milord.http.SendCodeHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.SecurityCodeView;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class LoginSecurityCodeActivity extends BaseProcessActivity {
    private EditText input_security_code;

    private Button security_code_login;

    /**
     * Intent extra keys shared by startActivity, which writes them, and onCreate, which reads them
     * back.
     */
    private static final String TypeTAG = "TypeTAG";

    private static final String PhoneTAG = "PhoneTAG";

    private String phone;

    /**
     * Read once in onCreate; it only chooses the prompt wording and does not change either
     * request.
     */
    private int type;

    /**
     * Starts for a result with exitRequestCode, which the calling activity must match on. A type
     * of 0 selects the registration wording; any other value selects the plain wording.
     */
    public static final void startActivity(BaseProcessActivity fatherActivity, String phone, int type) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, LoginSecurityCodeActivity.class);
        intent.putExtra(PhoneTAG, phone);
        intent.putExtra(TypeTAG, type);
        fatherActivity.startActivityForResult(intent, exitRequestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_security_code);
        ((TextView) findViewById(R.id.title)).setText(R.string.security_code_title);
        phone = getIntent().getStringExtra(PhoneTAG);
        // A missing extra defaults to 0, so a launch without a type gets the registration wording.
        type = getIntent().getIntExtra(TypeTAG, 0);
        TextView security_code_text = (TextView) findViewById(R.id.security_code_text);
        String stringFormat = getResources().getString(R.string.security_code_text);
        if (type == 0)
            stringFormat = getResources().getString(R.string.security_code_text_reg);
        // The phone from the intent is substituted into whichever format string was chosen above.
        String sFinal = String.format(stringFormat, phone);
        security_code_text.setText(sFinal);
        SecurityCodeView codeView = new SecurityCodeView(this, findViewById(R.id.security_code));
        // SecurityCodeView invokes sendAction, and the listener it passes must be told the outcome
        // through GetCodeFinish.
        codeView.startSendCode(new SecurityCodeView.GetCodeFunction() {
            @Override
            public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener) {
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                // The flag is "login" for both types.
                params.put("flag", "login");

                // The wait dialog stays up until the response callback below dismisses it.
                WaitDialog.build(LoginSecurityCodeActivity.this).show();
                new SendCodeHttp().start(params, new BaseHttp.OnResponseListener<Boolean>() {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean aBoolean) {
                        WaitDialog.dis();
                        // Only code 1 reports success; the Boolean payload is not consulted.
                        listener.GetCodeFinish(response.code == 1);
                    }
                }, LoginSecurityCodeActivity.this);
            }
        });
        input_security_code =(EditText) findViewById(R.id.input_security_code);
        security_code_login = (Button) findViewById(R.id.security_code_login);
        // Ties the input field to the login button with a length argument of 4.
        TextHelp.checkInput(input_security_code, null, security_code_login, 4);
        security_code_login.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                WaitDialog.build(LoginSecurityCodeActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("phone", phone);
                // The code is read at click time, so it is whatever the field holds when the
                // button is pressed.
                params.put("code",input_security_code.getText().toString());
                new LoginHttp().start(params, new BaseHttp.OnResponseListener<User>() {
                    @Override
                    public void onResponseListener(MyHttpResponse myHttpResponse, User responseData) {
                        WaitDialog.dis();
                        // Any other code only dismisses the wait dialog and leaves the user on
                        // this screen to retry.
                        if(myHttpResponse.code == 1){
                            // finishAll runs before the next screen is started, and this activity
                            // is still the context for that launch.
                            finishAll();
                            LoginConfigPasswordActivity.startActivity(LoginSecurityCodeActivity.this);
                        }
                    }
                },LoginSecurityCodeActivity.this);
            }
        });
    }

    /**
     * Adds nothing to the bundle, so phone and type come back from the intent when the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // SecurityCodeView is notified before the superclass stops the activity.
        SecurityCodeView.onStop(this);
        super.onStop();
    }
}
