/*
 * Base adapter that flattens sections into ListView rows: each section gives one header row
 * followed by its items. Subclasses answer in (section, position) terms; this class maps flat
 * positions to those coordinates by walking the section counts from the start on every call.
 */
package com.jalladex.common.viewsupport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组适配器：把各组摊平成 ListView 的行，每组先是一行组头，后面是该组的各项。
 * 子类只按（组，组内位置）提供数据和视图。
 */
public abstract class SectionedListAdapter extends BaseAdapter {

	/**
	 * View types reported to ListView, so headers and items are recycled separately and each
	 * convertView matches its row's kind.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * Each section adds one header row: sections of 2, 0 and 3 items give 3 + 1 + 4 = 8 rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	/** 行所在的组，超出范围为 -1 */
	int getSectionForPosition(int position) {
		// With counts 2, 0, 3 the running ends are 3, 4, 8; row 3 is the empty section 1's header,
		// and rows from 8 on give -1.
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			start += getCountForSection(s) + 1;
			if (position < start) {
				return s;
			}
		}
		return -1;
	}

	/** 行在组内的位置，组头行为 -1 */
	int getPositionInSection(int position) {
		// The header is the first row of a section, so it maps to -1 and items count from 0; rows
		// past the end also give -1.
		int start = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			int end = start + getCountForSection(s) + 1;
			if (position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	boolean isSectionHeader(int position) {
		return getPositionInSection(position) < 0;
	}

	/**
	 * Header rows have no data item and return null.
	 */
	@Override
	public Object getItem(int position) {
		int inSection = getPositionInSection(position);
		return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
	}

	@Override
	public long getItemId(int position) {
		int inSection = getPositionInSection(position);
		// Header rows use their flat position as the id.
		return inSection < 0 ? position : getItemId(getSectionForPosition(position), inSection);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	/**
	 * Rows past the end would reach getItemView with section -1, so callers must stay within
	 * getCount.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSection(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}
}
