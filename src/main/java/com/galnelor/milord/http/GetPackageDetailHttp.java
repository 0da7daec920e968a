/*
 * Posts to the packageDetail URL through BaseHttp and maps the info JSON onto one PackagesDetail,
 * checking first that info parses as a JSON object.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.PackagesDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageDetailHttp extends BaseHttp<PackagesDetail> {
    @Override
    protected String getUrl() {
        return UrlList.packageDetail;
    }

    @Override
    protected PackagesDetail parser(MyHttpResponse myHttpResponse) {
        // The result stays null when info is not a JSON object, because the check throws before
        // JsonHelp runs.
        PackagesDetail detail = null;
        String json = myHttpResponse.info;
        try {
            // checks that the info is valid json before parsing it
            new JSONObject(json);
            JsonHelp<PackagesDetail> jsonHelp = new JsonHelp<>(PackagesDetail.class);
            detail = jsonHelp.getItem(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }
}
