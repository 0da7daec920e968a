/*
 * Sets up and opens the Umeng social share panel, and separately captures a ScrollView as an
 * image. getInstance keeps one instance, built with the first Activity passed. Its constructor
 * registers the WeChat, WeChat Moments, QQ, SMS, email and Sina SSO handlers with the SDK. share
 * fills in content for each platform, registers a post listener that toasts the result code,
 * limits the panel to six platforms and opens it. onActivityResult passes SSO results to the
 * handler for the request code, and getBitmapByView needs none of this state.
 */
package com.galnelor.milord.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ScrollView;

import com.galnelor.milord.R;
import com.module.core.log.Logg;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil {
	
	/**
	 * Created by the first getInstance call; the Activity passed in later calls is ignored.
	 */
	private static ShareUtil shareUtil;

	/**
	 * Field initializers run before the constructor body, so mController exists when the
	 * constructor sets the Sina SSO handler.
	 */
	public UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	public static ShareUtil getInstance(Activity mActivity){
		if(shareUtil == null){
			shareUtil = new ShareUtil(mActivity);
		}
		return shareUtil;
	}
	
	public ShareUtil(Activity mActivity){
		// 微信平台的AppID和AppSecret
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appID, appSecret);
		// addToSocialSDK registers each handler with the SDK; creating a handler alone does not
		// add the platform.
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appID, appSecret);
		// This second WeChat handler differs only by setToCircle(true), which makes it the Moments
		// target.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// 添加email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		// 设置新浪SSO handler
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	public void share(Activity mActivity){
		if(mController != null){
			// 设置微信好友分享内容
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-微信。http://www.umeng.com/social");
			weixinContent.setTitle("友盟社会化分享组件-微信");
			weixinContent.setTargetUrl("http://www.umeng.com/social");
			// Each setShareMedia call supplies content of a different platform type, one per
			// enabled platform.
			mController.setShareMedia(weixinContent);
			
			// 设置朋友圈分享内容
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setTitle("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-微信。http://www.umeng.com/social");
			circleMedia.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-微信。http://www.umeng.com/social");
			circleMedia.setTitle("友盟社会化分享组件-微信");
			circleMedia.setTargetUrl("http://www.umeng.com/social");
			mController.setShareMedia(circleMedia);
			
			// 设置短信分享内容
			SmsShareContent sms = new SmsShareContent();
			sms.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-短信。http://www.umeng.com/social");
			mController.setShareMedia(sms);
			
			// 设置邮件分享内容
			MailShareContent mail = new MailShareContent();
			mail.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-短信。http://www.umeng.com/social");
			mController.setShareMedia(mail);
			
			// 设置新浪微博分享内容
			SinaShareContent sina = new SinaShareContent();
			sina.setShareContent("来自友盟社会化组件（SDK）让移动应用快速整合社交分享功能-短信。http://www.umeng.com/social");
			mController.setShareMedia(sina);
			
			// 注册分享回调
			mController.registerListener(new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					// Shows a toast when the post begins, before any result is known.
					MyToast.show("share start...");
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode,
						SocializeEntity entity) {
					// The raw result code is shown as is: eCode 40 becomes "code : 40".
					String showText = "code : " + eCode;
					MyToast.show(showText);
				}
			});
			// 设置要分享到的平台
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
					SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
			
			// The share content and the platform list must be set before this line, because
			// opening the panel is the last step.
			mController.openShare(mActivity, false);
		}
	} 
	
	// 在调用 SSO 授权的 Activity 的 onActivityResult 中调用
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mController != null){
			/**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
	
	/** 
     * 获取指定ScrollView的截屏,保存到png文件 
     * @param scrollView 要截屏的ScrollView 
     * @return 截屏图片 
     */  
    public static Bitmap getBitmapByView(ScrollView scrollView){  
        int h = 0;  
        Bitmap bitmap = null;  
        // Sums the heights of all children, so a single scrolling child gives its full content
        // height, which can exceed scrollView.getHeight().
        for (int i = 0; i<scrollView.getChildCount();i++){  
            h+= scrollView.getChildAt(i).getHeight();  
            // Filling each child with login_bg keeps transparent areas from coming out empty in
            // the capture; the children keep this background after the call.
            scrollView.getChildAt(i).setBackgroundResource(R.color.login_bg);
        }  
           
        Logg.d("", "实际高度:"+h);  
        Logg.d("", " 高度:"+scrollView.getHeight());  
          
        // ARGB_8888 takes 4 bytes per pixel, so 1080 by 3000 needs about 12.96 MB. A width or
        // height of 0 makes createBitmap throw IllegalArgumentException.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(),h,Bitmap.Config.ARGB_8888);  
        final Canvas canvas = new Canvas(bitmap);  
        scrollView.draw(canvas);  
        FileOutputStream out = null;  
        try {  
            String fileName = "screen_test.png";  
            // A fixed file name in the external storage root, so each call overwrites the last
            // capture; if opening fails, only the file step is skipped.
            out = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + File.separator + fileName);  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  
        if(out != null){  
         try {  
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);  
            out.flush();  
            out.close();  
         } catch (IOException e) {  
            e.printStackTrace();  
         }  
        }  
        // The bitmap is returned whether or not the file was written, and the caller owns it.
        return bitmap;  
    }  
}
