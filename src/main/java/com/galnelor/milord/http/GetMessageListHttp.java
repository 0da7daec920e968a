/*
 * Posts to the messageList URL through BaseHttp and turns the "messageList" field of the info JSON
 * into OfficeMessage objects using JsonHelp.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.OfficeMessage;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageListHttp extends BaseHttp<List<OfficeMessage>> {
    @Override
    protected String getUrl() {
        return UrlList.messageList;
    }

    @Override
    protected List<OfficeMessage> parser(MyHttpResponse myHttpResponse) {
        // The list starts empty, so invalid info or a missing "messageList" key returns an empty
        // list rather than null, and callers can iterate it without a check.
        List<OfficeMessage> officeMessages = new ArrayList<>();
        String response = myHttpResponse.info;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String messageList = jsonObject.getString("messageList");
            JsonHelp<OfficeMessage> jsonHelp = new JsonHelp<>(OfficeMessage.class);
            officeMessages = jsonHelp.getItemList(messageList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return officeMessages;
    }
}
