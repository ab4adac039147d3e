/*
 * Binds each LawyerInfo in the inherited list to an item_lawyer_listview row that shows a header
 * line, the law firm and the lawyer's face image loaded through ImageUtils2.
 */
package com.app.rrzclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.LawyerInfo;
import com.app.rrzclient.utils.ImageUtils2;

import java.util.List;

public class ClueLawyerListAdapter extends BaseListAdapter<LawyerInfo, ListView> {


    public ClueLawyerListAdapter(Context context, List<LawyerInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is rewritten on each call and
        // keeps nothing from an earlier position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_lawyer_listview, null);
        }

        LawyerInfo lawyerInfo = list.get(position);
       
        
        TextView tv_item_clue_name = ViewHolder.findView(convertView, R.id.tv_item_clue_name);
        TextView tv_item_clue_law_firm = ViewHolder.findView(convertView, R.id.tv_item_clue_law_firm);

        ImageView img_lawyer = ViewHolder.findView(convertView, R.id.img_lawyer);
        
        tv_item_clue_name.setText("\u3010" + lawyerInfo.getCity() + "\u3011" + lawyerInfo.getUser_name() + "\u3000" + lawyerInfo.getGender() + "\u3000" + lawyerInfo.getNation());
        tv_item_clue_law_firm.setText("\u3000" + lawyerInfo.getLaw_firm());

        ImageUtils2.imageLoader.displayImage(lawyerInfo.getFace_uri(), img_lawyer, ImageUtils2.displayOptions);
        return convertView;
    }
}
