/*
 * Shows payment and collection log entries whose visible fields depend on the string type. Type
 * "7" shows a phone and a judge name and hides the right detail panel. Type "5" shows the
 * execution process and the collection summary. Any entry with attachments shows the image label.
 * The type checks run one after the other, so any other type shows only the date, the right panel
 * and possibly the image label.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.PaymentBean;

import java.util.List;

public class PaymentLogAdapter extends BaseListAdapter<PaymentBean, ListView>{

    public PaymentLogAdapter(Context context, List<PaymentBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PaymentBean paymentBean = list.get(position);
        
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_log_action, null);
        }
        
        TextView tv_item_log_date = ViewHolder.findView(convertView, R.id.tv_item_log_date);
        TextView tv_receive_desc = ViewHolder.findView(convertView, R.id.tv_receive_desc);
        TextView tv_item_log_image = ViewHolder.findView(convertView, R.id.tv_item_log_image);
        TextView tv_item_log_contact = ViewHolder.findView(convertView, R.id.tv_item_log_contact);
        TextView tv_item_log_name = ViewHolder.findView(convertView, R.id.tv_item_log_name);
        TextView tv_item_log_process = ViewHolder.findView(convertView, R.id.tv_item_log_process);
        RelativeLayout rl_right_detail = ViewHolder.findView(convertView, R.id.rl_right_detail);
        
        tv_item_log_date.setText(paymentBean.getReceive_date());
        // TextUtils.equals accepts null, so a null type matches neither "7" nor "5".
        if(TextUtils.equals(paymentBean.getType(), "7")){
        	rl_right_detail.setVisibility(View.VISIBLE);
        	tv_item_log_contact.setVisibility(View.VISIBLE);
            tv_item_log_name.setVisibility(View.VISIBLE);
            
        	
            // For type "7", the right detail panel ends up hidden, while the contact and
            // judge-name lines are shown.
            rl_right_detail.setVisibility(View.GONE);
        		
        	
        	tv_item_log_contact.setText("联系方式：" + paymentBean.getPhone());
        	tv_item_log_name.setText("执行法官：" + paymentBean.getContactName());
        }else{
        	 tv_item_log_contact.setVisibility(View.GONE);
             tv_item_log_name.setVisibility(View.GONE);
             rl_right_detail.setVisibility(View.VISIBLE);
             
        }
        
        
        
        // Example for type "5": the branch above has already hidden contact and name and shown the
        // right panel, and this branch shows the process and the summary.
        if(TextUtils.equals(paymentBean.getType(), "5")){
        	tv_receive_desc.setVisibility(View.VISIBLE);
        	tv_item_log_process.setVisibility(View.VISIBLE);
        	tv_item_log_process.setText("执行过程：" + paymentBean.getProcess());
        	tv_receive_desc.setText("催收纪要：" + paymentBean.getContent());
        }else{
        	tv_receive_desc.setVisibility(View.GONE);
        	tv_item_log_process.setVisibility(View.GONE);
        }
        
        // getAttachmentUrl must return a non-null list; any non-empty list shows the image label.
        if(paymentBean.getAttachmentUrl().size() > 0){
        	tv_item_log_image.setVisibility(View.VISIBLE);
        }else{
        	tv_item_log_image.setVisibility(View.GONE);
        }
        return convertView;
    }	

}
