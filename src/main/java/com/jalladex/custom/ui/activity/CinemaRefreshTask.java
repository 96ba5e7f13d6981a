package com.jalladex.custom.ui.activity;

/** 每2秒收起下拉刷新头: 本页不处理刷新, 拉下后由此收起 */
class CinemaRefreshTask implements Runnable {

	final CinemaDetailActivity activity;

	CinemaRefreshTask(CinemaDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.headListView.onRefreshComplete();
		// Reposts itself every 2000 ms until it is removed from refreshHandler.
		activity.refreshHandler.postDelayed(activity.refreshTask, 2000);
	}
}
