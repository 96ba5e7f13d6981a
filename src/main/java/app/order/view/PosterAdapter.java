/*
 * RecyclerView adapter showing one small poster image per PosterData. Each row's position is
 * stored as its view tag, so the one adapter-level click handler can tell MovieDetailActivity
 * which stage image to preview. setPosters swaps the list without notifying, and toJson serialises
 * the current list.
 */
package app.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;
import app.util.ImageLoaderUtil;
import app.util.JsonUtil;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.activity.MovieDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个电影介绍图的适配器
 */
public class PosterAdapter extends RecyclerView.Adapter<PosterAdapter.PosterViewHolder>
		implements View.OnClickListener {
	private LayoutInflater inflater;
	private Context context;

	private List<PosterData> posters = new ArrayList<PosterData>();

	public PosterAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public PosterViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createPosterViewHolder(parent, viewType);
	}

	public PosterViewHolder createPosterViewHolder(ViewGroup parent,
			int viewType) {
		View view = null;
		view = inflater.inflate(LayoutIds.list_item_movie_detail_stage,
				null, false);
		// The adapter itself is the click listener for every row, telling rows apart by the
		// position tag set in bindPosterViewHolder.
		view.setOnClickListener(this);
		return new PosterViewHolder(view);
	}

	@Override
	public void onBindViewHolder(PosterViewHolder holder, int position) {
		bindPosterViewHolder(holder, position);
	}

	public void bindPosterViewHolder(PosterViewHolder holder, int pos) {
		// The position is re-tagged on every bind so a recycled view reports its current position
		// when clicked.
		holder.itemView.setTag(pos);
		PosterData poster = posters.get(pos);
		// 加载电影海报
		ImageLoaderUtil.display(poster.small_poster_url,
				holder.posterImage, DrawableIds.home_poster_image);
	}

	@Override
	public int getItemCount() {
		return posters.size();
	}

	public static class PosterViewHolder extends RecyclerView.ViewHolder {
		public ImageView posterImage;

		public PosterViewHolder(View itemView){
			super(itemView);
			// The pressable background is applied once per holder, at creation.
			ThemeColors.applyPressableBackground(itemView);
			this.posterImage = (ImageView) itemView
					.findViewById(ViewIds.movie_detail_stage_img);
		}
	}

	/**
	 * Casts the context to MovieDetailActivity, so the adapter must be built with that activity as
	 * its context or a click throws ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		((MovieDetailActivity) context)
				.openStagePreview((Integer) v.getTag());
	}

	public void setPosters(List<PosterData> posters) {
		this.posters = posters;
	}

	public String toJson() {
		return JsonUtil.toJson(posters);
	}
}
