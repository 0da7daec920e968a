/*
 * Shows the title and content of one office message. The static starter attaches the parcelable
 * detail under a private extra key, and onCreate reads it back with that same key and fills two
 * text views.
 */
package com.galnelor.milord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.milord.R;
import com.galnelor.milord.activity.base.BaseProcessActivity;
import com.galnelor.milord.bean.OfficeMessageDetail;

public class MessageCenterDetailActivity extends BaseProcessActivity {
    private static String officeMessageDetailTag = "officeMessageDetailTag";

    public static final void startActivity(Context fatherActivity, OfficeMessageDetail officeMessageDetail) {
        Intent intent = new Intent();
        intent.setClass(fatherActivity, MessageCenterDetailActivity.class);
        intent.putExtra(officeMessageDetailTag, officeMessageDetail);
        fatherActivity.startActivity(intent);
    }

    private OfficeMessageDetail officeMessageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center_detail);
        // The detail comes only from the launch intent, so the activity expects to be opened
        // through startActivity above, and the key read here must match the one written there.
        officeMessageDetail = getIntent().getParcelableExtra(officeMessageDetailTag);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(officeMessageDetail.title);
        TextView text = (TextView) findViewById(R.id.text);
        text.setText(officeMessageDetail.content);
    }
}
