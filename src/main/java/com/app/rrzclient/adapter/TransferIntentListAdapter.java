/*
 * Binds TransferBean records to item_intentlist rows showing the nickname, contact person, phone,
 * region, purchase intent and face image. The deal button passes its row position, read back from
 * its tag, to the ContactDealListener from setListener through onDeal.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.TransferBean;
import com.app.rrzclient.callback.ContactDealListener;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

/**
 * 转让意向者
 */
public class TransferIntentListAdapter extends BaseListAdapter<TransferBean, ListView> {

    public TransferIntentListAdapter(Context context, List<TransferBean> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows are rebound in full below, with the region's visibility set in both
            // branches.
            convertView = View.inflate(context, R.layout.item_intentlist, null);
        }
        TransferBean transferBean = list.get(position);
        TextView tv_intentlist_name = ViewHolder.findView(convertView, R.id.tv_intentlist_name);
        TextView tv_intentlist_area = ViewHolder.findView(convertView, R.id.tv_intentlist_area);
        TextView tv_intentlist_reason = ViewHolder.findView(convertView, R.id.tv_intentlist_reason);
        TextView tv_intentlist_phone = ViewHolder.findView(convertView, R.id.tv_intentlist_phone);
        TextView tv_intentlist_transfer_contact = ViewHolder.findView(convertView, R.id.tv_intentlist_transfer_contact);
        ImageView iv_intentlist = ViewHolder.findView(convertView, R.id.iv_intentlist);
        Button btn_intentlist_deal = ViewHolder.findView(convertView, R.id.btn_intentlist_deal);

        // The position is stored on the tag and parsed back on click, so the callback reports the
        // position the row currently shows; setListener must be called first, since onDeal is
        // invoked directly.
        btn_intentlist_deal.setTag(position);
        btn_intentlist_deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				listener.onDeal(pos);
			}
		});

        tv_intentlist_name.setText(transferBean.getNick());
        tv_intentlist_phone.setText("联系方式:" + transferBean.getTransfer_telephone());
        tv_intentlist_transfer_contact.setText("联系人:"
                + transferBean.getTransfer_contact());
        // The region is shown only when both province and city are non-empty; equal values give
        // city-district, as in C-D, and otherwise province-city-district, as in P-C-D.
        if (!TextUtils.isEmpty(transferBean.getProvince())
                && !TextUtils.isEmpty(transferBean.getCity())) {
            tv_intentlist_area.setVisibility(View.VISIBLE);
            if (transferBean.getProvince().equals(transferBean.getCity())) {
                tv_intentlist_area.setText(transferBean
                        .getCity()
                        + "-"
                        + transferBean.getDistrict());
            } else {
                tv_intentlist_area.setText(transferBean
                        .getProvince()
                        + "-"
                        + transferBean.getCity()
                        + "-"
                        + transferBean.getDistrict());
            }
        } else {
            tv_intentlist_area.setVisibility(View.GONE);
        }
        tv_intentlist_reason.setText("购买意向:"
                + transferBean.getTransfer_content());
        // The face image goes through the shared ImageUtils2 loader and display options, the same
        // as in the lawyer list adapters.
        ImageUtils2.imageLoader.displayImage(transferBean.getFace_uri(), iv_intentlist, ImageUtils2.displayOptions);
        return convertView;
    }
    
    /**
     * Only onDeal is called on it from this adapter; set it before rows can be tapped.
     */
    private ContactDealListener listener;
    public void setListener(ContactDealListener listener) {
		this.listener = listener;
	}

}
