/*
 * Lists upcoming movies in a RecyclerView, one row per MovieData, and reports a tapped row's movie
 * to an optional listener. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindItem. Creation registers the adapter as each row's click listener, and binding stores the
 * row's movie in the item view's tag, which onClick reads back. The list starts empty and is
 * replaced whole by setMovies.
 */
package app.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;
import app.util.ImageLoaderUtil;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MovieData;

import java.util.ArrayList;
import java.util.List;

public class ComingMovieAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<MovieData> movies;
    private LayoutInflater inflater;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private ComingMovieAdapter.OnMovieClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return createHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The cast holds because onCreateViewHolder builds every holder through createHolder.
        bindItem((ComingMovieViewHolder) holder, index);
    }

    public ComingMovieAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Starts empty so getItemCount works before setMovies is called.
        this.movies = new ArrayList<>();
    }

    public static interface OnMovieClickListener {
        void onMovieClick(MovieData data);
    }

    public void setOnMovieClickListener(ComingMovieAdapter.OnMovieClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onMovieClick((MovieData) view.getTag());
        }
    }

    public ComingMovieAdapter.ComingMovieViewHolder createHolder(ViewGroup group, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row keeps its layout
        // parameters while RecyclerView does the attaching.
        View v = inflater.inflate(LayoutIds.list_item_coming_movie, group, false);
        ComingMovieViewHolder holder = new ComingMovieViewHolder(v);

        // One shared listener serves every row; the tag tells rows apart.
        holder.itemView.setOnClickListener(this);

        return holder;
    }

    public void bindItem(ComingMovieAdapter.ComingMovieViewHolder holder, int index) {
        MovieData movie = this.movies.get(index);

        // Set on each bind because holders are recycled across positions.
        holder.itemView.setTag(movie);

        holder.bind(movie);
    }

    @Override
    public int getItemCount() {
        return this.movies.size();
    }

    public void setMovies(List<MovieData> movies) {
        // The list is used as given and no change notification is sent, so the caller must trigger
        // the refresh.
        this.movies = movies;
    }

    /**
     * Finds and themes its views once per inflated row; bind only sets data.
     */
    public static class ComingMovieViewHolder extends RecyclerView.ViewHolder {
        private TextView leftTimeText;
        private ImageView leftIcon;
        private View leftTop;
        private View leftBottom;
        private ImageView stageIcon;
        private TextView nameText;
        private TextView timeHeadText;
        private TextView timeText;
        private TextView directorHeadText;
        private TextView castHeadText;
        private TextView directorText;
        private TextView castText;
        private TextView typeText;
        private View dividerView;

        public ComingMovieViewHolder(View v) {
            super(v);

            initViews();
            applyTheme();
        }

        private void initViews() {
            leftTimeText = (TextView) itemView.findViewById(ViewIds.coming_movie_left_time);
            leftIcon = (ImageView) itemView.findViewById(ViewIds.coming_movie_left_icon);
            leftTop = itemView.findViewById(ViewIds.coming_movie_left_top);
            leftBottom = itemView.findViewById(ViewIds.coming_movie_left_bottom);
            stageIcon = (ImageView) itemView.findViewById(ViewIds.coming_movie_stage);
            nameText = (TextView) itemView.findViewById(ViewIds.coming_movie_name);
            timeHeadText = (TextView) itemView.findViewById(ViewIds.coming_movie_time_head);
            timeText = (TextView) itemView.findViewById(ViewIds.coming_movie_time);
            directorHeadText = (TextView) itemView.findViewById(ViewIds.coming_movie_director_head);
            directorText = (TextView) itemView.findViewById(ViewIds.coming_movie_director);
            castHeadText = (TextView) itemView.findViewById(ViewIds.coming_movie_cast_head);
            castText = (TextView) itemView.findViewById(ViewIds.coming_movie_cast);
            typeText = (TextView) itemView.findViewById(ViewIds.coming_movie_type);
            dividerView = itemView.findViewById(ViewIds.coming_movie_divider);

        }

        private void applyTheme() {
            nameText.setTextColor(ThemeColors.getDefaultTextColor());

            int textColor = ThemeColors.getColor(14);
            timeHeadText.setTextColor(textColor);
            timeText.setTextColor(textColor);
            directorHeadText.setTextColor(textColor);
            directorText.setTextColor(textColor);
            castHeadText.setTextColor(textColor);
            castText.setTextColor(textColor);
            typeText.setTextColor(textColor);

            ThemeColors.setMainDividerBackground(dividerView);

            leftTop.setBackgroundColor(ThemeColors.getColor(4));
            leftBottom.setBackgroundColor(ThemeColors.getColor(4));
        }

        public void bind(MovieData data) {
            // The poster placeholder shows until the image has loaded.
            ImageLoaderUtil.display(data.movie_img_url, stageIcon, DrawableIds.home_poster_image);

            nameText.setText(data.movie_name);

            // An empty show date clears the text so a recycled row doesn't keep an old date; any
            // other value is formatted by DateAdapter.
            if (!data.movie_show_date.equals(""))
                timeText.setText(DateAdapter.format(itemView.getContext(), data.movie_show_date));
            else
                timeText.setText("");
            directorText.setText(data.movie_director);
            castText.setText(data.movie_cast);
            typeText.setText(data.movie_format);
        }
    }
}
