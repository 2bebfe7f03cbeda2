/*
 * Lets the user pick a recharge amount either from server-given options laid out in rows of three
 * or by typing an amount, keeping the two mutually exclusive. setRecharges builds one TextView per
 * option, tagged with its index, and resets the choice. Tapping an option clears the input and
 * selects it, and typing any text clears the selection. selectedIndex, -1 when nothing is chosen,
 * is shared by select and getSelectRecharge, and callers read the result through getSelectRecharge
 * or getInputMoneyText.
 */
package com.zenterix.yougong.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.tools.ViewUtils;
import com.zenterix.yougong.R;
import com.zenterix.yougong.bean.WalletInfo;

import java.util.ArrayList;

/**
 * 钱包充值: 服务端给出的充值档位(每行三个, 单选)和自定义金额输入框, 两者互斥
 */
public class WalletRechargeView extends LinearLayout implements View.OnClickListener {

    private static final int COLUMNS = 3;

    private LinearLayout optionsLayout;
    private EditText moneyInput;
    private final ArrayList<TextView> optionViews = new ArrayList<>();
    private ArrayList<WalletInfo.RechargeOption> recharges;
    private int selectedIndex = -1;

    public WalletRechargeView(Context context) {
        this(context, null);
    }

    public WalletRechargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ViewUtils.inflate(context, R.layout.wallet_recharge_view, this, true);
        optionsLayout = (LinearLayout) findViewById(R.id.recharge_options);
        moneyInput = (EditText) findViewById(R.id.recharge_input);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text deselects, so clearing the box from onClick does not undo
                // the option being chosen.
                if (s.length() > 0) {
                    select(-1);
                }
            }
        });
    }

    public void setRecharges(ArrayList<WalletInfo.RechargeOption> recharges) {
        this.recharges = recharges;
        optionsLayout.removeAllViews();
        optionViews.clear();
        selectedIndex = -1;
        if (recharges == null) {
            return;
        }
        int margin = ViewUtils.dpToPx(getContext(), 5);
        LinearLayout row = null;
        for (int i = 0; i < recharges.size(); i++) {
            // A new horizontal row starts at every third option, at indexes 0, 3, 6 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                optionsLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            WalletInfo.RechargeOption option = recharges.get(i);
            TextView optionView = new TextView(getContext());
            optionView.setGravity(Gravity.CENTER);
            optionView.setPadding(margin, margin * 2, margin, margin * 2);
            // Tips, when present, go on a second line under the option's name.
            optionView.setText(TextUtils.isEmpty(option.getTips()) ? option.getName() : option.getName() + "\n" + option.getTips());
            optionView.setTag(i);
            optionView.setOnClickListener(this);
            // Zero width with weight 1 makes the cells of a row share its width equally.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(optionView, lp);
            optionViews.add(optionView);
        }
        // keep the cells of an incomplete last row as wide as the others
        for (int i = recharges.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            // With seven options, 7 % 3 is 1, so this runs for 1 and 2 and adds two blank cells.
            // With a multiple of three, nothing is added.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(margin, margin, margin, margin);
            row.addView(new View(getContext()), lp);
        }
        select(-1);
    }

    @Override
    public void onClick(View v) {
        moneyInput.setText(null);
        // The tag set in setRecharges is the option's index in both recharges and optionViews.
        select((Integer) v.getTag());
    }

    /**
     * Every option is restyled each time: the one at index gets an orange 1dp border and orange
     * text, and the others get a gray border and dark text. An index of -1 styles them all as
     * unselected.
     */
    private void select(int index) {
        selectedIndex = index;
        int selectedColor = getResources().getColor(R.color.orange);
        int normalColor = getResources().getColor(R.color.gray_normal);
        for (int i = 0; i < optionViews.size(); i++) {
            boolean selected = i == index;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(ViewUtils.dpToPx(getContext(), 3));
            background.setStroke(ViewUtils.dpToPx(getContext(), 1), selected ? selectedColor : normalColor);
            TextView optionView = optionViews.get(i);
            optionView.setBackground(background);
            optionView.setTextColor(selected ? selectedColor : getResources().getColor(R.color.c_333333));
            optionView.setSelected(selected);
        }
    }

    public WalletInfo.RechargeOption getSelectRecharge() {
        // Returns null when no list is set or nothing is selected.
        return recharges == null || selectedIndex < 0 ? null : recharges.get(selectedIndex);
    }

    public String getInputMoneyText() {
        return moneyInput.getText().toString().trim();
    }
}
