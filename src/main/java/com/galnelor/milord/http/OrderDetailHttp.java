/*
 * Fetches one order's detail by handing the whole info string to JsonHelp for an OrderDetail;
 * unlike the list requests, no inner key is unwrapped first.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.OrderDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class OrderDetailHttp extends BaseHttp<OrderDetail> {

    @Override
    protected String getUrl() {
        return UrlList.OrderDetail;
    }

    @Override
    protected OrderDetail parser(MyHttpResponse response) {
        String jsonStr = response.info;
        return new JsonHelp<>(OrderDetail.class).getItem(jsonStr);
    }
}
