/*
 * Posts to the getLoginInfo URL, maps info onto a User, saves that user to the storage BaseHttp
 * reads uid and token from for later requests, and posts UserInfoModify on EventBus so listeners
 * can refresh.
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

public class GetLoginInfoHttp extends BaseHttp<User> {
    @Override
    protected String getUrl() {
        return UrlList.getLoginInfo;
    }

    @Override
    protected User parser(MyHttpResponse myHttpResponse) {
        String json = myHttpResponse.info;
        JsonHelp<User> jsonHelp = new JsonHelp<>(User.class);
        User user = jsonHelp.getItem(json);

        // The user must be saved before the event is posted, so that handlers reading storage see
        // the new user.
        new StorageUtil<>(User.class, MyApplication.getInstance()).save(user);
        EventBus.getDefault().post(new UserInfoModify());

        // MessageCenter is rebound only when the returned user has a uid.
        if (user.uid != null) {
            //重新绑定一下用户
            MessageCenter.setAliasAndTags(user.uid);
        }
        return user;
    }
}
