/*
 * Renders debt records whose action buttons depend on the numeric record_status, and forwards taps
 * to the DebtActionListener given through setOnDebtRecordListener. getView fills the text fields,
 * then empties the btnLayout strip and rebuilds it with addButton on every bind. The listener must
 * be set before any button is tapped, since every click handler calls it directly. The VIP level
 * in the static Activity_DebtRecord_List.user_vip decides whether the reward block is hidden, and
 * it is also passed on to onChangeComission.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_DebtRecord_List;
import com.app.rrzclient.bean.DebtRecordBean;
import com.app.rrzclient.callback.DebtActionListener;
import com.app.rrzclient.utils.DensityUtils;
import com.app.rrzclient.utils.UserUtils;

import java.util.List;

public class DebtRecordAdapter extends BaseListAdapter<DebtRecordBean, ListView>{

	private DebtActionListener listener;
	public void setOnDebtRecordListener(DebtActionListener onDebtRecordListener){
		listener = onDebtRecordListener;
	}
	public DebtRecordAdapter(Context context, List<DebtRecordBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView  = View.inflate(context, R.layout.activity_debtrecord_listitem, null);
		}
		final DebtRecordBean drbean = list.get(position);
		LinearLayout ll_clue_reward = ViewHolder.findView(convertView, R.id.ll_clue_reward);
		TextView tv_clue_type = ViewHolder.findView(convertView, R.id.tv_clue_type);
		TextView tv_clue_simple_content = ViewHolder.findView(convertView, R.id.tv_clue_simple_content);
		TextView tv_clue_bond_amount = ViewHolder.findView(convertView, R.id.tv_clue_bond_amount);
		TextView tv_clue_comission_ratio = ViewHolder.findView(convertView, R.id.tv_clue_comission_ratio);
		Button btn_modify_comission_ratio = ViewHolder.findView(convertView, R.id.btn_modify_comission_ratio);
		TextView tv_clue_amount = ViewHolder.findView(convertView, R.id.tv_clue_amount);
		TextView tv_clue_pay_amount = ViewHolder.findView(convertView, R.id.tv_clue_pay_amount);
		
		btn_modify_comission_ratio.setTag(position);
		btn_modify_comission_ratio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the bean captured for this bind and reports whether the current user is
				// high level.
				listener.onChangeComission(drbean.getRecord_id(), drbean.getClue_comission_ratio(), drbean.getClue_bond_amount(), UserUtils.isHighLevel(Activity_DebtRecord_List.user_vip));
			}
		});
		
		// High-level users do not see the reward block.
		if(UserUtils.isHighLevel(Activity_DebtRecord_List.user_vip)){
			ll_clue_reward.setVisibility(View.GONE);
		}
		
		
		tv_clue_comission_ratio.setText("要求赏金比例："+drbean.getClue_comission_ratio()+"%");
        tv_clue_bond_amount.setText("要求履约保证金："+drbean.getClue_bond_amount()+"元");
        tv_clue_type.setText("财产类别："+drbean.getClue_type()+", 估值"+drbean.getProperty_value()+"元");
        tv_clue_simple_content.setText("线索概要："+drbean.getClue_simple_content());
        tv_clue_amount.setText("已支付赏金："+drbean.getClue_amount()+"元");
        
        LinearLayout btnLayout = ViewHolder.findView(convertView, R.id.btnLayout);
        // Removes the buttons added when this recycled row was last bound; without this step,
        // buttons would pile up across binds.
        btnLayout.removeAllViews();

        // Stays -1 when the status is not numeric. -1 matches no status below, so only the
        // check-contract button is added and the modify button is hidden.
        int record_status = -1;
        try {
        	record_status = Integer.parseInt(drbean.getRecord_status());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        
        // The modify-commission button is shown only for status 1.
        if(record_status == 1){
        	btn_modify_comission_ratio.setVisibility(View.VISIBLE);
        }else{
        	btn_modify_comission_ratio.setVisibility(View.GONE);
        }
        // Strip contents by status: 1 has no strip buttons; 4 has sign contract; 2 and 3 start
        // with check contract. 2 then adds contact and log action, plus confirm collection when
        // paid, and 3 adds contact, log action and evaluation.
        if(record_status == 4){
       	 addButton(btnLayout, R.drawable.btn_sign_contract, position, false);
        }else {
			if(record_status != 1){
				addButton(btnLayout, R.drawable.btn_check_contract, position, false);
	        }
		}
        

        // clue_amount and pay_time both fall back to -1 when parsing fails, which keeps the
        // confirm-collection button out.
        double clue_amount = -1;
        try {
        	clue_amount = Double.parseDouble(drbean.getClue_amount());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	long pay_time = -1;
        try {
        	  pay_time = Long.parseLong(drbean.getPay_time());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
      	
        
	        if(record_status == 2){
	        	addButton(btnLayout, R.drawable.btn_contact, position, true);
	        	addButton(btnLayout, R.drawable.btn_log_action, position, true);
	        	// Both values must be positive. For example, an amount of "200" with a pay_time of
	        	// "0" adds no confirm button.
	        	if(clue_amount > 0 && (pay_time > 0)){
	        		addButton(btnLayout, R.drawable.btn_confirm_collection, position, true);
	        	}
	        }
	        else if(record_status == 3){
	        	addButton(btnLayout, R.drawable.btn_contact, position, true);
	        	addButton(btnLayout, R.drawable.btn_log_action, position, true);
	        	addButton(btnLayout, R.drawable.btn_contact_evaluation, position, true);
	        }
		return convertView;
	}
	/**
	 * Adds an optional divider, which ends up 1 dp wide and 24 dp tall after the width and height
	 * are overwritten, and then a 52 dp high button.
	 */
	private void addButton(LinearLayout layout, final int selectorId_background, final int position, boolean isAddDivder){
		if(isAddDivder){
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams lp_imageview = new ViewGroup.LayoutParams(DensityUtils.dip2px(context, 1), DensityUtils.dip2px(context, 18)); 
			lp_imageview.width = DensityUtils.dip2px(context, 1);
			lp_imageview.height = DensityUtils.dip2px(context, 24);
			imageView.setLayoutParams(lp_imageview);
			imageView.setBackgroundResource(R.drawable.divider_debt_record);
			layout.addView(imageView);
		}
		
		int layoutWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20);
		// Each button gets a quarter of the screen width minus dip2px(20). For example, 1080 px
		// with dip2px(20) = 60 gives 1020 / 4 = 255 px.
		int perWidth = layoutWidth/4;
		Button button = new Button(context);
		// The row position stored here is read back on click to fetch the item at that index from
		// the list.
		button.setTag(position);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(perWidth, DensityUtils.dip2px(context, 52));
		layoutParams.width = perWidth;
		layoutParams.height = DensityUtils.dip2px(context, 52);
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(selectorId_background);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				// The background drawable id picks the listener method, so each drawable stands
				// for exactly one action. A new button type needs both a drawable and a case here.
				switch (selectorId_background) {
				case R.drawable.btn_check_contract:
					listener.onCheck_contract(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_contact:
					listener.onContact(list.get(pos).getUser_id());
					break;
				case R.drawable.btn_contact_evaluation:
					listener.onEvaluation(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_log_action:
					listener.onMake_action(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_sign_contract:
					// Signing passes the commission ratio, the bond amount and the special
					// agreement of the clicked record.
					listener.onMake_contract(list.get(pos).getRecord_id(), list.get(pos).getClue_comission_ratio(), list.get(pos).getClue_bond_amount(), list.get(pos).getClue_special_agreement());
					break;
					
				case R.drawable.btn_confirm_collection:
					listener.onConfirm_Collection(list.get(pos).getRecord_id());
					break;
				default:
					break;
				}
			}
		});
		layout.addView(button);
	}

}
