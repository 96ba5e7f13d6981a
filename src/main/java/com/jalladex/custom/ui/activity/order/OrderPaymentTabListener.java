/*
 * Decides what a payment tab tap does: member-only orders stay on tab 0, configs without card
 * support refuse tab 0, and otherwise tab and pager switch, with promotion warnings.
 */
package com.jalladex.custom.ui.activity.order;

import app.toolkit.ToastUtils;
import app.util.StringUtils;

import app.res.ResourceIds;

import com.jalladex.custom.application.AppConfigLoader;
import com.jalladex.custom.ui.widget.SelectorTabLayout;

class OrderPaymentTabListener implements SelectorTabLayout.OnTabSelectedListener {

	final OrderPaymentActivity activity;

	OrderPaymentTabListener(OrderPaymentActivity a) {
		activity = a;
	}

	@Override
	public void onTabSelected(int position, String title) {
		// Any tab after 0 is refused with a toast, and tab and pager are forced back to 0;
		// is_member_only must be non-null here.
		if (activity.order.is_member_only.equals("1")) {
			if (position > 0) {
				ToastUtils.show(activity, "会员卡专场，只支持会员卡支付");
				activity.tabLayout.setSelected(0);
				OrderPaymentActivity.viewPager.setCurrentItem(0, true);
			}
		} else if (AppConfigLoader.nonsupportCard) {
			if (position == 0) {
				ToastUtils.show(activity, ResourceIds.StringIds.nonsupport_card);
			} else {
				activity.tabLayout.setSelected(position);
				OrderPaymentActivity.viewPager.setCurrentItem(position, true);
			}
		} else {
			activity.tabLayout.setSelected(position);
			OrderPaymentActivity.viewPager.setCurrentItem(position, true);

			// The toasts tie tab 0 to member card, tab 1 to online and tab 2 to coupon payment;
			// tab 2 always warns when promo_pay_type is set.
			if (StringUtils.isNotEmpty(activity.order.promo_pay_type)) {
				if (position == 0) {
					if (activity.order.promo_pay_type.equals("2")) {
						ToastUtils.show(activity, "会员卡支付不享受活动优惠价！");
					}
				} else if (position == 1) {
					if (activity.order.promo_pay_type.equals("1")) {
						ToastUtils.show(activity, "网上支付不享受活动优惠价！");
					}
				} else if (position == 2) {
					ToastUtils.show(activity, "优惠券支付不享受活动优惠价！");
				}
			}
			if (position == 1 && activity.nonMemberWarningShown) {
				if (StringUtils.isNotEmpty(activity.order.nonmember_promo_warning)) {
					// The flag is cleared before the dialog is shown, so the non-member warning
					// appears at most once, and only when its text is non-empty.
					activity.nonMemberWarningShown = false;
					activity.showErrorDialog(activity.order.nonmember_promo_warning, activity.getString(ResourceIds.StringIds.common_i_know));
				}
			}
		}
	}

}
