package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * Posts to the feedback URL through BaseHttp; the result is true only when the response code is 1.
 */
public class FeedbackHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return UrlList.feedback;
    }

    @Override
    protected Boolean parser(MyHttpResponse myHttpResponse) {
        return myHttpResponse.code==1;
    }
}
