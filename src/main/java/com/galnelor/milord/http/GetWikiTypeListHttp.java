/*
 * Fetches the list of wiki types: parser reads the reply's JSON object and hands the string under
 * wikiTypeList to JsonHelp, which builds the WikiType items.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.WikiType;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWikiTypeListHttp extends BaseHttp<List<WikiType>> {
    @Override
    protected String getUrl() {
        return UrlList.typeList;
    }

    @Override
    protected List<WikiType> parser(MyHttpResponse response) {
        // Starts empty so that a JSONException, for bad JSON or a missing wikiTypeList key, yields
        // an empty list rather than null.
        List<WikiType> list = new ArrayList<>();
        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);
            list = new JsonHelp<>(WikiType.class).getItemList(json.getString("wikiTypeList"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
