/*
 * Posts to the message URL through BaseHttp and maps the whole info JSON onto one
 * OfficeMessageDetail with JsonHelp; any parse failure is left to JsonHelp.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.OfficeMessageDetail;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

public class GetMessageDetailHttp extends BaseHttp<OfficeMessageDetail> {
    @Override
    protected String getUrl() {
        return UrlList.message;
    }

    @Override
    protected OfficeMessageDetail parser(MyHttpResponse myHttpResponse) {
        String json = myHttpResponse.info;
        JsonHelp<OfficeMessageDetail> jsonHelp = new JsonHelp<>(OfficeMessageDetail.class);
        OfficeMessageDetail message = jsonHelp.getItem(json);
        return message;
    }
}
