/*
 * Binds each LawyerInfo in the inherited list to an activity_lawyerlist_item row. Each row shows
 * the name, a rating shown either as stars or as a no-rating text, the law firm, the region and
 * the face image.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

public class LawyerListAdapter  extends BaseListAdapter<LawyerInfo, ListView>{

	public LawyerListAdapter(Context context, List<LawyerInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when given; every view below is rewritten, with visibility set in both
		// rating branches, so nothing is left over from a previous position.
		if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.activity_lawyerlist_item, null);
		}
		
		LawyerInfo lawyerInfo = list.get(position);
		
		TextView tv_lawyerlist_name = ViewHolder.findView(convertView, R.id.tv_lawyerlist_name);
		TextView tv_lawyerlist_evaluate = ViewHolder.findView(convertView, R.id.tv_lawyerlist_evaluate);
		TextView tv_lawyerlist_actuator = ViewHolder.findView(convertView, R.id.tv_lawyerlist_actuator);
		TextView tv_lawyerlist_area = ViewHolder.findView(convertView, R.id.tv_lawyerlist_area);
		RatingBar rb_lawyer_evaluate = ViewHolder.findView(convertView, R.id.rb_lawyer_evaluate);
		ImageView iv_lawyerlist = ViewHolder.findView(convertView, R.id.iv_lawyerlist);
		
        tv_lawyerlist_name.setText(lawyerInfo.getUser_name());
        tv_lawyerlist_name.setEllipsize(TextUtils.TruncateAt.END);
        // The evaluation text is parsed as a float; exactly 0 hides the rating bar and shows the
        // no-rating text, while any other value, such as 4.5, shows the bar with that rating.
        float rating=Float.parseFloat(lawyerInfo.getEvaluation());
        if (rating == 0){
            tv_lawyerlist_evaluate.setVisibility(View.VISIBLE);
            rb_lawyer_evaluate.setVisibility(View.GONE);
            tv_lawyerlist_evaluate.setText("暂无评分");
        }else {
            tv_lawyerlist_evaluate.setVisibility(View.GONE);
            rb_lawyer_evaluate.setVisibility(View.VISIBLE);
            rb_lawyer_evaluate.setRating(rating);
        }
        tv_lawyerlist_actuator.setText(lawyerInfo.getLaw_firm());
        // When province and city are equal, only city and district are shown, as in C-D; otherwise
        // all three are shown, as in P-C-D.
        if(lawyerInfo.getProvince().equals(lawyerInfo.getCity())){
        	tv_lawyerlist_area.setText(lawyerInfo.getCity()+"-"+lawyerInfo.getDistrict());
        }else{
        	tv_lawyerlist_area.setText(lawyerInfo.getProvince()+"-"+lawyerInfo.getCity()+"-"+lawyerInfo.getDistrict());
        }
        ImageUtils2.imageLoader.displayImage(lawyerInfo.getFace_uri(), iv_lawyerlist,ImageUtils2.displayOptions);
        
		return convertView;
	}

}
