package com.galnelor.milord.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.galnelor.milord.R;
import com.galnelor.milord.eventBus.SystemMessageEvent;
import com.galnelor.milord.receiver.MessageCenter;

import de.greenrobot.event.EventBus;

/**
 * Base for the main tabs; shows the new-message marker when there are unread messages.
 */

public abstract class BaseMainFragment<T> extends BaseFragment {

    private ImageView newmessage;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every subclass layout needs a newmessage view, or tagNewMessage has nothing to update.
        newmessage = (ImageView) view.findViewById(R.id.newmessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so events posted while paused are missed; the marker is
        // recounted on each resume.
        EventBus.getDefault().register(this);
        tagNewMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, so the view can be changed directly.
     */
    public void onEventMainThread(SystemMessageEvent event) {
        tagNewMessage();
    }

    private void tagNewMessage(){
        if (MessageCenter.getMessageCount() == 0) {
            newmessage.setVisibility(View.GONE);
        } else {
            newmessage.setVisibility(View.VISIBLE);
        }
    }
}
