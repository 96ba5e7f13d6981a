/*
 * Holds the views of one date tab in a RecyclerView list and switches it between a normal and a
 * highlighted look. The constructor finds the text, triangle and divider views, starts the tab
 * unhighlighted and tags the item view with this holder. bind then fills in the formatted date and
 * position, and setHighlighted toggles the triangle and text color.
 */
package app.order.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;
import com.jalladex.custom.color.ThemeColors;

public class DateTab extends RecyclerView.ViewHolder {

    public TextView dateText;

    public View divider;

    private View triangle;

    public int position;

    public String date;

    public DateTab(int position, View itemView) {
        super(itemView);
        this.position = position;
        // Storing the holder as the tag lets code that only has the item view get back to this
        // tab.
        itemView.setTag(this);
        dateText = (TextView) itemView.findViewById(ResourceIds.ViewIds.list_item_main_date_text);
        triangle = itemView.findViewById(ResourceIds.ViewIds.list_item_main_date_triangle);
        divider = itemView.findViewById(ResourceIds.ViewIds.list_item_main_date_divider);

        // The tab starts in the same state that setHighlighted(false) leaves it in.
        triangle.setVisibility(View.INVISIBLE);
        dateText.setTextColor(ThemeColors.getColor(14));
        itemView.setBackgroundColor(ThemeColors.getColor(2));
        ThemeColors.setVerticalDivider(divider);
    }

    public void setHighlighted(boolean selected) {
        if (selected) {
            triangle.setVisibility(View.VISIBLE);
            dateText.setTextColor(ThemeColors.getColor(11));
        } else {
            triangle.setVisibility(View.INVISIBLE);
            dateText.setTextColor(ThemeColors.getColor(14));
        }
    }

    public void setDateRes(int resId) {
        dateText.setText(resId);
    }

    /**
     * Keeps the raw date string next to the formatted text shown, and replaces the position given
     * to the constructor.
     */
    public void bind(Context context, String date, int position) {
        dateText.setText(DateAdapter.formatDate(context, date));
        this.position = position;
        this.date = date;
    }
}
