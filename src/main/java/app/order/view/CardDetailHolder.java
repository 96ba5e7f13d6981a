/*
 * Shows one member card's details with a recharge button, as a RecyclerView.ViewHolder that can
 * also be built standalone through create. Views are looked up once and themed in the constructor.
 * bind fills them from a MemberCard and keeps the card in the item view's tag, which onClick reads
 * to open the recharge screen for that card. An Activity is held because both string formatting
 * and navigation need one.
 */
package app.order.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.StringIds;
import app.res.ResourceIds.ViewIds;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;

public class CardDetailHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {
    private TextView remainView;
    /**
     * Used for string resources, date formatting and starting the recharge screen.
     */
    private final Activity activity;
    private View innerLayout;
    private TextView cinemaHeadText;
    private TextView numberHeadText;
    private TextView remainHeadText;
    private TextView remainUnitText;
    private TextView cinemaText;
    private TextView numberText;
    private TextView availableTimeText;
    private TextView levelText;
    private TextView scoreText;
    private View dividerView;
    private TextView rechargeButton;

    public static CardDetailHolder create(Activity activity) {
        // Inflated without a parent, so the caller attaches the returned itemView itself.
        View view = LayoutInflater.from(activity).inflate(LayoutIds.layout_card_detail, null, false);

        return new CardDetailHolder(activity, view);
    }

    public CardDetailHolder(Activity activity, View itemView) {
        super(itemView);

        this.activity = activity;

        // initViews must run before applyTheme, which colors the views that initViews finds.
        initViews();
        applyTheme();
    }

    private void initViews() {
        innerLayout = itemView.findViewById(ViewIds.card_detail_inner_layout);
        cinemaHeadText = (TextView) itemView.findViewById(ViewIds.card_detail_cinema_head);
        numberHeadText = (TextView) itemView.findViewById(ViewIds.card_detail_number_head);
        cinemaText = (TextView) itemView.findViewById(ViewIds.card_detail_cinema);
        numberText = (TextView) itemView.findViewById(ViewIds.card_detail_number);
        availableTimeText = (TextView) itemView.findViewById(ViewIds.card_detail_avaliable_time);
        levelText = (TextView) itemView.findViewById(ViewIds.card_detail_level);
        scoreText = (TextView) itemView.findViewById(ViewIds.card_detail_score);
        remainHeadText = (TextView) itemView.findViewById(ViewIds.card_detail_remain_head);
        remainView = (TextView) itemView.findViewById(ViewIds.card_detail_remain);
        remainUnitText = (TextView) itemView.findViewById(ViewIds.card_detail_remain_unit);
        rechargeButton = (TextView) itemView.findViewById(ViewIds.card_detail_recharge_btn);
        dividerView = itemView.findViewById(ViewIds.card_detail_divider);

        // The holder itself handles the click and matches it by view id in onClick.
        rechargeButton.setOnClickListener(this);
    }

    private void applyTheme() {
        ThemeColors.setMainDividerBackground(dividerView);

        Drawable bg = ThemeColors.getTheme().createSelector(ThemeColors.getColor(2), false);
        innerLayout.setBackgroundDrawable(bg);

        int mainTextColor = ThemeColors.getColor(16);
        int grayTextColor = ThemeColors.getColor(14);

        cinemaHeadText.setTextColor(mainTextColor);
        numberHeadText.setTextColor(mainTextColor);
        cinemaText.setTextColor(mainTextColor);
        numberText.setTextColor(mainTextColor);

        availableTimeText.setTextColor(grayTextColor);
        levelText.setTextColor(grayTextColor);
        scoreText.setTextColor(grayTextColor);

        remainHeadText.setTextColor(mainTextColor);
        remainView.setTextColor(ThemeColors.getColor(12));
        remainUnitText.setTextColor(ThemeColors.getColor(12));

        ThemeColors.applyOutlinedMainButton(rechargeButton);
    }

    public void bind(MemberCard card) {
        // Tagged first so a recharge click always opens the card most recently bound to this
        // holder.
        itemView.setTag(card);

        cinemaText.setText(card.cinema_name);
        numberText.setText(card.card_num);

        // Only the part before the first space is formatted; see formatDate.
        String validDate = formatDate(card.valid_time);

        availableTimeText.setText(activity.getString(StringIds.card_detail_avaliable_time, validDate));
        // Score and level use INVISIBLE, keeping their space in the layout, and each branch sets
        // visibility again so a reused holder doesn't keep the previous card's state.
        if (TextUtils.isEmpty(card.integral)) {
            scoreText.setVisibility(View.INVISIBLE);
        } else {
            scoreText.setText(activity.getString(StringIds.card_detail_score, card.integral));
            scoreText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(card.level)) {
            levelText.setVisibility(View.INVISIBLE);
        } else {
            levelText.setVisibility(View.VISIBLE);
            levelText.setText(card.level);
        }

        remainView.setText(card.balance);

        // The recharge button uses GONE, so the layout closes up when the card can't be recharged.
        rechargeButton.setVisibility(card.canRecharge() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.card_detail_recharge_btn) {
                IntentNavigator.openCardRecharge(activity, (MemberCard) itemView.getTag());
        }
    }

    /**
     * Keeps the text before the first space and passes it to DateAdapter; a date-time value gives
     * just its date part, and text without a space is used whole.
     */
    public String formatDate(String date) {
        String[] array = date.split(" ");

        return DateAdapter.format(activity, array[0]);
    }
}
