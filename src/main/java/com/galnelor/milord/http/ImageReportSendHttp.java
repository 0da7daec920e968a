/*
 * Sends a report image request and returns the imageUrl field of the JSON reply, handled the same
 * way as the avatar upload.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取检测单图片地址
 */
public class ImageReportSendHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.sendReportImage;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        String jsonStr = response.info;
        // A null info or any JSONException leaves the method at the empty-string fallback.
        if(jsonStr != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                return json.getString("imageUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
