/*
 * Shows a promotion page in a WebView. initData reads a PromotionData from the Intent.
 * loadPromotionPage configures the WebView, appends session, client, source, city, group and
 * cinema parameters from AppContext's appInfo to the promotion URL, and loads it. Page scripts can
 * call window.promo.action(json), which posts a ChangeCinemaRunnable to the activity's handler.
 * The four city and cinema fields are set only by parsePromotionParams.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.entity.AppInfo;
import com.jalladex.custom.net.entity.PromotionData;
import com.jalladex.custom.ui.BaseActivity;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionDetailActivity extends BaseActivity {
	/**
	 * These start empty and change only when parsePromotionParams finds all four keys.
	 */
	String cityId = "";
	String cityName = "";
	String cinemaId = "";
	String cinemaName = "";

	private WebView webView;
	private PromotionData promotionData;

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_promotion_detail;
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(ResourceIds.ViewIds.wapview_promotion_detail);
	}

	@Override
	protected void initData() {
		promotionData = (PromotionData) getIntent().getSerializableExtra("PROMOTION_DETAIL");
		loadPromotionPage();
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle("活动详情");
	}

	/**
	 * 加载活动页面
	 */
	private void loadPromotionPage() {
		webView.setWebViewClient(new PromotionWebViewClient());
		webView.setWebChromeClient(new PromotionChromeClient());

		WebSettings webSetting = webView.getSettings();
		webSetting.setSaveFormData(false);
		webSetting.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSetting.setSupportZoom(true);
		// 不显示内置缩放控件
		webSetting.setBuiltInZoomControls(false);
		// 2 is WebSettings.LOAD_NO_CACHE, so pages come from the network. clearCache below also
		// drops anything already stored.
		webSetting.setCacheMode(2); // 缓存模式

		showDefaultProgress();
		String url = promotionData.promotion_url;
		AppInfo appInfo = AppContext.getInstance().appInfo;
		String currentCityID = "";
		if (appInfo != null && appInfo.currentCity != null
				&& StringUtils.isNotEmpty(appInfo.currentCity.id)) {
			currentCityID = appInfo.currentCity.id;
		}
		String cinemaID = "";
		if (appInfo != null && appInfo.cinemaData != null
				&& StringUtils.isNotEmpty(appInfo.cinemaData.id)) {
			cinemaID = appInfo.cinemaData.id;
		}
		// With no appInfo the suffix is empty. Otherwise an unset city or cinema id becomes an
		// empty value, as in "&cityId=&group=".
		String token = appInfo == null ? "" : "sessionId=" + appInfo.getSessionId() + "&clientId=" + appInfo.getUserToken()
				+ "&source=" + appInfo.sourceChannel + "&cityId=" + currentCityID
				+ "&group=" + appInfo.httpGroup + "&cinemaId=" + cinemaID;
		String fullUrl;
		if(url.contains("?")) {
			fullUrl = url + "&" + token;
		} else {
			fullUrl = url + "?" + token;
		}
		webView.clearCache(true);
		webView.loadUrl(fullUrl);
		// Logs the base URL without the appended session parameters.
		Logs.debug("", "WebView->url:" + url);
		webView.addJavascriptInterface(new JSNotify(), "promo");
		webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when all four keys are present; in that case '+' and percent escapes in
	 * both names are decoded. Malformed JSON or a missing key returns false and leaves the fields
	 * as they were.
	 */
	boolean parsePromotionParams(String json) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has("city_id") && jsonObject.has("city_name")
					&& jsonObject.has("cinema_id") && jsonObject.has("cinema_name")) {

				cityId = jsonObject.getString("city_id");
				cityName = jsonObject.getString("city_name");
				cinemaId = jsonObject.getString("cinema_id");
				cinemaName = jsonObject.getString("cinema_name");
				cityName = URLDecoder.decode(cityName);
				cinemaName = URLDecoder.decode(cinemaName);
				result = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	// js alert()截获类
	private class PromotionChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Logs.debug("onJsAlert", "message:" + message);
			// Confirming and returning true closes the alert without showing a dialog, so the page
			// continues at once.
			result.confirm();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				JsPromptResult result) {
			Logs.debug("onJsPrompt", "message:" + message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			Logs.debug("onJsConfirm", "message:" + message);
			return super.onJsConfirm(view, url, message, result);
		}

		// 配置webview数据库缓存的大小
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier,
				long currentQuota, long estimatedSize, long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the requested size, so an estimate of 5 MB yields a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	private class PromotionWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links load inside this WebView. Returning false lets the WebView
			// handle any other scheme itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				Logs.debug("shouldOverrideUrlLoading", "url:" + url);
				view.loadUrl(url);
				return true;
			}
			Logs.debug("shouldOverrideUrlLoading", "url:false");
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished page, including later navigations.
			dismissProgress();
		}

	}

	/**
	 * 这个类实现JS同步方法 大致用法为： 定义一个Android方法，JS可以通过引用“window.监听器名字”调用android方法
	 */
	public class JSNotify {
		/**
		 * JavascriptInterface methods run on a WebView background thread rather than the UI
		 * thread, so the work is posted to the handler along with the raw JSON.
		 */
		@JavascriptInterface
		public void action(String json) {
			PromotionDetailActivity.this.handler.post(new ChangeCinemaRunnable(PromotionDetailActivity.this, json));
		}

	}
}
