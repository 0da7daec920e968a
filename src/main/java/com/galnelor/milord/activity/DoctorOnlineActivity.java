/*
 * Static page: the layout supplies all content, onCreate only sets the header title, and
 * startActivity launches it from any activity without extras.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;

/**
 * 描述: 在线医生页面
 */
public class DoctorOnlineActivity extends BaseSlidingActivity {
    public static final void startActivity(Activity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, DoctorOnlineActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_online);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.doctor_online_title);
    }
}
