/*
 * Renders debt records in activity_debtrecord_listitem_zhui with a status-driven button strip.
 * Taps are forwarded to the DebtActionListener given through setOnDebtRecordListener. getView
 * fills the text fields, hides the reward block for high-level users, then empties btnLayout and
 * rebuilds it with addButton on every bind. The user level comes from the static
 * Activity_DebtRecord_List_Zhui.user_vip. The listener must be set before any button is tapped,
 * because the click handlers call it without a check.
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
import com.app.rrzclient.activity.Activity_DebtRecord_List_Zhui;
import com.app.rrzclient.bean.DebtRecordBean;
import com.app.rrzclient.callback.DebtActionListener;
import com.app.rrzclient.utils.DensityUtils;
import com.app.rrzclient.utils.UserUtils;

import java.util.List;

public class ZhuiDebtRecordAdapter extends BaseListAdapter<DebtRecordBean, ListView>{

	private DebtActionListener listener;
	public void setOnDebtRecordListener(DebtActionListener onDebtRecordListener){
		listener = onDebtRecordListener;
	}
	public ZhuiDebtRecordAdapter(Context context, List<DebtRecordBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView  = View.inflate(context, R.layout.activity_debtrecord_listitem_zhui, null);
		}
		final DebtRecordBean drbean = list.get(position);
		
		LinearLayout ll_clue_reward = ViewHolder.findView(convertView, R.id.ll_clue_reward);
		drbean.getClue_bond_amount();
		
		TextView tv_clue_type = ViewHolder.findView(convertView, R.id.tv_clue_type);
		TextView tv_clue_simple_content = ViewHolder.findView(convertView, R.id.tv_clue_simple_content);
		TextView tv_clue_bond_amount = ViewHolder.findView(convertView, R.id.tv_clue_bond_amount);
		TextView tv_clue_comission_ratio = ViewHolder.findView(convertView, R.id.tv_clue_comission_ratio);
		TextView tv_clue_amount = ViewHolder.findView(convertView, R.id.tv_clue_amount);
		TextView tv_clue_pay_amount = ViewHolder.findView(convertView, R.id.tv_clue_pay_amount);
		
		tv_clue_comission_ratio.setText("要求赏金比例："+drbean.getClue_comission_ratio()+"%");
		tv_clue_bond_amount.setText("要求履约保证金："+drbean.getClue_bond_amount()+"元");
        tv_clue_type.setText("财产类别："+drbean.getClue_type()+", 估值"+drbean.getProperty_value()+"元");
        tv_clue_simple_content.setText("线索概要："+drbean.getClue_simple_content());
        tv_clue_amount.setText("已支付赏金："+drbean.getClue_amount()+"元");
        
        // High-level users do not see the reward block.
        if(UserUtils.isHighLevel(Activity_DebtRecord_List_Zhui.user_vip)){
			ll_clue_reward.setVisibility(View.GONE);
		}
        
        LinearLayout btnLayout = ViewHolder.findView(convertView, R.id.btnLayout);
        // Clears the buttons from this recycled row's previous bind so they do not accumulate.
        btnLayout.removeAllViews();

        // Stays -1 when the status is not numeric. The row then gets only the check-contract
        // button.
        int record_status = -1;
        try {
        	record_status = Integer.parseInt(drbean.getRecord_status());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
        
        // Every row starts with exactly one button and no divider before it: make contract for
        // status 1, check contract for anything else.
        if(record_status == 1){
        	addButton(btnLayout, R.drawable.btn_make_contract, position, false);
        }else{
        	addButton(btnLayout, R.drawable.btn_check_contract, position, false);
        }
        
	        // Status 2 adds contact, log action and payment, and status 3 adds contact, log action
	        // and evaluation. Each of these is preceded by a divider, so a status 2 row holds four
	        // buttons and three dividers.
	        if(record_status == 2){
	        	addButton(btnLayout, R.drawable.btn_contact_receive, position, true);
	        	addButton(btnLayout, R.drawable.btn_log_action, position, true);
	        	addButton(btnLayout, R.drawable.btn_payment, position, true);
	        }
	        else if(record_status == 3){
	        	addButton(btnLayout, R.drawable.btn_contact_receive, position, true);
	        	addButton(btnLayout, R.drawable.btn_log_action, position, true);
	        	addButton(btnLayout, R.drawable.btn_contact_evaluation, position, true);
	        }
	        
		return convertView;
	}
	/**
	 * The divider ends up 1 dp wide and 24 dp tall. Each button is 52 dp high and a quarter of the
	 * screen width minus dip2px(20) wide; for example, 720 px with dip2px(20) = 40 gives 680 / 4 =
	 * 170 px.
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
		int perWidth = layoutWidth/4;
		Button button = new Button(context);
		button.setTag(position);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(perWidth, DensityUtils.dip2px(context, 52));
		layoutParams.width = perWidth;
		layoutParams.height = DensityUtils.dip2px(context, 52);
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(selectorId_background);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads back the row position stored in the tag to fetch the clicked item from the
				// list.
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				// The drawable id decides which listener method runs, so each background stands
				// for one action.
				switch (selectorId_background) {
				case R.drawable.btn_make_contract:
					// Making a contract passes the commission ratio, the bond amount and the debt
					// commission ratio as its fourth argument.
					listener.onMake_contract(list.get(pos).getRecord_id(), list.get(pos).getClue_comission_ratio(), list.get(pos).getClue_bond_amount(), list.get(pos).getDebt_comission_ratio());
					break;
				case R.drawable.btn_check_contract:
					listener.onCheck_contract(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_contact_receive:
					listener.onContact(list.get(pos).getUser_id());
					break;
				case R.drawable.btn_contact_evaluation:
					listener.onEvaluation(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_payment:
					// The payment action receives the whole bean, not just its record id.
					listener.onDeal_acount(list.get(pos));
					break;
				case R.drawable.btn_log_action:
					listener.onMake_action(list.get(pos).getRecord_id());
					break;
				default:
					break;
				}
			}
		});
		layout.addView(button);
	}

}
