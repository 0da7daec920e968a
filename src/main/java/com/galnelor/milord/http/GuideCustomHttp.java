/*
 * Fetches custom guide entries: the reply's JSON object carries an itemList string, which JsonHelp
 * turns into PackagesDetailCheckItem objects for the caller.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.PackagesDetailCheckItem;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCustomHttp extends BaseHttp<List<PackagesDetailCheckItem>> {
    @Override
    protected String getUrl() {
        return UrlList.guideCustom;
    }

    @Override
    protected List<PackagesDetailCheckItem> parser(MyHttpResponse response) {
        // This empty list is returned when the JSON or the itemList key cannot be read; if
        // JsonHelp itself returns null, that null replaces it.
        List<PackagesDetailCheckItem> list = new ArrayList<>();
        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);
            String item = json.getString("itemList");
            list = new JsonHelp<>(PackagesDetailCheckItem.class).getItemList(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
