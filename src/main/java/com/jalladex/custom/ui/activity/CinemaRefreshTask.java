package com.jalladex.custom.ui.activity;

/** 影院图片自动翻页, 每2秒一次 */
class CinemaRefreshTask implements Runnable {

	final CinemaDetailActivity activity;

	CinemaRefreshTask(CinemaDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.headListView.onRefreshComplete();
		activity.handler2.postDelayed(activity.refreshTask, 2000);
	}
}
