package com.jalladex.custom.ui.activity;

class MainShowDayTask implements Runnable {

	final MainDateSelectedListener outer;
	/**
	 * Tab position from DateAdapter, passed to showDaySchedule unchanged.
	 */
	final int index;

	MainShowDayTask(MainDateSelectedListener callback, int index){
		this.outer = callback;
		this.index = index;
	}
	
	@Override
	public void run() {
		outer.activity.showDaySchedule(index);
	}
}
