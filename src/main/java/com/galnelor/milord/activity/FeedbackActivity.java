/*
 * Collects free-text feedback plus an anonymous flag and posts them through FeedbackHttp. On
 * response code 1 it shows a success toast and finishes. Whether anonymous is on is kept only in
 * the checkbox image's tag, where null means off and any non-null value means on. The send button
 * is tied to the text field through TextHelp.checkInput. The soft keyboard is hidden whenever the
 * screen pauses.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.FeedbackHttp;
import com.galnelor.milord.util.MyToast;
import com.galnelor.milord.util.TextHelp;
import com.galnelor.milord.view.WaitDialog;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;

public class FeedbackActivity extends BaseSlidingActivity
{
    private ImageView anonymous;
    private EditText feedback;

    public static final void startActivity(Context fatherActivity)
    {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, FeedbackActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ((TextView)findViewById(R.id.title)).setText(R.string.feedback_title);

        LinearLayout anonymous_layout = (LinearLayout)findViewById(R.id.anonymous_layout);
        anonymous = (ImageView)findViewById(R.id.anonymous);
        anonymous_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag is the toggle state: a null tag switches to on and stores an empty
                // string, and a non-null tag switches back to off and stores null.
                if (anonymous.getTag() == null)
                {
                    anonymous.setImageResource(R.drawable.checkbox_on_background);
                    anonymous.setTag("");
                }
                else
                {
                    anonymous.setImageResource(R.drawable.checkbox_off_background);
                    anonymous.setTag(null);
                }
            }
        });

        Button next_btn = (Button)findViewById(R.id.next_btn);
        feedback = (EditText)findViewById(R.id.feedback);
        // Multi-line text input with text anchored to the top left, so long feedback wraps rather
        // than scrolling sideways.
        feedback.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedback.setGravity(Gravity.TOP | Gravity.LEFT);
        feedback.setSingleLine(false);
        feedback.setHorizontallyScrolling(false);
        TextHelp.checkInput(feedback, null, next_btn, 1);
        next_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WaitDialog.build(FeedbackActivity.this).show();
                MyHttpParams params = new MyHttpParams();
                params.put("content", feedback.getText().toString());
                // Reads the same tag as the toggle: "1" when the box is checked, "0" otherwise.
                params.put("anonymous", anonymous.getTag() == null ? "0" : "1");
                new FeedbackHttp().start(params, new BaseHttp.OnResponseListener<Boolean>()
                {
                    @Override
                    public void onResponseListener(MyHttpResponse response, Boolean t)
                    {
                        WaitDialog.dis();
                        // On a response code other than 1 only the wait dialog is dismissed, and
                        // the screen stays open with the text kept.
                        if (response.code == 1)
                        {
                            MyToast.show(R.string.feedback_success);
                            FeedbackActivity.this.finish();
                        }
                    }
                }, FeedbackActivity.this);
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Hides the keyboard that was opened for the feedback field, so it doesn't stay on screen
        // after leaving this activity.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(feedback.getWindowToken(), 0);
    }
}
