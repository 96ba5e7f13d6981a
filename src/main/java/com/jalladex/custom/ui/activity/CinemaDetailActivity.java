/*
 * Shows one cinema's details as a list of label/value rows under a swipeable photo header.
 * initData reads the current cinema id from session prefs, shows progress and requests the cinema
 * info with netCallback; onRetryAction repeats that same request. addInfoItems and loadPosters
 * turn the loaded cinemaData into infoItems for CinemaAdapter, and into header fragments plus
 * entries in the shared static posters list. Each time the screen resumes, refreshTask is posted
 * to run 2000 ms later, and it is cancelled on pause. The static helpers at the end map between
 * ASCII and full-width characters.
 */
package com.jalladex.custom.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.payment.AdImageFragment;
import app.res.ResourceIds;
import app.toolkit.Logs;
import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.InfoItem;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.FeatureInfo;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.pagedheadlistview.PagedHeadListView;
import com.jalladex.custom.ui.widget.pagedheadlistview.utils.PageTransformerTypes;

import java.util.ArrayList;
import java.util.List;

public class CinemaDetailActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before refreshTask runs after each onResume.
	 */
	private static final int REFRESH_DELAY = 2000;

	CinemaAdapter adapter;

	CinemaData cinemaData;

	/**
	 * Static, so it outlives this activity and is shared by every instance; loadPosters clears it
	 * before adding, so it holds the photos of the cinema loaded most recently.
	 */
	public static List<PosterData> posters = new ArrayList<PosterData>();

	PagedHeadListView headListView;

	private LayoutInflater inflater;

	private String cinemaId;

	final Handler refreshHandler = new Handler();

	/**
	 * Backing list for CinemaAdapter; getCount and getView read it directly by position.
	 */
	List<InfoItem> infoItems = new ArrayList<InfoItem>();

	Runnable refreshTask = new CinemaRefreshTask(this);

	private SignedRequest.ResponseCallback netCallback = new CinemaDetailResponseHandler(this);

	private AdapterView.OnItemClickListener itemClickListener = new CinemaDetailItemClickListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_cinema_detail;
	}

	@Override
	protected void initViews() {
		// Kept for CinemaAdapter.getView, which inflates every row with it.
		inflater = LayoutInflater.from(this);
		headListView = (PagedHeadListView) findViewById(ResourceIds.ViewIds.cinema_detail_list);

		headListView.setIndicatorBgColor(ThemeColors.getColor(3));
		headListView.setIndicatorColor(ThemeColors.getColor(0));

		headListView.setHeaderOffScreenPageLimit(4);
		headListView.setHeaderPageTransformer(PageTransformerTypes.ACCORDION);
	}

	@Override
	protected void initData() {
		// The adapter is attached before the request, so the list starts empty (getCount is 0)
		// until infoItems is filled.
		adapter = new CinemaAdapter();
		headListView.setAdapter(adapter);
		// getCinema() must return a non-null cinema here, or reading id throws.
		cinemaId = AppContext.getInstance().sessionPrefs.getCinema().id;
		showDefaultProgress();
		ApiRequests.cinemaInfo(cinemaId, netCallback);
		headListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.cinema_detail_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-armed on every resume; onPause removes it, so pausing within 2000 ms cancels that
		// run.
		refreshHandler.postDelayed(refreshTask, REFRESH_DELAY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		refreshHandler.removeCallbacks(refreshTask);
	}

	/**
	 * Appends rows without clearing infoItems, in a fixed order: address and phone always, even if
	 * empty; then notice, bus line and subway only when non-empty; then one row per feature. For
	 * example, a cinema with an empty subway and two features yields 6 rows. A null cinemaData
	 * adds nothing.
	 */
	final void addInfoItems() {
		if (cinemaData == null)
			return;
		infoItems.add(new InfoItem("地址", cinemaData.address));
		infoItems.add(new InfoItem("联系电话", cinemaData.phone));
		if (!TextUtils.isEmpty(cinemaData.notice))
			infoItems.add(new InfoItem("影院公告", cinemaData.notice));
		if (!TextUtils.isEmpty(cinemaData.bus_line))
			infoItems.add(new InfoItem("路线", cinemaData.bus_line));
		if (!TextUtils.isEmpty(cinemaData.subway))
			infoItems.add(new InfoItem("地铁", cinemaData.subway));
		// A null or empty feature list ends here, after the fixed rows.
		if (cinemaData.feature_info == null || cinemaData.feature_info.isEmpty())
			return;
		for (FeatureInfo info : cinemaData.feature_info) {
			infoItems.add(new InfoItem(info.feature_name, info.feature_desc));
		}
	}

	@Override
	public void onRetryAction(String retryUrl) {
		super.onRetryAction(retryUrl);
		showDefaultProgress();
		ApiRequests.cinemaInfo(cinemaId, netCallback);
	}

	final void loadPosters() {
		// Header pages are built only for a non-null cinema with at least one photo URL; otherwise
		// the header is hidden.
		if ((cinemaData != null) && (cinemaData.photo != null) && (cinemaData.photo.length > 0)) {
			posters.clear();
			Logs.error("", "mCinemaData!=null");
			for (String info : cinemaData.photo) {
				PosterData poster = new PosterData();
				poster.original_poster_url = info;
				posters.add(poster);
				Logs.error("", "info:" + info);
				// Each URL becomes both a PosterData in posters and one header page, added in the
				// same order.
				headListView.addHeaderFragment(newPhotoFragment(info));
			}
		} else {
			Logs.error("", "mCinemaData ==null");
			newPhotoFragment("null");
			headListView.hideHeader();
		}
	}

	/**
	 * Passes the image URL to the fragment through its arguments, under the key "imgUrl".
	 */
	static AdImageFragment newPhotoFragment(String path) {
		AdImageFragment fragment = new AdImageFragment();
		Bundle args = new Bundle();
		args.putSerializable("imgUrl", path);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The itemView field inherited from RecyclerView.ViewHolder holds the inflated row that
	 * CinemaAdapter.getView returns.
	 */
	class InfoViewHolder extends RecyclerView.ViewHolder {
		private TextView keyView;
		private TextView valueView;
		private View dividerView;

		public InfoViewHolder(View itemView) {
			super(itemView);
			// findViews must run before applyTheme, which colours the views that findViews looks
			// up.
			findViews();
			applyTheme();
		}

		private void findViews() {
			itemView.setBackgroundColor(ThemeColors.getColor(1));
			keyView = (TextView) itemView.findViewById(ResourceIds.ViewIds.cinema_detail_key);
			valueView = (TextView) itemView.findViewById(ResourceIds.ViewIds.cinema_detail_content);
			dividerView = itemView.findViewById(ResourceIds.ViewIds.cinema_detail_divider);
		}

		private void applyTheme() {
			keyView.setTextColor(ThemeColors.getDefaultTextColor());
			valueView.setTextColor(ThemeColors.getColor(14));
			ThemeColors.setMainDividerBackground(dividerView);
		}

		private void bind(String key, String value) {
			keyView.setText(key + "：");
			valueView.setText(value);
		}

		public void hideDivider() {
			dividerView.setVisibility(View.GONE);
		}
	}

	class CinemaAdapter extends BaseAdapter {
		private CinemaAdapter() {
		}

		@Override
		public int getCount() {
			return infoItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView reads rows from infoItems by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and themed on every call; convertView is not reused.
			CinemaDetailActivity.InfoViewHolder holder = new CinemaDetailActivity.InfoViewHolder(inflater.inflate(ResourceIds.LayoutIds.layout_cinema_detail, null, false));
			InfoItem item = infoItems.get(position);
			holder.bind(item.getKey(), item.getValue());

			// Only the last row loses its divider: with 5 items, position 4 hides it.
			if (position == infoItems.size() - 1)
				holder.hideDivider();

			return holder.itemView;
		}
	}

	// Converts spaces and printable ASCII characters to their full-width forms.
	public static String toFullWidth(String src) {
		// Works on a char copy. For example, in "A1 ", 'A' (65) becomes 65313, '1' (49) becomes
		// 65297 and the space becomes 12288. Control characters below 32, and characters from 127
		// up, are kept as they are.
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = (char) 12288;
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	// Converts full-width spaces and characters back to their ASCII forms.
	public static String toHalfWidth(String src) {
		// Reverses toFullWidth over the same ranges: subtracting 65248 from 65281..65374 gives
		// 33..126, so 65281 becomes '!' (33). 12288 becomes a plain space.
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {

				c[i] = (char) 32;
			} else if ((c[i] > 65280) && (c[i] < 65375)) {

				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// Converts all spaces, but only the first printable ASCII character, to full width.
	public static String toFullWidthFirst(String src) {
		// isFirst turns off after the first non-space ASCII character is widened. For example, in
		// "ab c" only 'a' is widened, 'b' and 'c' stay as they are, and the space is still
		// widened.
		boolean isFirst = true;
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (isFirst && (c[i] > 32) && (c[i] < 127)) {

				c[i] = (char) (c[i] + 65248);
				isFirst = false;
			}
		}
		return new String(c);
	}
}
