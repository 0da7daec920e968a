/*
 * Posts to the reportList URL through BaseHttp and turns the "reportList" field of the info JSON
 * into Report objects using JsonHelp.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Report;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetReportListHttp extends BaseHttp<List<Report>> {
    @Override
    protected String getUrl() {
        return UrlList.reportList;
    }

    @Override
    protected List<Report> parser(MyHttpResponse myHttpResponse) {
        // The list starts empty, so invalid info or a missing "reportList" key returns an empty
        // list rather than null.
        List<Report> reportList = new ArrayList<>();
        String response = myHttpResponse.info;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String rList = jsonObject.getString("reportList");
            JsonHelp<Report> jsonHelp = new JsonHelp<>(Report.class);
            reportList = jsonHelp.getItemList(rList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportList;
    }
}
