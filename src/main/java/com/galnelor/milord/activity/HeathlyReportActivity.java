/*
 * Opens the comprehensive health report page, which only inflates the report layout and sets its
 * top-bar title from a string resource; startActivity launches it from any Activity.
 */
package com.galnelor.milord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;

/**
 * 综合健康报告页面
 */
public class HeathlyReportActivity extends BaseSlidingActivity {
    public static final void startActivity(Activity fatherActivity) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, HeathlyReportActivity.class);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_report);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.report_health_title);
    }
}
