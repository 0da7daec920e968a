/*
 * Verifies a family member with a code sent by the server. SecurityCodeView triggers the send
 * through MemberSendCodeHttp for the member's mid, and the phone returned in the response fills
 * the prompt text. A failed send closes the screen. The login button posts the mid and the typed
 * code to MemberVerifyHttp. On response code 1 the member's status becomes "1" in the stored User,
 * and the screen finishes so FamilyListActivity reloads it on resume.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.MemberSendCodeHttp;
import com.galnelor.milord.http.MemberVerifyHttp;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.SecurityCodeView;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

public class FamilySecureCodeActivity extends BaseSlidingActivity
{
    private TextView security_code_text;
    private EditText input_security_code;
    private Button security_code_login;
    private FamilyMember familyMember;
    /**
     * Intent extra key for the member, which is read back as a Parcelable in onCreate.
     */
    private static final String familyMemberTAG = "familyMemberTAG";
    public static final void startActivity(Activity fatherActivity, FamilyMember familyMember)
    {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, FamilySecureCodeActivity.class);
        intent.putExtra(familyMemberTAG, familyMember);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_securecode);

        ((TextView)findViewById(R.id.title)).setText(R.string.security_code_authenticate_title);
        familyMember = this.getIntent().getParcelableExtra(familyMemberTAG);
        security_code_text = (TextView)findViewById(R.id.security_code_text);
        // A format string that the phone number returned by the send request is put into.
        final String stringFormat = getResources().getString(R.string.security_code_authenticate_text);
        SecurityCodeView securityCodeView = new SecurityCodeView(this, findViewById(R.id.security_code));
        // SecurityCodeView calls sendAction to request a code, and the result is reported back
        // through listener.GetCodeFinish.
        securityCodeView.startSendCode(new SecurityCodeView.GetCodeFunction()
        {
            @Override
            public void sendAction(final SecurityCodeView.GetCodeFunctionOverListener listener)
            {
                MyHttpParams params = new MyHttpParams();
                params.put("mid", familyMember.mid);
                WaitDialog.build(FamilySecureCodeActivity.this).show();
                new MemberSendCodeHttp().start(params, new BaseHttp.OnResponseListener<String>()
                {
                    @Override
                    public void onResponseListener(MyHttpResponse response, String phone)
                    {
                        WaitDialog.dis();
                        if (response.code == 1)
                        {
                            // Tells the code view the send succeeded before the prompt text is
                            // filled with the returned phone.
                            listener.GetCodeFinish(true);
                            security_code_text.setText(String.format(stringFormat, phone));
                        }
                        else
                        {
                            // Any response code other than 1 closes the screen, since no code was
                            // sent to verify.
                            finish();
                        }
                    }
                }, FamilySecureCodeActivity.this);
            }
        });

        input_security_code = (EditText)findViewById(R.id.input_security_code);
        security_code_login = (Button)findViewById(R.id.security_code_login);
        TextHelp.checkInput(input_security_code, null, security_code_login, 4);

        security_code_login.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WaitDialog.build(FamilySecureCodeActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("mid", familyMember.mid);
                // The code is sent as typed, trimming nothing, together with the member's mid.
                params.put("code", input_security_code.getText().toString());
                new MemberVerifyHttp().start(params, new BaseHttp.OnResponseListener<Boolean>()
                {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean t)
                    {
                        WaitDialog.dis();
                        if (response.code == 1)
                        {
                            // Only the local copy and the stored User are updated; the member is
                            // marked authenticated so the family list disables its authenticate
                            // button.
                            familyMember.status = "1";
                            StorageUtil<User> util = new StorageUtil<User>(User.class, MyApplication.getInstance());
                            User user = util.getItem();
                            // remove matches by equals, then add puts the updated member at the
                            // end of the list. Order doesn't matter here, because showMembers
                            // sorts the list before it is shown.
                            user.memberList.remove(familyMember);
                            user.memberList.add(familyMember);
                            util.save(user);
                            finish();
                        }
                    }
                }, FamilySecureCodeActivity.this);
            }
        });
    }

    @Override
    protected void onStop()
    {
        // Gives SecurityCodeView its stop hook with this activity before the superclass stops.
        SecurityCodeView.onStop(this);
        super.onStop();
    }
}
