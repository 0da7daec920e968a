/*
 * Builds a title-less dialog in code, with a WebView loading the URL above a full-width close
 * button, and destroys the WebView when the dialog is dismissed.
 */
package com.galnelor.milord.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows a web page in a dialog with a close button.
 */
public class WebViewDialog {

	public static void show(Activity activity, String url) {
		// Skips the dialog when the activity is already finishing.
		if (activity.isFinishing()) {
			return;
		}
		final Dialog dialog = new Dialog(activity);
		// Must come before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final WebView webView = new WebView(activity);
		// 链接在对话框里打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		Button close = new Button(activity);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// Height 0 with weight 1 gives the WebView all the height left above the button.
		layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Dismissing by the button, the back key or anything else frees the WebView.
				webView.destroy();
			}
		});
		dialog.show();
		// 占满大部分屏幕，否则 WebView 高度为 0
		Window window = dialog.getWindow();
		if (window != null) {
			// 80% of the screen height: a screen 1920 px tall gives 1536 px.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (activity.getResources().getDisplayMetrics().heightPixels * 0.8f));
		}
	}
}
