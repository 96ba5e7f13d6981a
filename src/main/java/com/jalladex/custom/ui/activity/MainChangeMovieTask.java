/*
 * Reads activity.selectedMovieIndex, resetting it to 0 when it lies past the end of playInfos. It
 * then refills the date adapter with that movie's days and shows the first day's schedule when any
 * days exist.
 */
package com.jalladex.custom.ui.activity;

import com.jalladex.custom.net.entity.PlayInfo;

import app.toolkit.Logs;

/** Changes the shown movie once the selection has settled. */
class MainChangeMovieTask implements Runnable {

	final MainActivity activity;

	MainChangeMovieTask(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// For example, with 3 play infos and index 3 the index becomes 0. A null list also resets
		// it before the empty check returns.
		if (activity.playInfos == null || activity.playInfos.size() <= activity.selectedMovieIndex) {
			activity.selectedMovieIndex = 0; // rollback to first movie.
		}
		if (activity.playInfos == null || activity.playInfos.isEmpty()) {
			return;
		}
		Logs.debug("mChangeMovieRunnable", "mSelectedMovieIndex:" + activity.selectedMovieIndex);
		final PlayInfo play = activity.playInfos.get(activity.selectedMovieIndex);
		activity.dateAdapter.clear();
		activity.dateAdapter.setData(play.days);
		activity.dateAdapter.notifyDataSetChanged();
		if (play.days != null && play.days.size() > 0) {
			Logs.debug("mChangeMovieRunnable", "refreshDayShow(0)");
			activity.showDaySchedule(0);
		}
	}
}
