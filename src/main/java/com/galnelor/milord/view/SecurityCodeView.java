/*
 * Runs a verification-code button together with its input field. A tap on the button, or a call to
 * startSendCode, clears the field, disables the button and hands a completion listener to the
 * caller's GetCodeFunction. A success result starts a Handler countdown of one tick per second
 * that rewrites the button label and re-enables the button when it ends; a failure re-enables the
 * button at once. startSendCode also registers an SMS observer that writes the received code into
 * the field and ends the countdown early, and the static onStop unregisters it.
 */
package com.galnelor.milord.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galnelor.milord.R;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.util.SmsContentObserver;

/**
 * @Description: 验证码的封装
 */
public class SecurityCodeView {
    private Context mContext;
    /**
     * Countdown length in seconds; Space is the delay in milliseconds between ticks.
     */
    private static final int TimeOut = 60;
    private static final int Space = 1000;
    public static final int codeLength = 4;
    public static final String changemobile = "changemobile";
    /**
     * Shared by the handler ticks and update, and set back to TimeOut each time a countdown
     * starts.
     */
    private int count = TimeOut;
    private EditText input_security_code;
    private Button login_get_security_code;
    private String stringFormat;//重发的时候，滚动小于60的提示字符串

    public SecurityCodeView(Context context, View view) {
        mContext = context;
        this.login_get_security_code = (Button) view.findViewById(R.id.login_get_security_code);
        this.input_security_code = (EditText) view.findViewById(R.id.input_security_code);
        // Loaded once, and update fills the placeholder with the seconds left.
        stringFormat = MyApplication.getInstance().getResources().getString(R.string.security_code_wait_security_code);
        login_get_security_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    //开启发送短信,添加短信监听
    public void startSendCode(GetCodeFunction sendCodeFunction) {
        this.mSendCodeFunction = sendCodeFunction;
        // The code is requested first, and then the SMS listener is registered.
        sendCode();
        // The SMS callback fills in the received code, stops the countdown and re-enables the
        // button. Call onStop to unregister it.
        SmsContentObserver.registerSmsContentObservers(mContext, new SmsContentObserver.OnGetSMSListener() {
            @Override
            public void OnGetSMSCallback(String message) {
                //将得到的验证码填入editText
                input_security_code.setText("");
                input_security_code.append(message);
                // Dropping the pending tick message stops the countdown, and reset restores the
                // label and enables the button.
                mHandler.removeMessages(1);
                reset();
            }
        });
    }

    private GetCodeFunction mSendCodeFunction;

    private void sendCode() {
        input_security_code.setText("");
        login_get_security_code.setEnabled(false);
        if (mSendCodeFunction != null) {
            mSendCodeFunction.sendAction(new GetCodeFunctionOverListener() {

                @Override
                public void GetCodeFinish(Boolean success) {
                    // The result is a boxed Boolean, so null counts as failure.
                    if (success != null && success) {
                        if (mHandler != null) {
                            // Message 0 starts a fresh countdown on the handler's thread.
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        reset();
                    }
                }
            });
        }
    }

    //注销短信监听
    public static void onStop(Context context) {
        SmsContentObserver.unRegisterSmsContentObservers(context);
    }

    /**
     * 该类实现具体的发送验证码功能，当发送成功后调用
     * GetCodeFunctionOverListener的
     * GetCodeFinish(Boolean)方法
     */
    public interface GetCodeFunction {
        public void sendAction(GetCodeFunctionOverListener listener);
    }

    /**
     * 当GetCodeFunction发送成功之后调用该接口
     */
    public interface GetCodeFunctionOverListener {
        public void GetCodeFinish(Boolean success);
    }


    //发送短信类型，获取验证码，找回密码，更换密码
    public static final String LoginType = "login";
    public static final String FindType = "find";


    /**
     * A Handler built without a Looper argument binds to the looper of the thread creating this
     * object, so the object has to be created on a thread with a looper, normally the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows 60 and schedules a tick, and each tick decrements: the label shows
            // 59, 58, down to 1, and when count reaches 0, reset runs and no further tick is
            // scheduled.
            if (msg.what == 0) {
                count = TimeOut;
                update();
                mHandler.sendEmptyMessageDelayed(1, Space);
            } else if (msg.what == 1) {
                count--;
                if (count > 0) {
                    update();
                    mHandler.sendEmptyMessageDelayed(1, Space);
                } else {
                    reset();
                }
            }
        }
    };

    private void reset() {
        login_get_security_code
                .setText(MyApplication.getInstance().getResources().getString(R.string.security_code_get_security_code));
        login_get_security_code.setEnabled(true);
    }

    private void update() {
        String sFinal = String.format(stringFormat, count);
        login_get_security_code.setText(sFinal);
        // Re-disabling on each tick keeps the button unusable for the whole countdown.
        login_get_security_code.setEnabled(false);
    }

}
