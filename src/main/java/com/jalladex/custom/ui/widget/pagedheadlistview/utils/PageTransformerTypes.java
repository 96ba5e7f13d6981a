/*
 * Page transformations for the paged header, each an enum constant overriding transformPage.
 */
package com.jalladex.custom.ui.widget.pagedheadlistview.utils;

import android.view.View;

/**
 * 头部翻页时页面的变换方式。
 */
public enum PageTransformerTypes {
	/** 手风琴：翻走的页向外侧边缘收拢，翻入的页从边缘展开 */
	ACCORDION {
		@Override
		public void transformPage(View page, float position) {
			// Clamping keeps pages further than one position fully collapsed. At -0.25 a page
			// keeps 75% of its width, pinned at its left edge.
			float p = Math.max(-1f, Math.min(1f, position));
			page.setPivotX(p < 0 ? 0 : page.getWidth());
			page.setScaleX(1f - Math.abs(p));
		}
	};

	/** position: 页面相对当前页的位置，0 当前页，-1 左边一页，1 右边一页 */
	public abstract void transformPage(View page, float position);
}
