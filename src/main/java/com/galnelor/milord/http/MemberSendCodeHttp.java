/*
 * Requests a code for a member and returns the phone string carried in the JSON reply.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSendCodeHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.memberSendCode;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String jsonStr = response.info;
        // A null info, unparseable JSON or an absent phone key yields an empty string instead.
        if(jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getString("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
