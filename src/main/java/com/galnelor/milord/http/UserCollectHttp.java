/*
 * Fetches the user's collected items: parser reads the reply's JSON object and passes its
 * collectList string to JsonHelp, which builds the Collect objects.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Collect;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCollectHttp extends  BaseHttp<List<Collect>> {

    @Override
    protected String getUrl() {
        return UrlList.userCollection;
    }

    @Override
    protected List<Collect> parser(MyHttpResponse response) {
        // The empty list is what remains whenever a JSONException is thrown, such as for a reply
        // without collectList.
        List<Collect> list = new ArrayList<Collect>();
        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);
            list = new JsonHelp<>(Collect.class).getItemList(json.getString("collectList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
