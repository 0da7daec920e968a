/*
 * Calls the account setPhone endpoint and reads only the reply code, treating 1 as success.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 设置手机
 */
public class SetPhoneHttp extends BaseHttp<Boolean> {

    @Override
    protected String getUrl() {
        return UrlList.setPhone;
    }

    @Override
    protected Boolean parser(MyHttpResponse response) {
        return response.code == 1;
    }


}
