/*
 * Shows a web page whose URL, title and share image come from the intent extras weburl,
 * webviewtitle and img. The WebView runs JavaScript, shows zoom controls and skips the cache.
 * Links open in the same view, and downloads go to another app through ACTION_VIEW. The share icon
 * passes the title, URL and image to ShareUtiles.shareUmWeb.
 */
package com.melnenix.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.share.util.ShareUtiles;

@SuppressLint("SetJavaScriptEnabled")
public class WisdomWebViewActivity extends Activity {
	private WebView webView;

	private String webURL;

	private String webTitle;

	private String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// With no intent the activity finishes before any layout or view is set up.
		if (intent == null) {
			finish();
		} else {
			webURL = intent.getStringExtra("weburl");
			webTitle = intent.getStringExtra("webviewtitle");
			img = intent.getStringExtra("img");
			setContentView(R.layout.wisdom_web_view);
			TextView tvBack = (TextView) findViewById(R.id.tv_web_goback);
			TextView tvTitle = (TextView) findViewById(R.id.tv_title_webview);
			ImageView ivShare=(ImageView)findViewById(R.id.iv_share_web);
			ivShare.setOnClickListener(new OnClickListener() {
					@Override
				public void onClick(View view) {
					ShareUtiles.shareUmWeb(WisdomWebViewActivity.this, webTitle,webURL,img);
				}
			});
			tvTitle.setText(webTitle);
			tvBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Only this button sets result 1; the back key finishes without it, so the
					// caller then gets the default RESULT_CANCELED.
					setResult(1);
					finish();
				}
			});
			webView = (WebView) findViewById(R.id.wv_wisdom_view);
			WebSettings wSet = webView.getSettings();
			wSet.setBuiltInZoomControls(true);
			wSet.setJavaScriptEnabled(true);
			wSet.setJavaScriptCanOpenWindowsAutomatically(true);
			webView.loadUrl(webURL);
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setWebViewClient(new WebViewClient() {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView instead of handing it to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		}
	}

	/**
	 * Nothing is downloaded in the app; the URL goes to whichever activity handles ACTION_VIEW for
	 * it.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity at once instead of going back in the WebView's history; other
		// keys return false as unhandled.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		}
		return flag;
	}
}
