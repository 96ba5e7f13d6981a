/*
 * Shows card transactions in an ExpandableListView, grouped under headings, by implementing the
 * adapter interface directly rather than extending a base adapter. groups and children are
 * parallel lists: the items in children.get(i) belong under the heading groups.get(i), so both
 * must have the same length. Group rows are inflated fresh each time, while child rows reuse
 * convertView and keep a CardAccountViewHolder in the view's tag. Observers are never stored, so
 * the list view is not told about changes to the lists.
 */
package app.order.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.entity.CardTransactionItem;

import java.util.ArrayList;
import java.util.List;

public class CardAccountAdapter implements ExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Heading texts; the one at index 0 gets no visible header.
     */
    private List<String> groups;
    /**
     * One transaction list per heading, in the same order as groups.
     */
    private List<List<CardTransactionItem>> children;

    public CardAccountAdapter(Context context, List<String> groups, List<List<CardTransactionItem>> children) {
        this.groups = new ArrayList<String>();
        this.children = new ArrayList<List<CardTransactionItem>>();

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // The caller's lists are kept by reference, so later edits to them show on the next
        // redraw.
        this.groups = groups;
        this.children = children;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list doesn't rely on them
        // to keep row state across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int index, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so every group row is a new inflation.
        View v = inflater.inflate(LayoutIds.list_item_card_account_tag, null, false);

        String groupName = (String) this.getGroup(index);
        // The first group's header is hidden with GONE, so its children appear at the top with no
        // heading.
        if (index == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setBackgroundColor(ThemeColors.getColor(2));
            TextView name = (TextView) v.findViewById(ViewIds.card_account_tag_text);
            name.setTextColor(ThemeColors.getColor(14));
            ImageView icon = (ImageView) v.findViewById(ViewIds.card_account_tag_icon);

            name.setText(groupName);
        }

        return v;
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        CardAccountViewHolder holder;
        CardTransactionItem item = (CardTransactionItem) this.getChild(group, child);

        // A fresh row gets a holder in its tag; a reused row takes the holder back and skips the
        // view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.list_item_card_account, null, false);

            holder = new CardAccountViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CardAccountViewHolder) convertView.getTag();
        }

        holder.bind(item);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; areAllItemsEnabled returning false lets the list ask row by
        // row.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when groups is empty, so the list view never switches to an empty
        // view.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Extends RecyclerView.ViewHolder only to reuse its itemView field; here it lives in a row's
     * tag instead of being managed by a RecyclerView.
     */
    public static class CardAccountViewHolder extends RecyclerView.ViewHolder {
        private TextView eventText;
        private TextView timeText;
        private TextView statusText;
        private TextView moneyText;
        private TextView remainText;
        private View divider;

        public CardAccountViewHolder(View view) {
            super(view);

            initViews();
            applyTheme();
        }

        /**
         * Looks up the row's views once; applyTheme, called right after, needs them set.
         */
        private void initViews() {
            ThemeColors.applyPressableBackground(itemView);

            eventText = (TextView) itemView.findViewById(ViewIds.card_account_event);
            timeText = (TextView) itemView.findViewById(ViewIds.card_account_time);
            statusText = (TextView) itemView.findViewById(ViewIds.card_account_status);
            moneyText = (TextView) itemView.findViewById(ViewIds.card_account_money);
            remainText = (TextView) itemView.findViewById(ViewIds.card_account_remain);
            divider = itemView.findViewById(ViewIds.card_account_divider);
        }

        private void applyTheme() {
            ThemeColors.setMainDividerBackground(divider);

            eventText.setTextColor(ThemeColors.getDefaultTextColor());
            moneyText.setTextColor(ThemeColors.getDefaultTextColor());

            timeText.setTextColor(ThemeColors.getColor(14));
            statusText.setTextColor(ThemeColors.getColor(14));
            remainText.setTextColor(ThemeColors.getColor(14));
        }

        public void bind(CardTransactionItem item) {
            eventText.setText(item.type);
            timeText.setText(item.time);
            statusText.setText(item.status);
            // The raw sum is shown with the common unit string appended, so a sum of 20 renders as
            // 20 followed by that unit.
            moneyText.setText(item.sum + itemView.getContext().getString(StringIds.common_unit));
            // Cleared on every bind so a reused row never keeps text from an earlier item.
            remainText.setText("");
        }
    }
}
