/*
 * Requests the user-info endpoint and reduces its JSON reply to the single integer
 * isConfigPassword.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoHttp extends BaseHttp<Integer> {

    @Override
    protected String getUrl() {
        return UrlList.GetUserInfo;
    }

    @Override
    protected Integer parser(MyHttpResponse response) {
        String jsonStr = response.info;
        // -1 is what comes back whenever parsing throws, such as when info is not JSON or lacks
        // the isConfigPassword key.
        int isConfigPassword = -1;
        try {
            JSONObject json = new JSONObject(jsonStr);
            isConfigPassword = json.getInt("isConfigPassword");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isConfigPassword;
    }


}
