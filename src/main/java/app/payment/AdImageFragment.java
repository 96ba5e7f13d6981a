/*
 * Shows one advertisement image in a fragment. The image URL comes from the "imgUrl" argument read
 * in onCreate. initView later puts a local placeholder drawable in the image view and then hands
 * the URL to ImageLoaderUtil, which falls back to the same drawable when the URL is empty. Clicks
 * go to an AdClickListener built with this fragment. findPosterIndex matches the URL against the
 * shared CinemaDetailActivity.posters list by original_poster_url. The empty base-fragment hooks
 * mean no state is restored, no nav bar is set up and no data is loaded here.
 */
package app.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.ResourceIds;
import app.toolkit.Logs;
import app.util.ImageLoaderUtil;

import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.activity.CinemaDetailActivity;
import com.jalladex.custom.ui.widget.navigation.NavBarLayout;

public class AdImageFragment extends BaseFragment {

	private ImageView adImageView;
	private String imageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them imageUrl stays null, and display below then shows
		// only the placeholder.
		if (getArguments() != null) {
			imageUrl = getArguments().getString("imgUrl");
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.fragment_simple_image;
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container, View view) {
		adImageView = (ImageView) view.findViewById(ResourceIds.ViewIds.simple_image_view);
		// The placeholder is set first so the view shows something before, or without, a network
		// load.
		adImageView.setImageResource(ResourceIds.DrawableIds.home_ad_image);
		Logs.debug("", imageUrl);
		ImageLoaderUtil.display(imageUrl, adImageView, ResourceIds.DrawableIds.home_ad_image);
		adImageView.setOnClickListener(new AdClickListener(this));
	}

	/**
	 * 查找当前图片在影院海报列表中的索引
	 */
	final int findPosterIndex() {
		// Returns 0 both when the first poster matches and when none matches. The loop does not
		// stop at a match, so with repeated URLs the last matching index is returned.
		int index = 0;
		for (int i = 0; i < CinemaDetailActivity.posters.size(); i++) {
			if (imageUrl.equals(CinemaDetailActivity.posters.get(i).original_poster_url)) {
				index = i;//找到图片的索引位置
			}
		}
		return index;
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
	}

	@Override
	protected void bindNavBar(NavBarLayout navBar) {
	}

	@Override
	protected void bindListeners() {
	}

	@Override
	protected void loadData() {
	}
}
