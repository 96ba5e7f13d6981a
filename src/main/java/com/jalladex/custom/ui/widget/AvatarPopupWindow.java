/*
 * Full-width, focusable popup inflated from the avatar layout. All three option views share one
 * click handler that passes the clicked view's id to OptionListener. The caller must tell album,
 * camera and cancel apart and dismiss the window, since this class never dismisses itself.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;

/**
 * 设置头像的弹出菜单：相册、拍照、取消，点哪项就把该项的 id 回调给 OptionListener。
 */
public class AvatarPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OptionListener {
		void onAvatarOptionSelected(int viewId);
	}

	private final OptionListener listener;

	public AvatarPopupWindow(Context context, OptionListener listener) {
		// Passing true as the last argument makes the popup focusable, so it receives touches and
		// the back key.
		super(LayoutInflater.from(context).inflate(LayoutIds.layout_set_avatar_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.listener = listener;
		View content = getContentView();
		content.findViewById(ViewIds.set_avatar_album).setOnClickListener(this);
		content.findViewById(ViewIds.set_avatar_camera).setOnClickListener(this);
		content.findViewById(ViewIds.set_avatar_cancel).setOnClickListener(this);
		// 有背景时点窗外才会关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// The listener is used without a null check, so it must be non-null.
		listener.onAvatarOptionSelected(v.getId());
	}
}
