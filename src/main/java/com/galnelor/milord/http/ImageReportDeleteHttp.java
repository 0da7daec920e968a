/*
 * Calls the report-image delete endpoint; parser ignores the reply and always returns an empty
 * string.
 */
package com.galnelor.milord.http;

import com.module.core.bean.MyHttpResponse;

/**
 * 删除检测单图片
 */
public class ImageReportDeleteHttp extends BaseHttp<String> {
    @Override
    protected String getUrl() {
        return UrlList.reportImagedelete;
    }

    @Override
    protected String parser(MyHttpResponse response) {
        return "";
    }
}
