/*
 * Binds PaymentBean records to activity_payment_listitem rows and picks one of two blocks by type:
 * type 1 fills the repayment block, and every other type fills the collection-log block. Within
 * the log block, types 2, 3 and 4 choose which of the phone, address and duration lines are
 * visible and which title is shown. getRelationName turns the contact's relation code into a label
 * from the contacts string array loaded in the constructor.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.PaymentBean;

import java.util.List;

public class PaymentListAdapter extends BaseListAdapter<PaymentBean, ListView>{

	/**
	 * Loaded once from R.array.contacts; getRelationName reads indexes 0 to 3 for codes 1 to 4, so
	 * the array needs at least four entries.
	 */
	private String[] relations;
	
	public PaymentListAdapter(Context context, List<PaymentBean> list) {
		super(context, list);
		relations = context.getResources().getStringArray(R.array.contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentBean paymentBean = list.get(position);
		// Reused rows keep whichever block and line visibility they last had, which is why each
		// branch below sets the visibility of both blocks.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.activity_payment_listitem, null);
		}
		LinearLayout ll_item_log_payback = ViewHolder.findView(convertView, R.id.ll_item_log_payback);
		LinearLayout ll_item_log_other = ViewHolder.findView(convertView, R.id.ll_item_log_other);
		
		TextView tv_receive_type = ViewHolder.findView(convertView, R.id.tv_receive_type);
		TextView tv_declare_time = ViewHolder.findView(convertView, R.id.tv_receive_time);
		TextView tv_receive_date = ViewHolder.findView(convertView, R.id.tv_receive_date);
		TextView tv_receive_amount = ViewHolder.findView(convertView, R.id.tv_receive_amount);
		TextView tv_receive_name = ViewHolder.findView(convertView, R.id.tv_receive_name);
		TextView tv_pay_name = ViewHolder.findView(convertView, R.id.tv_pay_name);
		TextView tv_pay_statu = ViewHolder.findView(convertView, R.id.tv_receive_statu);
		TextView tv_item_log_type = ViewHolder.findView(convertView, R.id.tv_item_log_type);
		TextView tv_item_log_date = ViewHolder.findView(convertView, R.id.tv_item_log_date);
		TextView tv_receive_contacts = ViewHolder.findView(convertView, R.id.tv_receive_contacts);
		TextView tv_receive_phone = ViewHolder.findView(convertView, R.id.tv_receive_phone);
		TextView tv_receive_address = ViewHolder.findView(convertView, R.id.tv_receive_address);
		TextView tv_receive_times = ViewHolder.findView(convertView, R.id.tv_receive_times);
		TextView tv_receive_desc = ViewHolder.findView(convertView, R.id.tv_receive_desc);
		// TextUtils.equals accepts a null type, which simply falls into the log branch. Type 1
		// fills the date, the amount in yuan, the payee, the payer and the detail text.
		if(TextUtils.equals("1", paymentBean.getType())) {
			ll_item_log_payback.setVisibility(View.VISIBLE);
			ll_item_log_other.setVisibility(View.GONE);
			tv_receive_type.setText("申报回款");
			tv_declare_time.setText(paymentBean.getDeclare_time());
			tv_receive_date.setText("回款日期：" + paymentBean.getReceive_date());
			tv_receive_amount.setText("回款金额：" + paymentBean.getReceive_amount() + "元");
			tv_receive_name.setText("收款人：" + paymentBean.getReceive_name());
			tv_pay_name.setText("付款人：" + paymentBean.getPay_name());
			tv_pay_statu.setText(paymentBean.getDetail());
		} else {
			ll_item_log_payback.setVisibility(View.GONE);
			ll_item_log_other.setVisibility(View.VISIBLE);
			
			// Type 2 shows duration and phone and hides address; type 3 shows only address; type 4
			// shows address and duration and hides phone.
			if(TextUtils.equals("2", paymentBean.getType())) {
				tv_item_log_type.setText("电话催收");
				tv_receive_times.setVisibility(View.VISIBLE);
				tv_receive_address.setVisibility(View.GONE);
				tv_receive_phone.setVisibility(View.VISIBLE);
				// The contact line joins the contact name with the relation label; for example,
				// code 2 gives relations[1], and an unknown code leaves the label empty.
				tv_receive_contacts.setText("联系人员：" + paymentBean.getContactName() + "   债务人" + getRelationName(paymentBean.getContactRelation()));
			} else if(TextUtils.equals("3", paymentBean.getType())) {
				tv_receive_address.setVisibility(View.VISIBLE);
				tv_receive_phone.setVisibility(View.GONE);
				tv_receive_times.setVisibility(View.GONE);
				tv_item_log_type.setText("发函催收");
				tv_receive_contacts.setText("联系人员：" + paymentBean.getContactName() + "   债务人" + getRelationName(paymentBean.getContactRelation()));
			} else if(TextUtils.equals("4", paymentBean.getType())) {
				tv_receive_address.setVisibility(View.VISIBLE);
				tv_receive_times.setVisibility(View.VISIBLE);
				tv_receive_phone.setVisibility(View.GONE);
				tv_item_log_type.setText("上门催收");
				tv_receive_contacts.setText("联系人员：" + paymentBean.getContactName() + "   债务人" + getRelationName(paymentBean.getContactRelation()));
			} else {
				// Any other type shows the row as the layout leaves it, not a reused row's values.
				tv_receive_address.setVisibility(View.VISIBLE);
				tv_receive_times.setVisibility(View.VISIBLE);
				tv_receive_phone.setVisibility(View.VISIBLE);
				tv_item_log_type.setText("");
				tv_receive_contacts.setText("");
			}
			
			// All four detail lines are filled whatever the type, hidden ones included, so a
			// reused row never keeps an earlier item's text.
			tv_item_log_date.setText(paymentBean.getReceive_date());
			tv_receive_address.setText("联系地址：" + paymentBean.getAddress());
			tv_receive_times.setText("沟通时长：" + paymentBean.getTimes() + "分钟");
			tv_receive_phone.setText("联系电话：" + paymentBean.getPhone());
			tv_receive_desc.setText("催收纪要：" + paymentBean.getContent());
		}
		
		

		return convertView;
	}
	
	/**
	 * Maps codes 1 to 4 to relations[0] to relations[3]; any other code, null included, returns
	 * the empty string.
	 */
	private String getRelationName(String relationCode) {
		String relation = "";
		if(TextUtils.equals("1", relationCode)) {
			relation = relations[0];
		} else if(TextUtils.equals("2", relationCode)) {
			relation = relations[1];
		} else if(TextUtils.equals("3", relationCode)) {
			relation = relations[2];
		} else if(TextUtils.equals("4", relationCode)) {
			relation = relations[3];
		}
		return relation;
	}
}
