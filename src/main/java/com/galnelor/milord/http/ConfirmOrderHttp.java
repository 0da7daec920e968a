/*
 * Posts to the confirmOrder URL through BaseHttp and returns the "orderId" string read from the
 * info JSON.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.confirmOrder;
    }

    @Override
    protected String parser(MyHttpResponse myHttpResponse) {
        // If info is not valid JSON or has no "orderId", the error is printed and null is
        // returned.
        String response = myHttpResponse.info;
        String orderId = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            orderId = jsonObject.getString("orderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderId;
    }
}
