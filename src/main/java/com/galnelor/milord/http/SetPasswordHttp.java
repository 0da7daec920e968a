/*
 * Calls the account setPassword endpoint; only a reply code of 1 counts as success, every other
 * code as false.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 设置密码
 */
public class SetPasswordHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.setPassword;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }

}
