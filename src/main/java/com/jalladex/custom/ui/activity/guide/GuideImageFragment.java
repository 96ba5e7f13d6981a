/*
 * One guide page: it shows a drawable resource and, only on the last page, a button that ends the
 * guide through FinishOnClickListener. The factory writes the image id and the last-page flag
 * straight into fields. onSaveInstanceState puts both into the Bundle, so onCreateView can restore
 * them when the fragment is rebuilt.
 */
package com.jalladex.custom.ui.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.res.ResourceIds;

public class GuideImageFragment extends Fragment {

	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_IS_LAST_PIC = "TestFragment:IsLastPic";
	private int content;
	private boolean isLastPic;

	/**
	 * The values go into fields rather than fragment arguments, so after recreation they return
	 * only through the saved Bundle.
	 */
	public static GuideImageFragment newInstance(int content, boolean isLastPic) {
		GuideImageFragment fragment = new GuideImageFragment();

		fragment.content = content;
		fragment.isLastPic = isLastPic;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Values are restored only when KEY_CONTENT is present; otherwise the factory-set values
		// stay.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			content = savedInstanceState.getInt(KEY_CONTENT);
			isLastPic = savedInstanceState.getBoolean(KEY_IS_LAST_PIC);
		}

		View view = inflater.inflate(ResourceIds.LayoutIds.fragment_guide_image, container, false);
		ImageView imageView = (ImageView) view.findViewById(ResourceIds.ViewIds.guide_image_view);
		// content is used as a drawable resource id.
		imageView.setImageResource(content);

		Button btn = (Button) view.findViewById(ResourceIds.ViewIds.guide_btn);
		// Non-last pages use GONE, so the hidden button takes no layout space.
		if (isLastPic) {
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(new FinishOnClickListener(this));
		} else {
			btn.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, content);
		outState.putBoolean(KEY_IS_LAST_PIC, isLastPic);
	}
}
