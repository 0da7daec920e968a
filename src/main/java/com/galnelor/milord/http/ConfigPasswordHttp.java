package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

public class ConfigPasswordHttp extends BaseHttp<Boolean> {
    @Override
    protected String getUrl() {
        return "http://203.0.113.10:18016/api/start/configPassword";
    }

    @Override
    protected Boolean parser(MyHttpResponse myHttpResponse) {
        return myHttpResponse.code == 1;
    }
}
