/*
 * Lists unfinished debt cases (CaseBean) with a coloured type label, the first debtor's name, the
 * last operation time and a delete button. Tapping delete opens a confirmation dialog. On confirm
 * it calls Activity_Order_UnFinish.delete with the case's debt id, and if that returns a positive
 * count it removes the row and refreshes the list.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_Order_UnFinish;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.utils.CustomAlertDialog;

import java.util.List;

public class UnfinishOrderAdapter extends BaseListAdapter<CaseBean, ListView> {

    public UnfinishOrderAdapter(Context context, List<CaseBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_unfinish, null);
        }
        CaseBean bean = list.get(position);
        String type = bean.getDebt_type();
        TextView tv_item_unfinish_name = ViewHolder.findView(convertView,
                R.id.tv_item_unfinish_name);
        TextView tv_item_unfinish_time = ViewHolder.findView(convertView,
                R.id.tv_item_unfinish_time);
        TextView iv_item_unfinish_img = ViewHolder.findView(convertView,
                R.id.iv_item_unfinish_img);
        ImageView iv_item_unfinish_delete = ViewHolder.findView(convertView,
                R.id.iv_item_unfinish_delete);

        // The position and id are copied into finals for the listener. The listener is replaced on
        // every bind, so a recycled view always acts on the case it currently shows.
        final int position_s = position;
        final long id = bean.getDebt_id();
        iv_item_unfinish_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteOrder(position_s, id);
            }
        });

        // TextUtils.equals accepts a null type. Codes other than "1", "2" and "3" leave the
        // label's text and colour unchanged.
        if (TextUtils.equals("1", type)) {
            iv_item_unfinish_img.setTextColor(context.getResources().getColor(
                            R.color.text_color_zhui));
            iv_item_unfinish_img.setText("追");
        } else if (TextUtils.equals("2", type)) {
            iv_item_unfinish_img.setTextColor(context.getResources().getColor(
                            R.color.text_color_shang));
            iv_item_unfinish_img.setText("赏");
        } else if (TextUtils.equals("3", type)) {
            iv_item_unfinish_img.setTextColor(context.getResources().getColor(
                            R.color.text_color_zhuan));
            iv_item_unfinish_img.setText("转");
        }

        // Only the first debtor is shown. With no debtors the label appears with no name.
        if(bean.getDebtorBeans().size()>0){
            tv_item_unfinish_name.setText("债务人：" + bean.getDebtorBeans().get(0).getDebter_name());
        }else{
            tv_item_unfinish_name.setText("债务人：");
        }
        tv_item_unfinish_time.setText("上次操作时间：" + bean.getDebt_time());
        return convertView;
    }

    /**
     * The position is the one captured at bind time, and the row is removed by that index.
     */
    protected void deleteOrder(final int position, final long id) {
        new CustomAlertDialog(context).useDefaultLayout().setTitle("提  示！").setMessage("是否删除该发单信息？")
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A result above 0 counts as success. Otherwise the list is left
                        // untouched.
                        int result = Activity_Order_UnFinish.delete(id);
                        if (result > 0) {
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                }).show();
    }

}
