/*
 * Asks the server to send a code, returning true when the reply code is 1.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

public class SendCodeHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.SendCode;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;

    }
}
