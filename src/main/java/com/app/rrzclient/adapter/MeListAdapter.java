/*
 * Shows MeListInfo entries in two forms. An entry with a non-blank title becomes a row with an
 * icon, a title, content text and an optional red dot. An entry with a blank title becomes a plain
 * empty row. Blank-title entries are reported as a separate view type, so getView only needs to
 * choose a layout when it inflates a new view.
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
import com.app.rrzclient.bean.MeListInfo;
import com.app.rrzclient.utils.CommonUtils;

import java.util.List;

public class MeListAdapter extends BaseListAdapter<MeListInfo, ListView> {

    private LayoutInflater inflater;
    /**
     * The same list that is passed to the base adapter, kept here for position lookups.
     */
    private List<MeListInfo> items;

    public MeListAdapter(Context context, List<MeListInfo> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of values getItemViewType returns, here 0 and 1.
        return 2;
    }

    // Spacers and titled rows are recycled apart, so a recycled view always has its row's layout.
    @Override
    public int getItemViewType(int position) {
        return CommonUtils.isBlank(items.get(position).getTitle()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeListInfo mineListInfo = items.get(position);
        if (convertView == null) {
            // The layout is chosen only when inflating. This relies on the view types above so
            // that a recycled view already has the right layout.
            if (!CommonUtils.isBlank(mineListInfo.getTitle())) {
                convertView = inflater.inflate(R.layout.mine_listview_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.me_listview_empty_item, parent, false);
            }
        }
        // Blank-title rows have nothing to bind.
        if (!CommonUtils.isBlank(mineListInfo.getTitle())) {
            ImageView mine_listview_item_img = ViewHolder.findView(convertView, R.id.mine_listview_item_img);
            TextView mine_listview_item_txtTitle = ViewHolder.findView(convertView, R.id.mine_listview_item_txtTitle);
            TextView mine_listview_item_txtContent = ViewHolder.findView(convertView, R.id.mine_listview_item_txtContent);
            ImageView small_red = ViewHolder.findView(convertView, R.id.small_red);
            ImageView iv_ImageRightArrow = ViewHolder.findView(convertView, R.id.mine_listview_item_imgRightArrow);
            // The red dot is shown when isHasNew is true and hidden otherwise.
            if (mineListInfo.isHasNew()){
                small_red.setVisibility(View.VISIBLE);
            }else{
                small_red.setVisibility(View.GONE);
            }
            mine_listview_item_txtContent.setText(mineListInfo.getContent());
            mine_listview_item_txtTitle.setText(mineListInfo.getTitle());
            // An image id of -1 means no icon, and the image view is then hidden. Any other value
            // is used as a drawable resource.
            if (mineListInfo.getImgId() != -1) {
                mine_listview_item_img.setVisibility(View.VISIBLE);
                mine_listview_item_img.setImageResource(mineListInfo.getImgId());
            } else {
                mine_listview_item_img.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
