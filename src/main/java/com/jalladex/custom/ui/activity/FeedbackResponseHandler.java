/*
 * Finishes a feedback submission. On success a confirmation toast is shown and the activity
 * closes. On failure the error is reported as a toast and the activity stays open.
 */
package com.jalladex.custom.ui.activity;

import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import com.jalladex.custom.ui.BaseActivity;

class FeedbackResponseHandler implements SignedRequest.ResponseCallback {

	final FeedbackActivity activity;

	FeedbackResponseHandler(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		activity.dismissProgress();
		if (result.isSuccess()) {
			ToastUtils.show(activity, ResourceIds.StringIds.feedback_success);
			activity.finish();
		} else {
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, result);
		}
	}
}
