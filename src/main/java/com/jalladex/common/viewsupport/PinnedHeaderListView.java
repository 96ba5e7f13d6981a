/*
 * ListView for a SectionedListAdapter that draws the header of the topmost visible section pinned
 * at the top, pushes it up as the next section's header arrives, and maps clicks to section and
 * in-section positions. setAdapter keeps the sectioned adapter and a data observer; dispatchDraw
 * builds, measures and lays out the pinned header view by hand and caches it per section until the
 * data or the adapter changes.
 */
package com.jalladex.common.viewsupport;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器为 SectionedListAdapter，最上面那一组的组头固定画在列表顶部，
 * 下一组的组头上来时把它推上去；点击回调给出组号和组内位置。
 */
public class PinnedHeaderListView extends ListView {

	/** 点击回调：点到项时给出（组，组内位置），点到组头时回调 onSectionClick */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * Turns a raw list click into section coordinates through the list's own adapter, so it
		 * works only when attached to a PinnedHeaderListView.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			PinnedHeaderListView list = (PinnedHeaderListView) parent;
			SectionedListAdapter adapter = list.sectionedAdapter;
			// Subtracts list header views, so clicks on those, or on footer rows past getCount,
			// fall outside the range below and are ignored.
			int position = rawPosition - list.getHeaderViewsCount();
			if (adapter == null || position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			int inSection = adapter.getPositionInSection(position);
			// A negative in-section position marks a header row: with sections of 2 and 3 items,
			// row 3 is the second header and goes to onSectionClick.
			if (inSection < 0) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, inSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}

	/**
	 * Null when the adapter set is not a SectionedListAdapter; nothing is then pinned and item
	 * clicks are ignored.
	 */
	private SectionedListAdapter sectionedAdapter;
	/**
	 * View drawn by hand, never added as a child; it is reused as convertView when the section
	 * changes.
	 */
	private View pinnedHeader;
	/**
	 * Section the cached header shows; -1 forces a rebuild on the next draw.
	 */
	private int pinnedSection = -1;

	/** 数据变了，固定组头重新取 */
	private final DataSetObserver headerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any change to the data may change sections, so the header is fetched again on the
			// next draw.
			pinnedSection = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedSection = -1;
		}
	};

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter's observer is removed first so its later changes no longer reset the
		// pinned header.
		if (sectionedAdapter != null) {
			sectionedAdapter.unregisterDataSetObserver(headerObserver);
		}
		sectionedAdapter = adapter instanceof SectionedListAdapter ? (SectionedListAdapter) adapter : null;
		if (sectionedAdapter != null) {
			sectionedAdapter.registerDataSetObserver(headerObserver);
		}
		// The old header view may belong to another adapter's layout, so it is dropped rather than
		// reused.
		pinnedHeader = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first so that the pinned header paints over them.
		super.dispatchDraw(canvas);
		SectionedListAdapter adapter = sectionedAdapter;
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Nothing is pinned with no sectioned adapter, no rows, the list header views at the top,
		// or a zero width.
		if (adapter == null || getChildCount() == 0 || first < 0 || first >= adapter.getCount() || width <= 0) {
			return;
		}
		int section = adapter.getSectionForPosition(first);
		if (section != pinnedSection || pinnedHeader == null) {
			pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
			pinnedSection = section;
			// The header is not a child, so it is measured at exact content width with free height
			// and laid out here by hand.
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		}
		int headerHeight = pinnedHeader.getHeight();
		int top = getPaddingTop();
		// 下一组的组头顶上来时，把固定的组头往上推
		if (getChildCount() > 1 && first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1)) {
			int nextTop = getChildAt(1).getTop();
			// With a header 40px high, top padding 0 and the next header row at 25px, top becomes
			// -15 and the header slides up 15px.
			if (nextTop < top + headerHeight) {
				top = nextTop - headerHeight;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		// Clipping to the header's bounds keeps its drawing from spilling onto the rows below.
		canvas.clipRect(0, 0, width, headerHeight);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
