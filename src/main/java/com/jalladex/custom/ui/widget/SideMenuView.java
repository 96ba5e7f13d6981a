/*
 * A side navigation panel that shows the user's name and avatar, the service phone, app version
 * and cache size, and acts on each row through onClick. The constructor inflates the layout, binds
 * views, applies theme colors and fills in data. It then registers for user broadcasts, so
 * onReceive can refill the panel on login, logout or data change. Version checks and cache
 * clearing share the progressDialog field with CheckVersionCallback and ClearCacheRunnable, which
 * call back into dismissDialog and refreshCacheSize.
 */
package com.jalladex.custom.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import broadcast.BroadcastManager;
import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.toolkit.Logs;
import app.toolkit.ToastUtils;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;
import app.util.StringUtils;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.DialogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class SideMenuView extends LinearLayout implements View.OnClickListener, BroadcastManager.OnBroadcastListener {
    
	/**
	 * The hosting activity, used for navigation and toasts; package-visible so the callbacks can
	 * reach it.
	 */
	Activity activity;

	/**
	 * The current waiting dialog, or null before any version check; replaced by checkVersion and
	 * closed through dismissDialog.
	 */
	Dialog progressDialog;
	
	private View topView;

    private View myAccountLayout;
    private View cinemaDescLayout;
    private View promotionLayout;
    private View comingMovieLayout;
    private View orderLayout;
    private View cardLayout;
    private View clearLayout;
    private View checkVersionLayout;
    private View feedbackLayout;
    private View settingColorLayout;

    private View divider;

    private TextView cinemaDescText;
    private TextView promotionText;
    private TextView comingMovieText;
    private TextView orderText;
    private TextView cardText;
    private TextView clearText;
    private TextView clearSizeText;
    private TextView checkVersionText;
    private TextView currentVersionText;
    private TextView feedbackText;
    private TextView settingColorText;

    private TextView contactText;
    private String cinemaContact; // 显示并拨打的客服电话

    private TextView nameText;

    private CircleImageView avatar;

    private LinearLayout contentLayout;

    private BroadcastReceiver userReceiver;

    /**
     * Keeps the Activity because the navigation calls in onClick and onReceive take it.
     */
    public SideMenuView(Activity context) {
        super(context);
        this.activity = context;

        init(context, null);

     // 注册Receiver
     		final BroadcastManager userEvent = AppContext.getInstance().getEventBus();
     		if (userReceiver != null) {
     			userEvent.unregisterReceiver(userReceiver);
     		}
     		userReceiver = userEvent
     				.createReceiver(this);

     		// Listens for four user events; onReceive handles each of them.
     		IntentFilter filter = new IntentFilter();
     		filter.addAction("USER_DATA_CHANGE");
     		filter.addAction("USER_SESSION_INVALID_IN_ACCOUNT");
     		filter.addAction("USER_LOG_OUT");
     		filter.addAction("USER_LOG_IN");
     		userEvent.registerReceiver(userReceiver, filter);
    }

    private void init(Context context, AttributeSet attrs) {
        // Binding and theming must follow the inflate, since both look up child views; initData
        // needs the bound text views.
        addView(LayoutInflater.from(context).inflate(LayoutIds.layout_side_menu, null));

        bindViews();
        applyTheme();
        initData();
    }

    private void initData() {
        cinemaContact = AppContext.getInstance().sessionPrefs.getServicePhone();
        // A missing phone or the literal text "null" falls back to a default number, so the
        // contact row and the dial action in onClick have a number to use.
        if (StringUtils.isEmpty(cinemaContact) || cinemaContact.equals("null")) {
            cinemaContact = "4000000000";
        }
        contactText.setText(getContext().getString(StringIds.cinema_contact) + cinemaContact);

        // Defaults are set first, so a refill after logout, when userData is null, shows the
        // logged-out name and image.
        avatar.setImageResource(DrawableIds.home_swip_icon_image);
        nameText.setText(getContext().getString(StringIds.not_login));

        UserData data = AppContext.getInstance().appInfo.userData;
        if (data != null) {
        	Logs.debug("SideMenuView->initData", "data.nickname:" + data.nickname);
			nameText.setText(data.nickname);

			// The head image is loaded only when an address is given; otherwise the default image
			// stays.
			if (!TextUtils.isEmpty(data.head_img)) {
                ImageLoaderUtil.display(data.head_img, avatar, DrawableIds.home_swip_icon_image);
			}
		}

        refreshCacheSize();

        currentVersionText.setText("V" + AppContext.getInstance().appInfo.versionName);

    }
    
	/**
	 * Recomputes the cache directory's total size and writes it beside the clear-cache title;
	 * ClearCacheRunnable calls it after deleting.
	 */
	public void refreshCacheSize() {
		String size = getCacheSize(getContext().getCacheDir().getAbsolutePath());
		String title = getContext().getString(StringIds.side_menu_clear);
		clearText.setText(title);
		clearSizeText.setText(size);
	}

    /**
     * Looks up each child view of the inflated layout and routes the clickable rows, the contact
     * text and the account header to onClick.
     */
    private void bindViews() {
        topView = findViewById(ViewIds.side_menu_top);

        cinemaDescLayout = findViewById(ViewIds.side_menu_cinema_desc_layout);
        promotionLayout = findViewById(ViewIds.side_menu_promotion_layout);
        comingMovieLayout = findViewById(ViewIds.side_menu_coming_movie_layout);
        orderLayout = findViewById(ViewIds.side_menu_order_layout);
        cardLayout = findViewById(ViewIds.side_menu_card_layout);
        clearLayout = findViewById(ViewIds.side_menu_clear_layout);
        checkVersionLayout = findViewById(ViewIds.side_menu_check_version_layout);
        feedbackLayout = findViewById(ViewIds.side_menu_feedback_layout);
        settingColorLayout = findViewById(ViewIds.side_menu_setting_color_layout);
        
        cinemaDescText = (TextView) findViewById(ViewIds.side_menu_cinema_desc_text);
        promotionText = (TextView) findViewById(ViewIds.side_menu_promotion_text);
        comingMovieText = (TextView) findViewById(ViewIds.side_menu_coming_movie_text);
        orderText = (TextView) findViewById(ViewIds.side_menu_order_text);
        cardText = (TextView) findViewById(ViewIds.side_menu_card_text);
        clearText = (TextView) findViewById(ViewIds.side_menu_clear_text);
        clearSizeText = (TextView) findViewById(ViewIds.side_menu_clear_size_text);
        checkVersionText = (TextView) findViewById(ViewIds.side_menu_check_version_text);
        currentVersionText = (TextView) findViewById(ViewIds.side_menu_current_version_text);
        feedbackText = (TextView) findViewById(ViewIds.side_menu_feedback_text);
        settingColorText = (TextView) findViewById(ViewIds.side_menu_setting_color_text);
        
        contactText = (TextView) findViewById(ViewIds.side_menu_contact);

        divider = findViewById(ViewIds.side_menu_divider);

        avatar = (CircleImageView) findViewById(ViewIds.side_menu_avatar);

        myAccountLayout = findViewById(ViewIds.side_menu_my_account);
        nameText = (TextView) findViewById(ViewIds.side_menu_name);

        cinemaDescLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        comingMovieLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        checkVersionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingColorLayout.setOnClickListener(this);
        contactText.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);

    }

    /**
     * Takes colors from ThemeColors by index for the background and the top bar, and gives six
     * rows a pressed-state background. Text colors are grouped: the name and top three entries
     * share one, the lower rows another, and the size and version labels a secondary one.
     */
    private void applyTheme() {
        int colorToolbar = ThemeColors.getColor(0);
        int colorBg = ThemeColors.getColor(1);
        int colorOrderText = ThemeColors.getColor(17);

        setBackgroundColor(colorBg);
        topView.setBackgroundColor(colorToolbar);

        ThemeColors.applyPressableBackground(orderLayout);
        ThemeColors.applyPressableBackground(cardLayout);
        ThemeColors.applyPressableBackground(clearLayout);
        ThemeColors.applyPressableBackground(checkVersionLayout);
        ThemeColors.applyPressableBackground(feedbackLayout);
        ThemeColors.applyPressableBackground(settingColorLayout);

        int primaryTextColor = ThemeColors.getColor(15);
        int secondaryTextColor = ThemeColors.getColor(14);
        int colorAccent = ThemeColors.getColor(12);

        nameText.setTextColor(primaryTextColor);
        cinemaDescText.setTextColor(primaryTextColor);
        promotionText.setTextColor(primaryTextColor);
        comingMovieText.setTextColor(primaryTextColor);

        orderText.setTextColor(colorOrderText);
        cardText.setTextColor(colorOrderText);
        clearText.setTextColor(colorOrderText);
        clearSizeText.setTextColor(secondaryTextColor);
        checkVersionText.setTextColor(colorOrderText);
        currentVersionText.setTextColor(secondaryTextColor);
        feedbackText.setTextColor(colorOrderText);
        settingColorText.setTextColor(colorOrderText);

        contactText.setTextColor(colorAccent);

        ThemeColors.setMainDividerBackground(divider);
    }

    /**
     * Dispatches by view id. Orders, cards and the account header send a user without a session id
     * to the login screen instead. The card row first checks the nonsupportCard flag and only
     * shows a toast when cards are unsupported.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.side_menu_cinema_desc_layout) {
            IntentNavigator.openCinemaDetail(activity);
        } else if (id == ViewIds.side_menu_promotion_layout) {
            IntentNavigator.openPromotionList(activity);
        } else if (id == ViewIds.side_menu_coming_movie_layout) {
            IntentNavigator.openComingMovies(activity);
        } else if (id == ViewIds.side_menu_order_layout) {
            String session = AppContext.getInstance().appInfo.getSessionId();
            if (StringUtils.isEmpty(session)) {
                IntentNavigator.openLogon(activity, false);
            } else {
                IntentNavigator.openOrderList(activity);
            }
        } else if (id == ViewIds.side_menu_card_layout) {
        	
        	if (AppConfigLoader.nonsupportCard) {
        		ToastUtils.show(activity, activity.getString(StringIds.nonsupport_card));
        	} else {
        	
				String userToken = AppContext.getInstance().appInfo.getSessionId();
				if (StringUtils.isEmpty(userToken)) {
					// 跳转到登录界面
					IntentNavigator.openLogon(activity, false);
				} else {
					IntentNavigator.openMyCardList(activity, false, null);
				}
			}

        } else if (id == ViewIds.side_menu_clear_layout) {
            showClearCacheDialog();
        } else if (id == ViewIds.side_menu_check_version_layout) {
        	checkVersion();
        } else if (id == ViewIds.side_menu_feedback_layout) {
            IntentNavigator.openFeedback(activity);
        } else if (id == ViewIds.side_menu_setting_color_layout) {
            IntentNavigator.openSettingColor(activity);
        } else if (id == ViewIds.side_menu_contact) {
            IntentNavigator.dial(activity, cinemaContact);
        } else if (id == ViewIds.side_menu_my_account) {

            String session = AppContext.getInstance().appInfo.getSessionId();
            if (StringUtils.isEmpty(session)) {
                IntentNavigator.openLogon(activity, false);
            } else {
                IntentNavigator.openUserAccount(activity);
            }
        }
    }

    final Handler handler = new Handler();
    
    Runnable clearCacheRunnable = new ClearCacheRunnable(this);

	/**
	 * Asks for confirmation; the answer goes to ClearCacheCallback, which is given this view.
	 */
	private void showClearCacheDialog() {
		DialogHelper.showConfirmDialog(
				getContext(),
				0,
				getContext().getString(StringIds.warm_tip),
				getContext().getString(StringIds.clear_cache_warning),
				0,
                new ClearCacheCallback(this));
	}
	
	
	/**
	 * One callback instance is reused for every version request.
	 */
	private final SignedRequest.ResponseCallback versionCheckListener = new CheckVersionCallback(
			this);

	/**
	 * Closes any earlier dialog before the field is overwritten, so no old dialog is left on
	 * screen without a reference; CheckVersionCallback closes the new one when the reply arrives.
	 */
	private void checkVersion() {

		dismissDialog();

		progressDialog = DialogHelper
				.showProgressDialog(getContext(),
						getContext().getString(StringIds.check_version_waiting));
		progressDialog.show();
		ApiRequests.appUpdate(versionCheckListener);
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so it can be called on every
	 * reply.
	 */
	final void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Undoes the constructor's registration; until it is called, user broadcasts keep refreshing
	 * this view.
	 */
	public void unregisterReceiver() {
		if (userReceiver != null) {
			AppContext.getInstance().getEventBus().unregisterReceiver(userReceiver);
		}
	}
	
	/**
	 * Login, logout and data-change events just refill the views from the current app state.
	 */
	@Override
	public void onReceive(String action, int status, Bundle data) {
		if (action.equals("USER_DATA_CHANGE")
				|| action.equals("USER_LOG_OUT")
				|| action.equals("USER_LOG_IN")) {
			
			initData();
		} else if (action.equals("USER_SESSION_INVALID_IN_ACCOUNT")) {
			// session过期，这里就需要直接跳转到登录界面，并且清空用户信息
			IntentNavigator.openLogon(activity, false);
			// Login is cleared before initData, so the refill shows the logged-out state.
			AppContext.getInstance().clearLogin();
			
			// 重新显示
			initData();
		}
	}
	
	/**
	 * Deletes the given path itself as well as its contents, so the cache directory passed by
	 * ClearCacheRunnable is removed along with its files.
	 */
	public void deleteFile(String dir) {
		deleteRecursively(new File(dir));
	}

	/**
	 * Depth-first: children are deleted before their directory, since a non-empty directory cannot
	 * be deleted. A path that does not exist is ignored.
	 */
	public void deleteRecursively(File fileOrDirectory) {
		if (!fileOrDirectory.exists()) {
			return;
		}
		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
			return;
		}
		if (fileOrDirectory.isDirectory()) {
			File[] childFiles = fileOrDirectory.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				fileOrDirectory.delete();
				return;
			}
			for (File childFile : childFiles) {
				deleteRecursively(childFile);
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * Returns a formatted size for a file or a whole directory tree; any exception while measuring
	 * leaves size at 0, so the result is "0B".
	 */
	public static String getCacheSize(String path) {
		File file = new File(path);
		long size = 0;
		try {
			if (file.isDirectory()) {
				size = getDirSize(file);
				Logs.debug("获取文件大小", "file.isDirectory()" + size);
			} else {
				size = getFileSize(file);
				Logs.debug("获取文件大小", "file.isNotDirectory()" + size);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.debug("获取文件大小", "获取失败!");
		}
		return formatSize(size);

	}

	/**
	 * Sums file sizes recursively. If listFiles returns null, the loop throws
	 * NullPointerException, which getCacheSize catches.
	 */
	private static long getDirSize(File dir) throws Exception {
		long size = 0;
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果下面还有文件
			if (fileList[i].isDirectory()) {
				size = size + getDirSize(fileList[i]);
			} else {
				size = size + getFileSize(fileList[i]);
			}
		}
		return size;
	}

	/**
	 * Size comes from FileInputStream.available(), and the stream is closed in finally. A missing
	 * file is created empty and counts as 0.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Logs.debug("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * Picks the first unit the size falls below and keeps two decimals: 1536 gives 1536/1024 =
	 * 1.5, shown as "1.50KB"; 500 gives "500.00B"; zero returns "0B" directly.
	 */
	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (size == 0) {
			fileSizeString = "0B";
		} else if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "GB";
		}
		return fileSizeString;
	}
}
