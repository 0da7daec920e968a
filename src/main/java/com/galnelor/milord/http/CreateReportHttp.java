/*
 * Posts to the createReport URL through BaseHttp and returns the "reportId" string from the info
 * JSON.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateReportHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.createReport;
    }

    @Override
    protected String parser(MyHttpResponse myHttpResponse) {
        String json = myHttpResponse.info;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getString("reportId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null info, invalid JSON or a missing "reportId" all give an empty string rather than
        // null.
        return "";
    }
}
