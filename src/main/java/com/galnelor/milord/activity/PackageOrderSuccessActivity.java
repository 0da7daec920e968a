/*
 * Shows the confirmation screen after a successful order and sets its title. startActivity puts
 * the package in the intent under the same key that PackageOrderActivity uses, but onCreate reads
 * nothing from the intent.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseSlidingActivity;
import com.galnelor.milord.bean.PackagesDetail;
import com.galnelor.milord.bean.PackagesDetailCheckItem;

import java.util.ArrayList;

public class PackageOrderSuccessActivity extends BaseSlidingActivity {
    private PackagesDetail mPackagesDetail;
    private ArrayList<PackagesDetailCheckItem> checkItems;
    private static final String packageIDTAG = "PackageIDTAG";
    private static final String checkItemTAG = "checkItemTAG";


    /**
     * Started with a plain startActivity, not for result, so no result goes back to the caller.
     */
    public static final void startActivity(Context fatherActivity,
                                           PackagesDetail mPackagesDetail) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, PackageOrderSuccessActivity.class);
        intent.putExtra(packageIDTAG, mPackagesDetail);
        fatherActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.order_success_title);
    }
}
