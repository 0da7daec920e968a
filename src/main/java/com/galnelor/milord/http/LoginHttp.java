/*
 * Logs in and parses the reply into a User; parser then saves that User through StorageUtil, posts
 * UserInfoModify on the default EventBus, and passes the uid to MessageCenter.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.eventBus.UserInfoModify;
import com.galnelor.milord.receiver.MessageCenter;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;
import com.module.core.storage.StorageUtil;

import de.greenrobot.event.EventBus;

public class LoginHttp extends BaseHttp<User> {
    @Override
    protected String getUrl() {
        return UrlList.Login;
    }

    @Override
    protected User parser(MyHttpResponse response) {
        User user = new JsonHelp<>(User.class).getItem(response.info);
        new StorageUtil<>(User.class, MyApplication.getInstance()).save(user);
        EventBus.getDefault().post(new UserInfoModify());
        // With a null uid the save and the event still happen; only the alias and tags call is
        // skipped.
        if (user.uid != null){
            MessageCenter.setAliasAndTags(user.uid);
        }
        return user;
    }
}
