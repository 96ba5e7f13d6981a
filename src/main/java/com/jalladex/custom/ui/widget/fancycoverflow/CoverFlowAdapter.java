/*
 * Adapter base for the cover flow that routes every view request to getCoverFlowItem, which
 * subclasses implement; getView is final so that route cannot be bypassed.
 */
package com.jalladex.custom.ui.widget.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * {@link FancyCoverFlow} 的适配器：子类只需提供每一项的视图。
 */
public abstract class CoverFlowAdapter extends BaseAdapter {

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
