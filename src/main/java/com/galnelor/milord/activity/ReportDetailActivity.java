/*
 * Shows one health report passed in by startActivity. The header fields come from that report and
 * from the stored user's family list. refreshdata first looks in the locally stored ReportDetail
 * list for an entry with the same reportId and updateTime, drops a stale one, and on a miss asks
 * the server through GetReportDetailHttp. A fetched detail is stamped with the report's ids, added
 * to the list, saved and shown. injection fills the views and ends the pull-to-refresh, and two
 * radio tabs switch between the summary text and the detail view.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.FamilyMember;
import com.galnelor.milord.bean.Report;
import com.galnelor.milord.bean.ReportDetail;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.http.BaseHttp;
import com.galnelor.milord.http.GetReportDetailHttp;
import com.galnelor.milord.view.ReportDetailsView;
import com.galnelor.milord.view.listview.MyScroolView;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.storage.StorageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ReportDetailActivity extends BaseSlidingActivity {
    private Report report;
    private ReportDetail mReportDetail;
    private TextView age, sex, content;
    private List<ReportDetail> reportDetails;
    private ReportDetailsView report_detail;
    private MyScroolView pull_scrollview;

    @Override
    public void onBackButtonClick(View view) {
        finish();
    }

    private static final String reportTAG = "reportTAG";

    public static final void startActivity(Context fatherActivity,
                                           Report report) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, ReportDetailActivity.class);
        intent.putExtra(reportTAG, report);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.health_report_title);
        report = getIntent().getParcelableExtra(reportTAG);
        TextView name = (TextView) findViewById(R.id.name);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        TextView report_id = (TextView) findViewById(R.id.report_id);
        TextView date = (TextView) findViewById(R.id.date);
        // 获取家庭成员信息
        User user = new StorageUtil<User>(User.class, MyApplication.getInstance()).getItem();
        // Needs a stored user with a member list; the name comes from the first member whose mid
        // matches the report, and stays the layout default when none does.
        for (FamilyMember familyMember : user.memberList) {
            if (report.mid.equals(familyMember.mid)) {
                name.setText(familyMember.getName());
                break;
            }
        }
        String stringFormat = getResources().getString(R.string.health_report_report);
        report_id.setText(String.format(stringFormat, report.reportId));
        // 时间
        try {
            // The report date is a string of seconds turned into milliseconds, for example
            // "1700000000" becomes 1700000000000. If it cannot be parsed, the date line keeps its
            // layout text.
            long itemTimeStamp = Long.parseLong(report.date) * 1000;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            String timeFormat = getResources().getString(
                    R.string.health_report_date);
            date.setText(String.format(timeFormat, dateFormat.format(new Date(itemTimeStamp))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RadioButton tab_content = (RadioButton) findViewById(R.id.tab_content);
        RadioButton tab_detail = (RadioButton) findViewById(R.id.tab_detail);
        content = (TextView) findViewById(R.id.content);
        report_detail = (ReportDetailsView) findViewById(R.id.report_detail);
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // One listener serves both tabs; only the newly checked button acts, so the
                // uncheck event of the other tab changes nothing.
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.tab_content:
                            content.setVisibility(View.VISIBLE);
                            report_detail.setVisibility(View.GONE);
                            break;
                        case R.id.tab_detail:
                            content.setVisibility(View.GONE);
                            report_detail.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        tab_content.setOnCheckedChangeListener(listener);
        tab_detail.setOnCheckedChangeListener(listener);
        pull_scrollview = (MyScroolView) findViewById(R.id.pull_scrollview);
        pull_scrollview.setMyOnRefreshListener(new MyScroolView.OnMyRefreshListener() {

            @Override
            public void onGetNewRefresh() {
                refreshdata();
            }
        });
        // The pull indicator is started here and refreshdata is called directly; injection calls
        // onRefreshComplete once data is shown.
        pull_scrollview.startRefresh();
        refreshdata();
    }

    private void refreshdata() {
        // The stored list is read only once and kept in memory, so later pulls search and change
        // this same list.
        if (reportDetails == null) {
            reportDetails = new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance()).getItems();
        }
        for (Iterator<ReportDetail> iter = reportDetails.iterator(); iter
                .hasNext(); ) {
            ReportDetail reportDetail = iter.next();
            // A match needs the same reportId; a different updateTime marks the cached copy as
            // stale and removes it. The loop breaks right after the removal, so the iterator is
            // not advanced over the changed list.
            if (reportDetail.reportId.equals(report.reportId)) {
                if (reportDetail.updateTime.equals(report.updateTime)) {
                    mReportDetail = reportDetail;
                } else {
                    reportDetails.remove(reportDetail);
                }
                break;
            }

        }
        // Once mReportDetail is set it stays set, so later pulls show it again without a request.
        if (mReportDetail == null) {
            MyHttpParams params = new MyHttpParams();
            params.put("reportId", report.reportId);
            new GetReportDetailHttp().start(params,
                    new BaseHttp.OnResponseListener<ReportDetail>() {
                        @Override
                        public void onResponseListener(
                                MyHttpResponse response,
                                ReportDetail reportDetail) {
                            if (reportDetail != null) {
                                mReportDetail = reportDetail;
                                // Copying updateTime and reportId from the report lets the match
                                // above find this entry on the next visit.
                                mReportDetail.updateTime = report.updateTime;
                                mReportDetail.reportId = report.reportId;
                                mReportDetail.mid = report.mid;
                                reportDetails.add(mReportDetail);
                                // Saves the whole in-memory list, so any stale entry removed above
                                // is dropped from storage too.
                                new StorageUtil<ReportDetail>(ReportDetail.class, MyApplication.getInstance()).save(reportDetails);
                                injection();
                            }
                        }
                    }, ReportDetailActivity.this);
        } else {
            injection();
        }
    }

    private void injection() {
        pull_scrollview.onRefreshComplete();
        report_detail.setData(mReportDetail);
        content.setText(mReportDetail.content);
        // "1" shows 男 (male); any other value, null included, shows 女 (female).
        sex.setText("1".equals(mReportDetail.userInfo.sex) ? "男" : "女");
        age.setText(mReportDetail.userInfo.age);
    }
}
