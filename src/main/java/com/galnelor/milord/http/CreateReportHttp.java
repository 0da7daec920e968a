package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateReportHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return "http://203.0.113.10:18016/api/sendImageReport";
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
        return "";
    }
}
