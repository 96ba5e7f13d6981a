/*
 * Handles the responses to three member-card requests for MyCardListActivity and tells them apart
 * by request URL. Setting a default card rewrites the default flags on every card ("1" for the
 * default, "2" for the rest) and moves the badge. Unbinding removes the card from the list, holder
 * list and layout at one index. Loading rebuilds all three from the card_data JSON. The activity's
 * cards, cardViewHolders and cardListLayout children are kept parallel by index, and every branch
 * relies on that.
 */
package com.jalladex.custom.ui.activity.card;

import app.config.AppConfig;

import android.os.Bundle;
import android.view.View;

import app.net.ApiRequests;
import app.net.HttpResult;
import app.net.SignedRequest;
import app.toolkit.Logs;
import app.util.JsonUtil;
import app.util.StringUtils;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.MemberCard;
import com.jalladex.custom.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 会员卡绑定的网络异步请求回调类
 */
class CardHttpListener implements SignedRequest.ResponseCallback {

	/**
	 * Shared with the activity: every branch reads and writes its card list, holders, layout and
	 * selection fields directly.
	 */
	final MyCardListActivity activity;

	CardHttpListener(MyCardListActivity myCardListActivity) {
		activity = myCardListActivity;
	}

	@Override
	public void onResponse(String url, HttpResult hr) {
		// Dismissed before branching, so any response, success or failure, ends the progress
		// dialog.
		activity.dismissProgress();
		if (url.equals(AppConfig.ApiUrls.USER_SET_DEFAULT_CARD)) { // 设置默认会员卡
			if (hr.isSuccess()) {
				// 刷新UI
				ThemeColors.applyGrayButton(activity.defaultButton);

				// A card matches only when both card_num and cinema_id equal the selected card's,
				// so the same number at another cinema stays non-default.
				for (MemberCard card : activity.cards) {
					// 所有会员卡都不设为默认，同时，点击到的变为默认
					if (card.card_num.equals(activity.selectedCard.card_num) && card.cinema_id.equals(activity.selectedCard.cinema_id)) {
						card.default_card = "1";
					} else {
						card.default_card = "2";
					}
				}

				// Flags the selected card itself even when no list entry matched it in the loop
				// above.
				activity.selectedCard.default_card = "1";

				// 设为默认
				activity.cardNumber = activity.selectedCard.card_num;
				// Holders were built in list order, so the card's list index is its holder index;
				// if indexOf returns -1, every badge is hidden.
				int selectedIdx = activity.cards.indexOf(activity.selectedCard);
				for (int i = 0; i < activity.cardViewHolders.size(); ++i) {
					MyCardListActivity.MemberCardViewHolder h = activity.cardViewHolders.get(i);
					h.defaultBadge.setVisibility(selectedIdx == i ? View.VISIBLE : View.GONE);
				}

				Logs.debug(activity.className + "", "mHttpListener->mSelectCard");

				activity.setDefaultCard(activity.selectedCard);

				// When showStatus is set, the chosen card is broadcast with the STATUS flag and
				// the screen closes.
				if (activity.showStatus) {
					Bundle extras = new Bundle();
					extras.putSerializable("CARD", activity.selectedCard);
					extras.putBoolean("STATUS", activity.showStatus);
					activity.sendLocalBroadcast("MEMBER_CARD_DEFAULT", 0, extras);
					activity.finish();
				}
			} else {
				activity.handleLoadResult(BaseActivity.MODE_TOAST, url, hr);
			}
		} else if (url.equals(AppConfig.ApiUrls.CARD_UNBIND)) { // 解绑会员卡
			if (hr.isSuccess()) {
				// The index is read before removal because indexOf would return -1 afterwards; the
				// same index then removes the holder and the view, so all three stay aligned.
				int selectedIdx = activity.cards.indexOf(activity.selectedCard);
				activity.cards.remove(activity.selectedCard);
				activity.cardViewHolders.remove(selectedIdx);
				activity.cardListLayout.removeViewAt(selectedIdx);

				if (activity.cards.isEmpty()) {
					MyCardListActivity.showEmptyView(activity, true);
					activity.setDefaultCard((MemberCard) null);
				} else if (activity.selectedCard.isDefault()) {
					// The removed card was the default, so the list is cleared and fetched again;
					// the CARD_USER_CINEMA branch rebuilds the list, holders and views.
					activity.setDefaultCard((MemberCard) null);
					activity.showDefaultProgress();
					activity.cards.clear();

					MyCardListActivity.showEmptyView(activity, true);
					ApiRequests.getUserCinemaCard(activity.showId, activity.httpListener);
				} else {
					new MemberCard();
					for (MemberCard tmpCard : activity.cards) {
						if (tmpCard.card_num == activity.cardNumber && tmpCard.isDefault()) {
						}
					}

					if (activity.selectedCard.isDefault()) {
						// 刷新UI
						ThemeColors.applyGrayButton(activity.defaultButton);
					}

					// Rebinds each remaining holder to the card now at its index, and adopts a
					// default card as selectedCard and cardNumber.
					if (StringUtils.isNotEmpty(activity.cardNumber)) {
						for (int i = 0; i < activity.cards.size(); ++i) {
							MemberCard item = activity.cards.get(i);
							MyCardListActivity.MemberCardViewHolder h = activity.cardViewHolders.get(i);
							h.bind(item);

							if (item.isDefault()) {
								activity.selectedCard = item;
								activity.cardNumber = item.card_num;
							}
						}
					}
				}
			} else {
				activity.handleLoadResult(BaseActivity.MODE_TOAST, url, hr);
			}
		} else if (url.equals(AppConfig.ApiUrls.CARD_USER_CINEMA)) {// 获取用户与影院绑定的会员卡
			if (hr.isSuccess()) {
				activity.hideErrorPage(null);

				String cardData = JsonUtil.getJsonField(hr.data, "card_data");
				// card_data is parsed into a list through a type token; the old views are removed
				// below so a reload does not duplicate rows.
				activity.cards = JsonUtil.fromJsonType(cardData, (new CardListTypeToken(this)).getType());
				MyCardListActivity.showEmptyView(activity, activity.cards.isEmpty());
				activity.cardListLayout.removeAllViews();

				Logs.error("", "mList:" + activity.cards.size());

				if (!activity.cards.isEmpty()) {
					// The first card's platform cinema number is stored in the session
					// preferences.
					AppContext.getInstance().sessionPrefs.setCardPlatformCinemaNum(activity.cards.get(0).card_platform_cinema_num);

					// A fresh holder list is built alongside the views; if several cards are
					// default, the last one sets cardNumber.
					activity.cardViewHolders = new ArrayList<MyCardListActivity.MemberCardViewHolder>();
					for (int i = 0; i < activity.cards.size(); i++) {
						MemberCard memberCard = activity.cards.get(i);
						if (memberCard.isDefault()) {
							activity.cardNumber = memberCard.card_num;
						}

						MyCardListActivity.MemberCardViewHolder h = MyCardListActivity.createCardItem(activity, activity.cards.get(i));
						activity.cardViewHolders.add(h);
						activity.cardListLayout.addView(h.itemView);
					}
				}
			} else {
				// On failure the whole list failed to load, so an error page is shown instead of a
				// toast.
				activity.handleLoadResult(BaseActivity.MODE_ERROR_PAGE, url, hr);
			}
		}
	}
}
