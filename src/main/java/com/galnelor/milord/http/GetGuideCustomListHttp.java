/*
 * Posts to the guideCustomList URL through BaseHttp and turns the "customList" field of the info
 * JSON into Question objects using JsonHelp.
 */
package com.galnelor.milord.http;

import com.galnelor.milord.bean.Question;
import com.module.core.bean.MyHttpResponse;
import com.module.core.json.JsonHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGuideCustomListHttp extends BaseHttp<List<Question>> {
    @Override
    protected String getUrl() {
        return UrlList.guideCustomList;
    }

    @Override
    protected List<Question> parser(MyHttpResponse myHttpResponse) {
        // The list starts empty, so invalid info or a missing "customList" returns an empty list
        // rather than null.
        List<Question> questionList = new ArrayList<>();
        String response = myHttpResponse.info;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String customList = jsonObject.getString("customList");
            JsonHelp<Question> jsonHelp = new JsonHelp<>(Question.class);
            // getString hands the nested list to JsonHelp as text, and JsonHelp builds the objects
            // from it.
            questionList = jsonHelp.getItemList(customList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionList;
    }
}
