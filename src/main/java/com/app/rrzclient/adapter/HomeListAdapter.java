/*
 * Binds rows of debt listings (HomeListViewInfo) for a ListView, using the `list` and `context`
 * inherited from BaseListAdapter. The debt type code "1", "2" or "3" picks the type label and its
 * colour, the commission text, the debtor prefix and whether the deposit line is shown. A VIP
 * badge appears when user_vip parses to a number above 3. The debt amount is shown in units of ten
 * thousand.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.HomeListViewInfo;
import com.app.rrzclient.utils.BigDecimalUtils;
import com.app.rrzclient.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.List;

public class HomeListAdapter extends BaseListAdapter<HomeListViewInfo,ListView> {

    private LayoutInflater inflater;

    public HomeListAdapter(Context context, List<HomeListViewInfo> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_listview_item, null);
        }
        HomeListViewInfo recommendInfo = list.get(position);

        TextView tv_debt_amount = ViewHolder.findView(convertView, R.id.custom_listView_item_tvCreditaCount);// 债务金额
        TextView tv_debtor = ViewHolder.findView(convertView, R.id.custom_listView_item_tvCreaditor);// 债务人
        TextView tv_deposit = ViewHolder.findView(convertView, R.id.custom_listView_item_tvDeposit);// 追账押金
        TextView tv_commission = ViewHolder.findView(convertView, R.id.custom_listView_item_tvMoneyConnt);// 佣金
        TextView tv_right_arrow = ViewHolder.findView(convertView, R.id.tv_right_arrow);
        TextView custom_listView_item_tvType = ViewHolder.findView(convertView, R.id.custom_listView_item_tvType);// 类型（追 转 赏）
        ImageView img_customlistview_shang = ViewHolder.findView(convertView,R.id.img_customlistview_shang);// VIP图标
        String type = "";
        String money = "";
        // Type "1" shows the commission ratio as a percentage, the debtor's city and name, and the
        // deposit info.
        if ("1".equals(recommendInfo.getDebt_type())) {// 追单
            type = "追";
            money = "佣金:" + recommendInfo.getDebt_comission_ratio() + "%";
            custom_listView_item_tvType.setTextColor(context.getResources().getColor(R.color.text_color_zhui));
            tv_debtor.setText("债务人:" + recommendInfo.getDebter_city() + "-" + recommendInfo.getDebter_name());
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText(recommendInfo.getDebt_bond_info());
            // The badge is hidden first here, so a user_vip that fails to parse leaves it hidden
            // for this type.
            img_customlistview_shang.setVisibility(View.GONE);
            try {
                // Integer.parseInt throws on null or non-numeric text, and that is caught and
                // logged. For example "4" shows the badge and "3" hides it.
                if (Integer.parseInt(recommendInfo.getUser_vip()) > 3) {
                    img_customlistview_shang.setVisibility(View.VISIBLE);
                } else {
                    img_customlistview_shang.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(recommendInfo.getDebt_type())) {// 赏单
            // Type "2" uses the reward-ratio label and a different debtor prefix, but otherwise
            // matches type "1".
            type = "赏";
            money = "赏金比例:" + recommendInfo.getDebt_comission_ratio() + "%";
            custom_listView_item_tvType.setTextColor(context.getResources()
                    .getColor(R.color.text_color_shang));
            tv_debtor.setText("被执行人:" + recommendInfo.getDebter_city() + "-"
                    + recommendInfo.getDebter_name());
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText(recommendInfo.getDebt_bond_info());
            try {
                if (Integer.parseInt(recommendInfo.getUser_vip()) > 3) {
                    img_customlistview_shang.setVisibility(View.VISIBLE);
                } else {
                    img_customlistview_shang.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("3".equals(recommendInfo.getDebt_type())) {// 转单
            tv_deposit.setVisibility(View.GONE);
            type = "转";
            money = "转让金:" + CommonUtils.formatPrice(recommendInfo.getDebt_transfer_price());
            custom_listView_item_tvType.setTextColor(context.getResources().getColor(R.color.text_color_zhuan));
            tv_debtor.setText("债务人:" + recommendInfo.getDebter_city() + "-" + recommendInfo.getDebter_name());
            try {
                if (Integer.parseInt(recommendInfo.getUser_vip()) > 3) {
                    img_customlistview_shang.setVisibility(View.VISIBLE);
                } else {
                    img_customlistview_shang.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For any other type code, `type` and `money` stay empty, so these two fields are blanked.
        // The debtor, deposit and badge views are left unchanged.
        tv_commission.setText(money);
        custom_listView_item_tvType.setText(type);
        // The price is divided by 10000 so it reads in 万. For example, 250000 becomes 25 in that
        // unit, in the format that divideScale1 produces. new BigDecimal throws
        // NumberFormatException on a non-numeric price, and nothing here catches it.
        tv_debt_amount.setText(recommendInfo.getDebt_category() + ":"
                + BigDecimalUtils.divideScale1(new BigDecimal(recommendInfo.getDebt_price()),
                new BigDecimal(10000)) + "万");
        tv_right_arrow.setText(recommendInfo.getInfo());
        return convertView;
    }
}
