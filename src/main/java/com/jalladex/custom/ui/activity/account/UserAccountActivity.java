package com.jalladex.custom.ui.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.util.ImageLoaderUtil;
import app.util.IntentNavigator;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.UserData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.DialogHelper;
import com.jalladex.custom.ui.widget.AvatarPopupWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** 我的账户 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that tell the album and camera results apart in onActivityResult.
	 */
	private static final int REQUEST_ALBUM = 21;
	private static final int REQUEST_CAMERA = 22;
	/**
	 * Side length in pixels of the square avatar that is uploaded.
	 */
	private static final int AVATAR_SIZE = 200;
	private View avatarLayout;
	private View nameLayout;
	private View pwdLayout;
	private View mobileLayout;
	private TextView nameText;
	private TextView mobileText;
	private TextView logoutButton;
	ImageView mAvatarView;
	AvatarPopupWindow mAvatarPopup;
	/**
	 * Receives the avatar upload result.
	 */
	SignedRequest.ResponseCallback responseListener = new UserAccountResponseListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_user_account;
	}

	@Override
	protected void initViews() {
		avatarLayout = findViewById(ResourceIds.ViewIds.my_account_avatar_layout);
		nameLayout = findViewById(ResourceIds.ViewIds.my_account_name_layout);
		pwdLayout = findViewById(ResourceIds.ViewIds.my_account_pwd_layout);
		mobileLayout = findViewById(ResourceIds.ViewIds.my_account_mobile_layout);
		mAvatarView = (ImageView) findViewById(ResourceIds.ViewIds.my_account_avatar_value);
		nameText = (TextView) findViewById(ResourceIds.ViewIds.my_account_name_value);
		mobileText = (TextView) findViewById(ResourceIds.ViewIds.my_account_mobile_value);
		logoutButton = (TextView) findViewById(ResourceIds.ViewIds.my_account_logout);
		avatarLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		mAvatarPopup = new AvatarPopupWindow(this, new AvatarPickerListener(this));
		// Restores full opacity on any dismissal, including back or an outside tap, so the dimming
		// from onClick never stays.
		mAvatarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		ThemeColors.applyMainButton(logoutButton);
		nameText.setTextColor(ThemeColors.getDefaultTextColor());
		mobileText.setTextColor(ThemeColors.getDefaultTextColor());
	}

	@Override
	protected void initData() {
		UserData user = AppContext.getInstance().appInfo.userData;
		// Without user data, the fields keep their layout defaults.
		if (user != null) {
			ImageLoaderUtil.display(user.head_img, mAvatarView, ResourceIds.DrawableIds.home_swip_icon_image);
			nameText.setText(user.nickname);
			mobileText.setText(user.mobile);
		}
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.my_account_title);
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Sent after the name or mobile changes, so this page refreshes its fields.
		filter.addAction("USER_DATA_CHANGE");
	}

	@Override
	public void onReceive(String action, int errorCode, Bundle data) {
		if (action.equals("USER_DATA_CHANGE")) {
			initData();
		} else {
			super.onReceive(action, errorCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.ViewIds.my_account_avatar_layout) {
			mAvatarPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			// Dimmed after the popup is shown. The dismiss listener sets it back to 1.0.
			setWindowAlpha(0.5f);
		} else if (id == ResourceIds.ViewIds.my_account_name_layout) {
			IntentNavigator.openUpdateName(this);
		} else if (id == ResourceIds.ViewIds.my_account_pwd_layout) {
			IntentNavigator.openResetPassword(this);
		} else if (id == ResourceIds.ViewIds.my_account_mobile_layout) {
			IntentNavigator.openCheckOldMobile(this);
		} else if (id == ResourceIds.ViewIds.my_account_logout) {
			// Logout happens only from the confirm dialog, through UserAccountDialogListener.
			DialogHelper.showConfirmDialog(this, 0, getString(ResourceIds.StringIds.warm_tip), getString(ResourceIds.StringIds.logout_warning), 0, new UserAccountDialogListener(this));
		}
	}

	// 从相册选择头像
	final void pickFromAlbum() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
	}

	// 拍照作为头像
	final void takePhoto() {
		// Without EXTRA_OUTPUT, the camera returns only a small bitmap in the "data" extra.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	// 弹出窗口时调暗背景
	final void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results change nothing.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		if (requestCode == REQUEST_ALBUM && data.getData() != null) {
			try {
				// On IOException the bitmap stays null, and nothing is shown or uploaded.
				bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap != null) {
			// 居中裁成正方形再缩小
			int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Example: 640x480 gives size 480, left offset 80 and top offset 0. This is then
			// scaled to 200x200.
			bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
			bitmap = Bitmap.createScaledBitmap(bitmap, AVATAR_SIZE, AVATAR_SIZE, true);
			// The preview changes before the upload result is known.
			mAvatarView.setImageBitmap(bitmap);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			showDefaultProgress();
			// NO_WRAP keeps the Base64 text on a single line with no line breaks.
			ApiRequests.uploadHeadImage(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), responseListener);
		}
	}
}
