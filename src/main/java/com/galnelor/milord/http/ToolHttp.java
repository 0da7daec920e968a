/*
 * Fetches the tools list: parser unwraps the string under the Tools key, capitalized as written,
 * and lets JsonHelp build the Tool objects.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Tool;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolHttp extends BaseHttp<List<Tool>> {
    @Override
    protected String getUrl() {
        return UrlList.tools;
    }

    @Override
    protected List<Tool> parser(MyHttpResponse response) {
        // This empty default is returned when the reply is not JSON or lacks the Tools key.
        List<Tool> list = new ArrayList<Tool>();
        String jsonStr = response.info;
        try {
            JSONObject json = new JSONObject(jsonStr);
            list = new JsonHelp<>(Tool.class).getItemList(json.getString("Tools"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
