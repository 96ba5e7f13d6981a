/*
 * Builds a vertical list of single-choice payment options from the pay types stored in the session
 * prefs, with one inflated row per entry showing an icon, a name and a check box. Each check box
 * carries its list index as a tag. Both the layout's check-change listener and the row click
 * listener read that tag to set checkedIndex and clear the other boxes, so at most one box stays
 * checked. getPayType maps checkedIndex back to the chosen entry's pay code.
 */
package com.jalladex.custom.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds.DrawableIds;
import app.res.ResourceIds.LayoutIds;
import app.res.ResourceIds.ViewIds;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.PayTypeEntity;

import java.util.List;

public class PayTypeSelectorLayout extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Index into payTypes of the selected row; it starts at 0, which matches the first box being
     * checked in the constructor.
     */
    int checkedIndex;

    /**
     * Holds one box per pay type, stored by addPayTypeView at the same index as its list entry.
     */
    CheckBox[] checkBoxes;

    public PayTypeSelectorLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        payTypes = AppContext.getInstance().sessionPrefs.getPayTypes();
        // The array is sized before any rows are built because addPayTypeView writes each box into
        // its slot.
        checkBoxes = new CheckBox[payTypes.size()];
        for (int i = 0; i < payTypes.size(); i++) {
            addPayTypeView(i, payTypes.get(i));
        }
        // With an empty list no row exists, so nothing is checked and getPayType returns null.
        if (payTypes.size() != 0) {
            checkBoxes[0].setChecked(true);
        }
    }

    public static final int STATE_FIRST = 0;

    public static final int STATE_SECOND = 1;

    public static final int STATE_THIRD = 2;

    private final List<PayTypeEntity> payTypes;

    private void addPayTypeView(int index, PayTypeEntity payType) {

        View itemView = LayoutInflater.from(getContext()).inflate(LayoutIds.layout_pay_type, null, false);
        ImageView iconView = (ImageView) itemView.findViewById(ViewIds.pay_type_icon);
        TextView nameView = (TextView) itemView.findViewById(ViewIds.pay_type_name);
        CheckBox checkBox = (CheckBox) itemView.findViewById(ViewIds.pay_type_check);
        View divider = itemView.findViewById(ViewIds.pay_type_divider);

        iconView.setImageResource(getPayIcon(payType.pay_code));
        nameView.setText(payType.pay_name);
        nameView.setTextColor(ThemeColors.getDefaultTextColor());

        checkBox.setOnCheckedChangeListener(this);
        checkBox.setTag(index);

        ThemeColors.setHorizontalDivider(divider);
        ThemeColors.applyCheckBoxStyle(checkBox);

        checkBoxes[index] = checkBox;

        itemView.setOnClickListener(new PayTypeClickListener(this, itemView));

        addView(itemView);
    }

    /**
     * Maps the three known pay codes to their icons; any other code yields 0.
     */
    private int getPayIcon(String payCode) {
        if (payCode.equals("unionPay")) {
            return DrawableIds.zhifu_fangshi_icon_yinlian;
        } else if (payCode.equals("weiXin")) {
            return DrawableIds.zhifu_fangshi_icon_weixinzhifu;
        } else if (payCode.equals("alipay")) {
            return DrawableIds.zhifu_fangshi_icon_zhifubao;
        }
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Uncheck events are ignored, so only the box being checked decides the selection.
        // Clearing the other boxes here re-enters this method with isChecked false, and those
        // calls return at once.
        if (isChecked) {
            checkedIndex = (Integer) buttonView.getTag();
            for (CheckBox checkBox : checkBoxes) {
                if (checkBox != buttonView) {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    public String getPayType() {
        // This guard keeps get(0) from failing on an empty list.
        if (payTypes == null || payTypes.size() == 0) {
            return null;
        }
        return payTypes.get(checkedIndex).pay_code;
    }
}
