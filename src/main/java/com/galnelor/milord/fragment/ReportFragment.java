/*
 * Health tab. It shows five rows, each opening one activity: exam reports, health assessment,
 * family members, online doctor and collected items. The assessment and doctor rows are hidden
 * after setup. It takes no data: setData is empty, and the new-message marker is handled entirely
 * by BaseMainFragment.
 */
package com.galnelor.milord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.CollectListActivity;
import com.galnelor.milord.activity.DoctorOnlineActivity;
import com.galnelor.milord.activity.FamilyListActivity;
import com.galnelor.milord.activity.HeathlyReportActivity;
import com.galnelor.milord.activity.ReportListActivity;

public class ReportFragment extends BaseMainFragment<Void> {
    /**
     * Ignores the data; this tab has no fields to fill.
     */
    @Override
    public void setData(Object data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super must run first so BaseMainFragment finds the newmessage view it shows or hides on
        // each resume.
        super.onViewCreated(view, savedInstanceState);

        // Title bar
        ((TextView) view.findViewById(R.id.title)).setText(R.string.health_title);
        ((ImageView) view.findViewById(R.id.title_menu)).setImageResource(R.drawable.selector_toptab_head);

        // Items
        View report = view.findViewById(R.id.report);
        initItem(report, R.drawable.health_examination_report, R.string.health_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportListActivity.startActivity(getActivity());
            }
        });

        View health_report = view.findViewById(R.id.health_report);
        initItem(health_report, R.drawable.health_health_report, R.string.health_assess_report);
        health_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeathlyReportActivity.startActivity(getActivity());
            }
        });
        // Hidden after its icon, text and listener are set, so showing it again needs only a
        // visibility change.
        health_report.setVisibility(View.GONE);

        View member = view.findViewById(R.id.member);
        initItem(member, R.drawable.health_family_report, R.string.health_member);
        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyListActivity.startActivity(getActivity());
            }
        });

        View expert = view.findViewById(R.id.expert);
        initItem(expert, R.drawable.health_expert, R.string.health_expert);
        expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorOnlineActivity.startActivity(getActivity());
            }
        });
        // Hidden the same way as the assessment row, with its listener already attached.
        expert.setVisibility(View.GONE);

        View collect = view.findViewById(R.id.collect);
        initItem(collect, R.drawable.health_collect_report, R.string.health_collect);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectListActivity.startActivity(getActivity());
            }
        });
    }

    /**
     * Same lookup as in BookedFragment: a row layout without item_icon or layout_item_book_title
     * gives null here, and the setter call then throws NullPointerException.
     */
    private void initItem(View view, int icon, int text) {
        ImageView iv = ((ImageView) view.findViewById(R.id.item_icon));
        TextView tv = ((TextView) view.findViewById(R.id.layout_item_book_title));

        iv.setImageResource(icon);
        tv.setText(text);
    }
}
