package com.galnelor.milord.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//WXCallbackActivity（回调类型）, WXTransitActivity（启动跳转类型）
public class WXEntryActivity extends WXCallbackActivity {

}
