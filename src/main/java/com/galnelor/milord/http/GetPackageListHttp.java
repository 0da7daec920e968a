/*
 * Posts to the packageList URL through BaseHttp and turns the "packageList" field of the info JSON
 * into Packages objects using JsonHelp.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Packages;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPackageListHttp extends BaseHttp<List<Packages>> {
    @Override
    protected String getUrl() {
        return UrlList.packageList;
    }

    @Override
    protected List<Packages> parser(MyHttpResponse myHttpResponse) {
        // The list starts empty, so invalid info or a missing "packageList" returns an empty list
        // rather than null.
        List<Packages> packagesList = new ArrayList<>();
        String response = myHttpResponse.info;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String packageList = jsonObject.getString("packageList");
            JsonHelp<Packages> jsonHelp = new JsonHelp<>(Packages.class);
            packagesList = jsonHelp.getItemList(packageList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packagesList;
    }
}
