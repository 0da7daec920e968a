/*
 * Calls the account setInfo endpoint; the result is true only when the reply code equals 1.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 设置信息
 */
public class SendInfoHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.setInfo;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }

}
