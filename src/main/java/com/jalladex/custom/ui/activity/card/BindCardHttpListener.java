/*
 * Handles the bind-card reply: on success it shows a toast, broadcasts MEMBER_CARD_ADD and asks
 * for fresh user info; on failure it hides the progress indicator and reports the error as a
 * toast.
 */
package com.jalladex.custom.ui.activity.card;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.ui.BaseActivity;

/** 绑定会员卡的回调, 成功后刷新用户信息 */
class BindCardHttpListener implements SignedRequest.ResponseCallback {

	final BindMemberCardActivity activity;

	BindCardHttpListener(BindMemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String url, HttpResult result) {
		if (result.isSuccess()) {
			ToastUtils.show(activity, ResourceIds.StringIds.bind_card_success);
			activity.sendLocalBroadcast("MEMBER_CARD_ADD", 0, null);
			// Progress stays on screen because the user info request continues, with
			// activity.userInfoCallback taking its reply.
			ApiRequests.userInfo(AppContext.getInstance().appInfo.getSessionId(), activity.userInfoCallback);
		} else {
			activity.dismissProgress();
			activity.handleLoadResult(BaseActivity.MODE_TOAST, url, result);
		}
	}
}
