/*
 * Builds and holds the process-wide application context. initialize creates the instance, and the
 * constructor wires up the event bus, theme, image requester, session prefs, config flags and
 * advert repository. initAppData then registers a connectivity receiver, settles the analytics
 * channel and device id, and fires the startup requests. Their responses go to
 * InitResponseListener, which writes back into sessionPrefs, appInfo and updateInfo through this
 * object and announces changes on eventBus. A debug floating button can be shown as an overlay
 * window; tapping it opens the debug messages screen.
 */
package com.jalladex.custom.application;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.advert.AdvertRepository;
import broadcast.BroadcastManager;
import app.net.ApiRequests;
import app.net.ImageRequester;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import app.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.jalladex.custom.net.entity.ClientUpdateInfo;
import com.jalladex.custom.receiver.NetworkReceiver;

public class AppContext implements View.OnClickListener {
	/**
	 * 内部实例
	 */
	private static AppContext instance;
	private final BroadcastManager eventBus;
	private NetworkReceiver networkReceiver;
	public ImageRequester requestManager;
	public SessionPrefs sessionPrefs;
	private AppConfigLoader configLoader;
	public com.jalladex.custom.entity.AppInfo appInfo; 
	public com.jalladex.custom.color.ColorTheme colorManager;
	public AdvertRepository advertRepository;
	public boolean networkAvailable = false;
	final Context context;
	/**
	 * Created on the thread that constructs AppContext, so that thread needs a Looper.
	 * InitResponseListener posts its delayed init retry here.
	 */
	final Handler handler = new Handler();
	/**
	 * Shared callback for app-init and default user-info responses. It reaches back into this
	 * instance for prefs, appInfo and the event bus.
	 */
	SignedRequest.ResponseCallback responseListener = new InitResponseListener(this);
	ImageLoaderUtil.ImageLoadListener imageListener = new PopImageListener(this); 
	ImageView floatingView;
	WindowManager windowManager;
	public Handler viewHandler; 
	public ClientUpdateInfo updateInfo;
	/**
	 * Gate read by onClick. onClick resets it to true after every tap, so a false value suppresses
	 * only the next tap.
	 */
	boolean clickEnabled = true;
	
	public AppContext(Context pContext){
		context = pContext;
		eventBus = new BroadcastManager(pContext);
		this.colorManager = new com.jalladex.custom.color.ColorTheme(context);
		requestManager = new ImageRequester(pContext);
		this.sessionPrefs = new SessionPrefs(context);
		this.configLoader = new AppConfigLoader(context);
		advertRepository = new AdvertRepository(context);
		// Connectivity snapshot taken at construction; refreshNetworkState replaces it later.
		this.networkAvailable = NetworkReceiver.isNetworkAvailable(pContext);
	}

	/**
	 * Must run after the constructor because it uses sessionPrefs. The initHttp call at the end
	 * depends on appInfo being created just below.
	 */
	private void initAppData(){
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(networkReceiver, filter);
		this.appInfo = new com.jalladex.custom.entity.AppInfo(context);
		// Channel precedence: a previously saved value first, then the manifest value (saved for
		// next time), then a fixed fallback that is not saved. Example: on first launch a manifest
		// channel is stored, so every later launch takes the first branch.
		String bc = this.sessionPrefs.getBaiduChannel();		
		if(StringUtils.isNotEmpty(bc)){
			Logs.info("LYAppContext init","save BaiduChannel:"+bc);
			StatService.setAppChannel(context, bc, true);			
		}else{			
			bc = this.appInfo.baiduChannel;
			if(StringUtils.isNotEmpty(bc)){
				Logs.info("LYAppContext init","mainfest BaiduChannel:"+bc);
				this.sessionPrefs.setBaiduChannel(bc);
				StatService.setAppChannel(context, bc, true);				
			}else{				
				String defaultBC = "no_channel_value";
				Logs.info("LYAppContext init","BaiduChannel -->>"+defaultBC+":");
				StatService.setAppChannel(context, defaultBC, true);				
			}	
		}	
		// The device id is generated once and persisted, so it stays the same across launches. It
		// also becomes appInfo.userToken.
		String du = this.sessionPrefs.getDeviceUuid();
		if (StringUtils.isEmpty(du)){
			du = this.appInfo.generateDeviceUuid(context);
			this.sessionPrefs.setDeviceUuid(du);
		}
		this.appInfo.userToken = du;		

		initHttp();
	}
		
	public BroadcastManager getEventBus(){
		return this.eventBus;
	}

	public Context getContext(){
		return this.context;
	}
	
	/**
	 * Only valid after initAppData has registered the receiver.
	 */
	public void unregisterNetworkReceiver(){
		context.unregisterReceiver(networkReceiver);
	}
		
	/**
	 * 获取实例
	 */
	public static AppContext initialize(Context pContext){
		Logs.error("LYAppContext","initialize");
		// Any previous instance is dropped. Every call therefore builds a fresh AppContext,
		// registers a new receiver and resends the startup requests.
		instance = null;
		if (instance == null){
			instance = new AppContext(pContext);
			instance.initAppData();
		}
		return instance;
	}	
	
	/**
	 * Returns null until initialize has run.
	 */
	public static AppContext getInstance() {
		return instance;
	}
	
	/**
	 * Updates networkAvailable before broadcasting NETWORK_CHANGED, so listeners read the new
	 * value.
	 */
	public void refreshNetworkState(){
		this.networkAvailable = NetworkReceiver.isNetworkAvailable(this.context);
		eventBus.sendBroadcast("NETWORK_CHANGED", 0, null);
	}
	
	/**
	 * App init is always requested. User info is requested only when appInfo already holds a
	 * non-empty session id.
	 */
	public void initHttp(){
		Logs.error("LYAppContext","httpInit");
		ApiRequests.appInit("",this.responseListener);
		if(appInfo.getSessionId()!=null&&appInfo.getSessionId().length()>0){
			ApiRequests.userInfo(appInfo.getSessionId(),this.responseListener);
		}
	}
	
	/**
	 * Stores the session and mobile, then refreshes the profile. InitResponseListener saves the
	 * returned user and broadcasts USER_DATA_CHANGE.
	 */
	public void saveLogin(String mobile,String sessionId){
		appInfo.setSessionId(sessionId);
		sessionPrefs.setMobile(mobile);
		sessionPrefs.setLoginUserName(mobile);
		ApiRequests.userInfo(sessionId,this.responseListener);
	}
	
	/**
	 * Same as saveLogin, except the user-info response goes only to the caller's listener.
	 * InitResponseListener therefore does not store that user.
	 */
	public void saveLoginWithListener(String mobile,String sessionId,SignedRequest.ResponseCallback listener){
		appInfo.setSessionId(sessionId);
		sessionPrefs.setMobile(mobile);
		sessionPrefs.setLoginUserName(mobile);
		ApiRequests.userInfo(sessionId,listener);
	}	
	
	/**
	 * Clears the stored user JSON, the session id and the in-memory user. The saved mobile and
	 * login name are kept.
	 */
	public void clearLogin(){
		sessionPrefs.setUserDataJson("");
		appInfo.setSessionId("");
		appInfo.userData = null;
	}

	public void showFloatingButton(){
		
		windowManager = (WindowManager) context.getSystemService("window");
		WindowManager.LayoutParams wmlp=new WindowManager.LayoutParams();
		// TYPE_SYSTEM_ALERT draws above other apps, which needs the system alert window permission
		// on Android.
		wmlp.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;  
		wmlp.format=PixelFormat.RGBA_8888;	
		// Not focusable and not touch-modal, so touches outside the small button still reach
		// whatever lies beneath it.
		wmlp.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
		wmlp.gravity=Gravity.RIGHT|Gravity.CENTER_VERTICAL;  
		wmlp.x=0;
		wmlp.y=0;
		wmlp.width=WindowManager.LayoutParams.WRAP_CONTENT;  
		wmlp.height =WindowManager.LayoutParams.WRAP_CONTENT;  
		// Removes any earlier button first, so repeated calls leave a single overlay.
		if(floatingView!=null){
			windowManager.removeView(floatingView);
		}
		floatingView = new ImageView(context);
		floatingView.setImageResource(ResourceIds.DrawableIds.ic_launcher);
		windowManager.addView(floatingView, wmlp);
		floatingView.setOnClickListener(this);
		floatingView.setOnLongClickListener(new FloatingLongClickListener(this));
		// A new handler replaces the previous one on each call.
		viewHandler = new FloatingViewHandler(this);
	}
	
	@Override
	public void onClick(View v) {
		if(clickEnabled){
			IntentNavigator.openDebugMessages(context);
		}
		clickEnabled= true;
	}
}
