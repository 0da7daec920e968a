/*
 * Shared request flow for the app's HTTP calls: each subclass supplies a URL and a parser, and
 * start posts the params through MyOkHttpClient. Before posting, start adds the stored user's uid
 * and token, either inside a "json" param or as plain params. The response and upload progress are
 * both sent as Messages to a Handler created in start, so parsing and listener calls run on the
 * thread that called start, which needs a Looper. The handler reads code, msg and info and then
 * branches on the code.
 */
package com.galnelor.milord.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galnelor.milord.activity.LoginActivity;
import com.galnelor.milord.application.MyApplication;
import com.galnelor.milord.bean.User;
import com.galnelor.milord.util.MyToast;
import com.module.core.bean.MyHttpParams;
import com.module.core.bean.MyHttpResponse;
import com.module.core.http.MyOkHttpClient;
import com.module.core.log.Logg;
import com.module.core.storage.StorageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttp<T> {

    private final String TAG = "BaseHttp";

    public void start(MyHttpParams params, OnResponseListener<T> listener, Context context) {
        start(params, listener, null, context);
    }

    public void start(MyHttpParams params, final OnResponseListener<T> listener, final MyOkHttpClient.ProgressRequestListener progressRequestListener, final Context context) {
        final String url = getUrl();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The what tag separates a finished response (finish) from a progress update
                // (update); both are posted by the callbacks below.
                if (msg.what == finish) {
                    String response = (String) msg.obj;
                    // 解析json
                    MyHttpResponse result = new MyHttpResponse();
                    // Parsing stops at bad JSON or at the first missing key, and any field not yet
                    // read keeps whatever MyHttpResponse starts with.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result.code = jsonObject.getInt("code");
                            result.msg = jsonObject.getString("msg");
                            result.info = jsonObject.getString("info");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Logg.e(TAG, "code=" + result.code + " msg=" + result.msg);
                    try {
                        // Only codes 1, 0 and 2 reach the listener. Any other code is logged above
                        // and the listener is never called.
                        if (result.code == 1) {
                            // parser runs on the handler's thread, so a subclass parser that saves
                            // data or posts events does so on that thread.
                            listener.onResponseListener(result, parser(result));
                        } else if (result.code == 0) {
                            MyToast.show(result.msg);
                            listener.onResponseListener(result, null);
                        } else if (result.code == 2) {
                            listener.onResponseListener(result, null);
                            // Without a context the listener still receives null, but no toast
                            // appears and the login screen is not opened.
                            if (context != null) {
                                MyToast.show("登录过期，请重新登录");
                                LoginActivity.startActivity(context);
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown by parser or by the listener is only printed and
                        // logged here; the caller gets no further callback.
                        e.printStackTrace();
                        Logg.e(TAG, "catch 监听网络请求回调失败");
                    }
                } else {
                    if (progressRequestListener != null) {
                        // arg1 carries the percentage, and done is true only when it is exactly
                        // 100.
                        progressRequestListener.onRequestProgress(msg.arg1, msg.arg1 == 100);
                    }
                }
            }
        };
        // 在这里加上用户的uid和token
        User currentUser = new StorageUtil<>(User.class, MyApplication.getInstance()).getItem();
        // With no stored user, params are sent unchanged, even if they are null.
        if (currentUser != null) {
            if (params == null) {
                params = new MyHttpParams();
            }
            // uid and token go inside the JSON, and params is replaced by a new object holding
            // only the rewritten "json". For example, {"json":"{\"id\":5}"} becomes a single
            // "json" entry of {"id":5,"uid":…,"token":…}, and any other keys in the original
            // params are dropped.
            if (params.contain("json")) {
                try {
                    String jsonStr = params.get("json");
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonObject.put("uid", currentUser.uid);
                    jsonObject.put("token", currentUser.token);
                    params = new MyHttpParams();
                    params.put("json", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                params.put("uid", currentUser.uid);
                params.put("token", currentUser.token);
            }
        }
        // The client's callbacks only wrap their data in Messages, so parsing and listener code
        // run on the handler's thread rather than in these callbacks.
        MyOkHttpClient.post(url, params, new MyOkHttpClient.OnHttpResponseListener() {
            @Override
            public void onHttpResponseListener(String response) {
                Message message = Message.obtain();
                message.what = finish;
                message.obj = response;
                handler.sendMessage(message);
            }
        }, new MyOkHttpClient.ProgressRequestListener() {
            @Override
            public void onRequestProgress(int persent, boolean done) {
                Message message = Message.obtain();
                message.what = update;
                message.arg1 = persent;
                handler.sendMessage(message);
            }
        });
    }

    protected abstract String getUrl();

    /**
     * Called only for responses with code 1; it receives the whole response, and the subclasses
     * shown read its info string.
     */
    protected abstract T parser(MyHttpResponse myHttpResponse);

    public interface OnResponseListener<T> {
        void onResponseListener(MyHttpResponse response, T data);
    }

    /**
     * Values for Message.what, which the handler checks to tell a response from a progress update.
     */
    private final int finish = 0, update = 1;
}
