/*
 * Lists the user's member cards, one checkbox row each, and lets a selected card be made default
 * or unbound. An empty layout with an add button swaps in through showEmptyView. Loading, setting
 * the default and unbinding all send requests whose replies go to a single CardHttpListener built
 * with this activity. The list reloads at start, on a MEMBER_CARD_ADD broadcast and on retry. Each
 * reload clears the selection.
 */
package com.jalladex.custom.ui.activity.card;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.net.ApiRequests;
import app.net.SignedRequest;
import app.res.ResourceIds;
import app.toolkit.ToastUtils;
import app.util.IntentNavigator;

import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.BaseFragment;
import com.jalladex.custom.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/** 我的会员卡 */
public class MyCardListActivity extends BaseActivity implements View.OnClickListener {
	private View contentLayout;
	private View emptyLayout;
	private TextView emptyTitle;
	private TextView emptyHint;
	private TextView emptyAdd;
	private TextView delButton;
	TextView defaultButton;
	/**
	 * Container for the rows. createCardItem inflates into it without attaching, so the caller
	 * must add itemView.
	 */
	ViewGroup cardListLayout;
	List<MemberCard> cards = new ArrayList<MemberCard>();
	/**
	 * selectCard walks these holders to keep at most one checkbox checked.
	 */
	List<MemberCardViewHolder> cardViewHolders = new ArrayList<MemberCardViewHolder>();
	/**
	 * Null means no card is chosen; the default and unbind buttons refuse to act while it is null.
	 */
	MemberCard selectedCard;
	String cardNumber;
	boolean showStatus;	// 从支付页进入: 设为默认后返回支付
	String showId;	// 场次ID, 只列出该场次可用的卡
	/**
	 * The one reply handler shared by the load, set-default and unbind requests, including the
	 * unbind sent from CardUnbindDialogListener.
	 */
	SignedRequest.ResponseCallback httpListener = new CardHttpListener(this);

	@Override
	protected int getLayoutId() {
		return ResourceIds.LayoutIds.activity_my_card_list;
	}

	@Override
	protected void initViews() {
		contentLayout = findViewById(ResourceIds.ViewIds.card_list_content_layout);
		cardListLayout = (ViewGroup) findViewById(ResourceIds.ViewIds.card_list_layout);
		defaultButton = (TextView) findViewById(ResourceIds.ViewIds.card_list_default);
		delButton = (TextView) findViewById(ResourceIds.ViewIds.card_list_del);
		emptyLayout = findViewById(ResourceIds.ViewIds.card_list_empty_layout);
		emptyTitle = (TextView) findViewById(ResourceIds.ViewIds.card_list_empty_title);
		emptyHint = (TextView) findViewById(ResourceIds.ViewIds.card_list_empty_hint);
		emptyAdd = (TextView) findViewById(ResourceIds.ViewIds.card_list_empty_add);
		defaultButton.setText(ResourceIds.StringIds.card_list_default);
		delButton.setText(ResourceIds.StringIds.card_list_del);
		emptyTitle.setText(ResourceIds.StringIds.card_list_empty_title);
		emptyHint.setText(ResourceIds.StringIds.card_list_empty_hint);
		emptyAdd.setText(ResourceIds.StringIds.common_add);
		defaultButton.setOnClickListener(this);
		delButton.setOnClickListener(this);
		emptyAdd.setOnClickListener(this);
	}

	@Override
	protected void onExtraInit() {
		super.onExtraInit();
		// The default button starts gray because nothing is selected yet. selectCard switches it
		// to the main color for a non-default card.
		ThemeColors.applyGrayButton(defaultButton);
		ThemeColors.applyOutlinedMainButton(delButton);
		ThemeColors.applyMainButton(emptyAdd);
		emptyTitle.setTextColor(ThemeColors.getDefaultTextColor());
		emptyHint.setTextColor(ThemeColors.getColor(14));
	}

	@Override
	protected void initData() {
		// showId stays null when the SHOW_ID extra is absent and is passed to getUserCinemaCard as
		// is.
		showStatus = getIntent().getBooleanExtra("STATUS", false);
		showId = getIntent().getStringExtra("SHOW_ID");
		loadCards();
	}

	@Override
	protected void bindListeners() {
		navBar.setHomeAsUp(this);
		navBar.setTitle(ResourceIds.StringIds.my_card_title);
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Registered so the list reloads after a card is bound on another screen.
		filter.addAction("MEMBER_CARD_ADD");
	}

	@Override
	public void onReceive(String action, int errorCode, Bundle data) {
		if (action.equals("MEMBER_CARD_ADD")) {
			loadCards();
		} else {
			// Any other broadcast action is left to BaseActivity.
			super.onReceive(action, errorCode, data);
		}
	}

	@Override
	public void onRetryAction(String action) {
		loadCards();
	}

	private void loadCards() {
		// Cleared before each reload so a card from the old list cannot stay selected.
		selectedCard = null;
		showDefaultProgress();
		ApiRequests.getUserCinemaCard(showId, httpListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The add button needs no selection, so it is checked before the selectedCard guard that
		// both other buttons depend on.
		if (id == ResourceIds.ViewIds.card_list_empty_add) {
			IntentNavigator.openBindMemberCard(this, false, false);
		} else if (selectedCard == null) {
			ToastUtils.show(this, ResourceIds.StringIds.card_not_selected);
		} else if (id == ResourceIds.ViewIds.card_list_default) {
			// Choosing a card that is already default only shows a toast, and no request is sent.
			if (selectedCard.isDefault()) {
				ToastUtils.show(this, ResourceIds.StringIds.default_card_not_change);
			} else {
				showDefaultProgress();
				ApiRequests.setDefaultCard(selectedCard.cinema_id, selectedCard.card_num, httpListener);
			}
		} else if (id == ResourceIds.ViewIds.card_list_del) {
			// Unbinding goes through a confirmation dialog, and the request is sent only from
			// CardUnbindDialogListener.onPositive.
			DialogHelper.showConfirmDialog(this, 0, getString(ResourceIds.StringIds.warm_tip), getString(ResourceIds.StringIds.unbind_card_warning), 0, new CardUnbindDialogListener(this));
		}
	}

	// 勾选一张卡
	final void selectCard(MemberCard card) {
		selectedCard = card;
		for (MemberCardViewHolder h : cardViewHolders) {
			// Compares by identity, so only the row holding this exact card object is checked.
			// Tapping an already checked box leaves it checked, because it is set back to true
			// here.
			h.checkBox.setChecked(h.card == card);
		}
		// The gray default button for an already-default card matches the toast branch in onClick.
		if (card.isDefault()) {
			ThemeColors.applyGrayButton(defaultButton);
		} else {
			ThemeColors.applyMainButton(defaultButton);
		}
	}

	// 默认卡即支付时使用的会员卡
	final void setDefaultCard(MemberCard card) {
		// Writes a static field shared with BaseFragment, so the choice outlives this screen.
		BaseFragment.currentMemberCard = card;
	}

	static void showEmptyView(MyCardListActivity activity, boolean empty) {
		activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		activity.contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
	}

	static MemberCardViewHolder createCardItem(MyCardListActivity activity, MemberCard card) {
		// The container is passed only for layout params, since attachToRoot is false.
		View itemView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.list_item_member_card, activity.cardListLayout, false);
		MemberCardViewHolder h = new MemberCardViewHolder(activity, itemView);
		h.bind(card);
		return h;
	}

	/**
	 * One card row. A tap on the checkbox selects the card; a tap elsewhere on the row opens its
	 * details.
	 */
	static class MemberCardViewHolder implements View.OnClickListener {
		final MyCardListActivity activity;
		final View itemView;
		final TextView numberText;
		final TextView cinemaText;
		final View defaultBadge;
		final CheckBox checkBox;
		/**
		 * Set by bind and compared by identity in selectCard.
		 */
		MemberCard card;

		MemberCardViewHolder(MyCardListActivity activity, View itemView) {
			this.activity = activity;
			this.itemView = itemView;
			numberText = (TextView) itemView.findViewById(ResourceIds.ViewIds.member_card_number);
			cinemaText = (TextView) itemView.findViewById(ResourceIds.ViewIds.member_card_cinema);
			defaultBadge = itemView.findViewById(ResourceIds.ViewIds.member_card_default);
			checkBox = (CheckBox) itemView.findViewById(ResourceIds.ViewIds.member_card_checkbox);
			numberText.setTextColor(ThemeColors.getDefaultTextColor());
			cinemaText.setTextColor(ThemeColors.getColor(14));
			ThemeColors.applyCheckBoxStyle(checkBox);
			ThemeColors.setMainDividerBackground(itemView.findViewById(ResourceIds.ViewIds.member_card_divider));
			itemView.setOnClickListener(this);
			checkBox.setOnClickListener(this);
		}

		void bind(MemberCard card) {
			this.card = card;
			numberText.setText(card.card_num);
			cinemaText.setText(card.cinema_name);
			defaultBadge.setVisibility(card.isDefault() ? View.VISIBLE : View.GONE);
			// A rebound row keeps its check mark only if it holds the same selected instance.
			checkBox.setChecked(card == activity.selectedCard);
		}

		@Override
		public void onClick(View v) {
			if (v == checkBox) {
				activity.selectCard(card);
			} else {
				IntentNavigator.openCardDetail(activity, card);
			}
		}
	}
}
