/*
 * Keeps the tag-name flow and the stage flow on the same movie. A selection in either flow records
 * the index and mirrors it to the other flow, then restarts a delayed refresh.
 */
package com.jalladex.custom.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import app.res.ResourceIds;
import app.toolkit.Logs;

class MainStageSelectedListener implements AdapterView.OnItemSelectedListener {

	final MainActivity activity;

	MainStageSelectedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedMovieIndex = position;
		// The flow that fired decides which one is mirrored: a tag selection moves the stage, and
		// any other parent moves the tags.
		if (parent.getId() == ResourceIds.ViewIds.main_top_tag_name_flow) {
			activity.stageFlow.setSelection(position);
		} else {
			activity.tagNameFlow.setSelection(position);
		}
		// Removing before re-posting means rapid selections keep pushing the refresh back, so it
		// runs once, 500 ms after the last one.
		activity.handler.removeCallbacks(activity.delayedRefreshRunnable);
		activity.handler.postDelayed(activity.delayedRefreshRunnable, 500L);
		Logs.debug("mOnStageSelectedListener", "mChangeMovieRunnable, 500");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
