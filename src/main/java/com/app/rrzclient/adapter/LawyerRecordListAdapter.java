/*
 * Binds each LawyerInfo in the inherited list to an activity_lawyer_recordlist_item row showing a
 * lawyer's offer: name, rating, law firm, region, order time, commission, bond and reason. Each
 * row also has an action button whose label follows lawyer_status. Taps on the face image and on
 * the button go to the ContactDealListener from setListener as onContact and onDeal, with the row
 * position read back from the tapped view's tag. The button forwards a tap only when its row was
 * bound with status 1.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.callback.ContactDealListener;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

public class LawyerRecordListAdapter  extends BaseListAdapter<LawyerInfo, ListView>{

	public LawyerRecordListAdapter(Context context, List<LawyerInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_lawyer_recordlist_item, null);
		}
		LawyerInfo lawyerInfo = list.get(position);
		TextView tv_lawyerlist_name = ViewHolder.findView(convertView, R.id.tv_lawyerlist_name);
		TextView tv_lawyerlist_evaluate = ViewHolder.findView(convertView, R.id.tv_lawyerlist_evaluate);
		TextView tv_lawyerlist_actuator = ViewHolder.findView(convertView, R.id.tv_lawyerlist_actuator);
		TextView tv_lawyerlist_area = ViewHolder.findView(convertView, R.id.tv_lawyerlist_area);
		TextView tv_lawyer_order_time = ViewHolder.findView(convertView, R.id.tv_lawyer_order_time);
		TextView tv_lawyer_commission_ratio = ViewHolder.findView(convertView, R.id.tv_lawyer_commission_ratio);
		TextView tv_lawyer_bond_ratio = ViewHolder.findView(convertView, R.id.tv_lawyer_bond_ratio);
		TextView tv_lawyer_reason = ViewHolder.findView(convertView, R.id.tv_lawyer_reason);
		RatingBar rb_lawyer_evaluate = ViewHolder.findView(convertView, R.id.rb_lawyer_evaluate);
		ImageView iv_lawyerlist = ViewHolder.findView(convertView, R.id.iv_lawyerlist);
		// The position travels on the tag as text and is parsed back on click, so the click
		// reports the row the view shows now; a listener must be set before any tap, since it is
		// called directly.
		iv_lawyerlist.setTag(position);
		iv_lawyerlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				listener.onContact(pos);
			}
		});
		
		
		Button btn_lawyer_order_deal = ViewHolder.findView(convertView, R.id.btn_lawyer_order_deal);
		// Status 1 labels the button for entrusting and allows dealing, 2 marks the offer as
		// concluded, and any other value, null included, marks it as withdrawn; only status 1 lets
		// a tap through.
		String lawyer_status = lawyerInfo.getLawyer_status();
		if("1".equals(lawyer_status)){
			btn_lawyer_order_deal.setText("委托TA");
			canDeal = true;
		}else if("2".equals(lawyer_status)){
			btn_lawyer_order_deal.setText("已成交");
			canDeal = false;
		}else{
			btn_lawyer_order_deal.setText("已撤销");
			canDeal = false;
		}
		btn_lawyer_order_deal.setTag(position);
		// each row keeps the state it was bound with
		final boolean rowCanDeal = canDeal;
		btn_lawyer_order_deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rowCanDeal){
					int pos = Integer.parseInt(String.valueOf(v.getTag()));
					listener.onDeal(pos);
				}
			}
		});
		
        tv_lawyerlist_name.setText(lawyerInfo.getReal_name());
		// A null evaluation counts as 0, which shows the no-rating text instead of the rating bar;
		// any other text is parsed as a float.
		float rating = lawyerInfo.getEvaluation() == null ? 0 : Float
				.parseFloat(lawyerInfo.getEvaluation());
		if (rating == 0){
			tv_lawyerlist_evaluate.setVisibility(View.VISIBLE);
			rb_lawyer_evaluate.setVisibility(View.GONE);
			tv_lawyerlist_evaluate.setText("暂无评分");
		} else {
			tv_lawyerlist_evaluate.setVisibility(View.GONE);
			rb_lawyer_evaluate.setVisibility(View.VISIBLE);
			rb_lawyer_evaluate.setRating(rating);
		}
        tv_lawyerlist_actuator.setText(lawyerInfo.getLaw_firm());
        // The region is hidden when the province is null or empty; otherwise it uses the
        // city-district form when province equals city and province-city-district in all other
        // cases, as LawyerListAdapter does.
        if(!TextUtils.isEmpty(lawyerInfo.getProvince())){
        	tv_lawyerlist_area.setVisibility(View.VISIBLE);
        	if(lawyerInfo.getProvince().equals(lawyerInfo.getCity())){
        		tv_lawyerlist_area.setText(lawyerInfo.getCity()+"-"+lawyerInfo.getDistrict());
        	}else{
        		tv_lawyerlist_area.setText(lawyerInfo.getProvince()+"-"+lawyerInfo.getCity()+"-"+lawyerInfo.getDistrict());
        	}
        }else{
        	tv_lawyerlist_area.setVisibility(View.GONE);
        }
        // Each line puts a fixed label in front of the raw field value; a null field is appended
        // as the text null by string concatenation.
        tv_lawyer_order_time.setText("接单时间:"+lawyerInfo.getLawyer_order_time());
        tv_lawyer_bond_ratio.setText("要求佣金:"+lawyerInfo.getLawyer_commission_ratio()+"%");
        tv_lawyer_commission_ratio.setText("委托条件:履约保证金达"+lawyerInfo.getLawyer_bond_ratio()+"元");
        tv_lawyer_reason.setText("抢单优势:"+lawyerInfo.getLawyer_reason());
        ImageUtils2.imageLoader.displayImage(lawyerInfo.getFace_uri(), iv_lawyerlist, ImageUtils2.displayOptions);
		return convertView;
	}


	private ContactDealListener listener;
	/**
	 * Holds only the status of the most recently bound row and is overwritten on every getView
	 * call.
	 */
	private boolean canDeal = false;
	
	/**
	 * Must be called before rows are tapped; both click handlers in getView call this listener.
	 */
	public void setListener(ContactDealListener listener) {
		this.listener = listener;
	}
}
