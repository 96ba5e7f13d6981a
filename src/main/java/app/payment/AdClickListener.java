/*
 * Opens the full-size preview of the cinema posters when an ad image is tapped, starting at the
 * index the owning fragment reports.
 */
package app.payment;

import android.view.View;

import app.util.IntentNavigator;
import app.util.JsonUtil;

import com.jalladex.custom.ui.activity.CinemaDetailActivity;

class AdClickListener implements View.OnClickListener {
	final AdImageFragment adFragment;

	AdClickListener(AdImageFragment adImageFragment) {
		super();
		this.adFragment = adImageFragment;
	}

	/**
	 * 点击图片进入大图预览
	 */
	@Override
	public void onClick(View v) {
		// The static poster list is read and serialized to JSON at click time, not when the
		// listener is built.
		IntentNavigator.openStagePreview(adFragment.getActivity(), "影院图片", adFragment.findPosterIndex(), JsonUtil.toJson(CinemaDetailActivity.posters));
	}
}
