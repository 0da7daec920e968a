/*
 * Posts to the ExaminList URL and flattens the grouped reply into one list of Center objects. The
 * info JSON has a "recoId" and an "examinList" array of groups. Each group has a "sortName", a
 * "sortChar" and a "sortList" of centres, and each centre is built with its group's name and
 * letter. Groups, and the centres within them, keep the server's order.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Center;
import com.module.core.bean.MyHttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExaminListHttp extends BaseHttp<List<Center>> {
    @Override
    protected String getUrl() {
        return UrlList.ExaminList;
    }

    @Override
    protected List<Center> parser(MyHttpResponse myHttpResponse) {
        // The list is filled in place, so a JSON error part-way through returns the centres read
        // before it rather than an empty list.
        List<Center> centerList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(myHttpResponse.info);
            String recommendId = jsonObject.getString("recoId");
            JSONArray types = jsonObject.getJSONArray("examinList");
            int typesLen = types.length();
            for (int i = 0; i < typesLen; i++) {
                JSONObject typeItem = types.getJSONObject(i);
                String sortName = typeItem.getString("sortName");
                String sortChar = typeItem.getString("sortChar");
                // Every centre key read below is required; one missing key ends the whole parse at
                // the catch.
                JSONArray centers = typeItem.getJSONArray("sortList");
                int centerLen = centers.length();
                for (int j = 0; j < centerLen; j++) {
                    JSONObject centerItem = centers.getJSONObject(j);
                    String cId = centerItem.getString("cid");
                    String name = centerItem.getString("cName");
                    String longitude = centerItem.getString("longitude");
                    String latitude = centerItem.getString("latitude");
                    String url = centerItem.getString("cIcon");
                    String address = centerItem.getString("address");
                    String attentionUrl = centerItem.getString("attentionUrl");
                    String featureUrl = centerItem.getString("featureUrl");
                    // The recommended flag is true for each centre whose cid equals recoId. For
                    // example, a recoId of "7" marks the centre with cid "7" and leaves the others
                    // false.
                    Center center = new Center(cId, name, longitude, latitude, sortName, sortChar, url, cId.equals(recommendId), address, attentionUrl, featureUrl);
                    centerList.add(center);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return centerList;
    }
}
