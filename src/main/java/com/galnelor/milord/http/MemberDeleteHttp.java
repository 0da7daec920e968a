/*
 * Deletes a member; the result is true only when the reply code equals 1.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

public class MemberDeleteHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return UrlList.memberDelete;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }
}
