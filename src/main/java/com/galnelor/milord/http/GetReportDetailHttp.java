/*
 * Posts to the reportDetail URL through BaseHttp and maps the whole info JSON onto one
 * ReportDetail with JsonHelp, with no error handling of its own.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.ReportDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetReportDetailHttp extends BaseHttp<ReportDetail> {
    @Override
    protected String getUrl() {
        return UrlList.reportDetail;
    }

    @Override
    protected ReportDetail parser(MyHttpResponse myHttpResponse) {
        String json = myHttpResponse.info;
        JsonHelp<ReportDetail> jsonHelp = new JsonHelp<>(ReportDetail.class);
        ReportDetail detail = jsonHelp.getItem(json);
        return detail;
    }
}
