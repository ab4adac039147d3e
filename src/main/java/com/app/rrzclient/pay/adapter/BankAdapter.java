/*
 * Fills each row of a bank card list from a BankBean: the icon for the card's bank code, the bank
 * name, the card number, and a right-hand image shown only when mode is 1. Rows reuse convertView
 * when one is given and inflate item_bank otherwise.
 */
package com.app.rrzclient.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.BaseListAdapter;
import com.app.rrzclient.adapter.ViewHolder;
import com.app.rrzclient.pay.bean.BankBean;
import com.app.rrzclient.utils.BankIcons;

import java.util.List;

/**
 * 银行卡列表Adapter
 */
public class BankAdapter extends BaseListAdapter<BankBean, ListView> {

    /**
     * Row display mode: 1 shows iv_item_bank_right, and any other value, including the default 0,
     * hides it. getView reads it for every row, so rows drawn after setMode use the new value.
     */
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public BankAdapter(Context context, List<BankBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bank, null);
        }

        BankBean bankBean = list.get(position);
        int iconRes = BankIcons.getBankIcon(bankBean.getBank_code());
        TextView tv_item_bank_account = ViewHolder.findView(convertView, R.id.tv_item_bank_account);
        TextView tv_item_bank_bank = ViewHolder.findView(convertView, R.id.tv_item_bank_bank);
        ImageView iv_item_bank_img = ViewHolder.findView(convertView, R.id.iv_item_bank_img);
        ImageView iv_item_bank_right = ViewHolder.findView(convertView, R.id.iv_item_bank_right);
        // Both branches set visibility because a recycled row may still carry the state from its
        // previous position.
        if (getMode() == 1) {
            iv_item_bank_right.setVisibility(View.VISIBLE);
        } else {
            iv_item_bank_right.setVisibility(View.GONE);
        }
        tv_item_bank_account.setText(bankBean.getBank_name());
        tv_item_bank_bank.setText(bankBean.getCard_number());
        // The icon resource is applied as the ImageView's background, not as its source image.
        iv_item_bank_img.setBackgroundResource(iconRes);
        return convertView;
    }
}
