/*
 * Supplies cover-flow label views, one per string in the labels list, each drawn in the text color
 * given at construction. Unlike StageAdapter, which caches the first item's size, each label view
 * is measured on its own, so its layout params fit that label's text.
 */
package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceIds.ViewIds;

import com.jalladex.custom.ui.widget.fancycoverflow.CoverFlowAdapter;
import com.jalladex.custom.ui.widget.fancycoverflow.FancyCoverFlow;

import java.util.List;

public class TopTagAdapter extends CoverFlowAdapter {
	private LayoutInflater inflater;

	private Context context;

	private int textColor;
	private int padding;
	private List<String> labels;

	public TopTagAdapter(Activity context, List<String> labels,
			int textColor){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.labels = labels;
		this.textColor = textColor;
	}

	@Override
	public View getCoverFlowItem(int pos, View conv, ViewGroup parent) {
		View view = inflater.inflate(
				ResourceIds.LayoutIds.layout_top_tag_name,
				null, false);
		TextView textView = (TextView) view
				.findViewById(ViewIds.top_tag_name);
		textView.setTextColor(textColor);
		textView.setText(labels.get(pos));
		LinearLayout ll = (LinearLayout) view;
		// Measuring with unspecified specs after the text is set gives this label's wrapped size.
		// The root must be a LinearLayout or the cast throws.
		ll.measure(0, 0);
		view.setLayoutParams(new FancyCoverFlow.LayoutParams(
				ll.getMeasuredWidth(), ll.getMeasuredHeight()));
		return view;
	}

	// ---------------------------------------------------------------------------
	// ------------------- 处理{@link CoverFlowAdapter}功能  ---------------------
	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int pos) {
		return labels.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Replaces the list that getCount and getItem read; a null list makes getCount throw.
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

}
