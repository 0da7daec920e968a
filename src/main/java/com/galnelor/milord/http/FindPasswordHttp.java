package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * Posts to the FindPassword URL through BaseHttp; the result is true only for response code 1.
 */
public class FindPasswordHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return UrlList.FindPassword;
    }

    @Override
    protected Boolean parser(MyHttpResponse myHttpResponse) {
        return myHttpResponse.code == 1;
    }
}
