/*
 * Posts to the imageReport URL through BaseHttp and maps the whole info JSON onto one ImageReport
 * with JsonHelp, with no error handling of its own.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.ImageReport;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetImageReportHttp extends BaseHttp<ImageReport> {
    @Override
    protected String getUrl() {
        return UrlList.imageReport;
    }

    @Override
    protected ImageReport parser(MyHttpResponse myHttpResponse) {
        String json = myHttpResponse.info;
        JsonHelp<ImageReport> jsonHelp = new JsonHelp<>(ImageReport.class);
        ImageReport imageReport = jsonHelp.getItem(json);
        return imageReport;
    }
}
