/*
 * Calls the setOrderTime endpoint; parser ignores info entirely and returns true only for reply
 * code 1.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 设置预约时间
 */
public class SetOrderTimeHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.setOrderTime;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }


}
