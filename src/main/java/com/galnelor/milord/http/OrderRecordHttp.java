/*
 * Fetches order records: the reply's JSON object holds a recordList string that JsonHelp converts
 * to Order objects.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Order;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecordHttp extends  BaseHttp<List<Order>>{



    @Override
    protected String getUrl() {
        return UrlList.OrderRecord;
    }

    @Override
    protected List<Order> parser(MyHttpResponse response) {
        String jsonStr = response.info;
        // Starts as null, not as an empty list, so a JSONException from bad JSON or a missing
        // recordList key reaches the caller as null.
        List<Order> list = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            String item = json.getString("recordList");
            list = new JsonHelp<>(Order.class).getItemList(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
