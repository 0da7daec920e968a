/*
 * Fetches a wiki entry: the reply holds a detail string, parsed into a WikiDetail, and a
 * collection value that sets isCollect.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.WikiDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import org.json.JSONObject;

public class WikiDetailHttp extends BaseHttp<WikiDetail> {

    @Override
    protected String getUrl() {
        return UrlList.wikiDetail;
    }

    @Override
    protected WikiDetail parser(MyHttpResponse myHttpResponse) {
        String jsonStr = myHttpResponse.info;
        WikiDetail wikiDetail = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            String data = json.getString("detail");
            wikiDetail = new JsonHelp<>(WikiDetail.class).getItem(data);
            String collection = json.getString("collection");
            // isCollect is true only when collection reads exactly "1"; any other value, such as
            // "0", gives false.
            wikiDetail.isCollect = "1".equals(collection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wikiDetail;
    }

}
