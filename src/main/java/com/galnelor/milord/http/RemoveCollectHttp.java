/*
 * Removes a collected wiki item; the Boolean result is true only for a reply code of 1.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

public class RemoveCollectHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.deleteCollect;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }

}
