/*
 * Adapter for picking images, where each row shows a thumbnail, a toggle and a choose button. The
 * toggle and button state follow whether the item's image path is among the selected items.
 * getView tags the image view with its path before handing it to ImageDisplayer, and imageCallback
 * sets the bitmap only when that tag still equals the loaded path. Toggle clicks go through
 * CheckClickListener to the ItemClickListener given by setListener, with the position read back
 * from the toggle's tag.
 */
package com.app.rrzclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.app.rrzclient.R;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.utils.ImageDisplayer;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {
    final String logTag = getClass().getSimpleName();
    private Context context;
    private ItemClickListener listener;
    private ArrayList<ImageItem> dataList;
    /**
     * Held as passed in, not copied; getView rereads it on every call, so changes made through the
     * same list show up once the rows are rebound.
     */
    private ArrayList<ImageItem> selectedDataList;
    private DisplayMetrics displayMetrics;
    ImageDisplayer imageLoader;
    /**
     * Scratch list rebuilt from selectedDataList on each getView call; all rows share it and it
     * carries nothing between calls.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    public ImageSelectAdapter(Context context, ArrayList<ImageItem> dataList,
                              ArrayList<ImageItem> selectedDataList) {
        this.context = context;
        imageLoader = new ImageDisplayer();
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        // Fills displayMetrics from the window's default display; the cast means the context must
        // be an Activity, or construction throws ClassCastException.
        displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

    }

    @Override
    public int getCount() {
        // A null data list counts as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Called on a toggle click with the row position, the toggle's new checked state and that
     * row's choose button, so the receiver can show or hide the button.
     */
    public static interface ItemClickListener {
        public void onItemClick(ToggleButton view, int position,
                                boolean isChecked, Button button);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the row is inflated and its three child views are kept in a ViewHolder set
        // as the row's tag; reused rows get them back from the tag without new lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_select_imageview, parent, false);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton) convertView
                    .findViewById(R.id.toggle_button);
            viewHolder.chooseButton = (Button) convertView
                    .findViewById(R.id.choosedbt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String path;
 
        // A position past the end of dataList falls back to the camera_default marker, and any
        // path containing that text shows the fixed no-pictures drawable instead of loading an
        // image.
        if (dataList != null && dataList.size() > position)
            path = dataList.get(position).getImagePath();
        else
            path = "camera_default";
        if (path.contains("camera_default")) {
            viewHolder.imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {
            ImageItem item = dataList.get(position);
            // The tag records which path this image view now expects; imageCallback compares it
            // with the path that was loaded.
            viewHolder.imageView.setTag(item.getImagePath());
            imageLoader.display(viewHolder.imageView, item.getThumbnailPath(),
                    item.getImagePath(), imageCallback);

        }
        // Both buttons carry the position, which CheckClickListener reads back on click; a new
        // listener is set each time because a reused row may now show another position.
        viewHolder.toggleButton.setTag(position);
        viewHolder.chooseButton.setTag(position);
        viewHolder.toggleButton.setOnClickListener(new CheckClickListener(viewHolder.chooseButton));
        // Rebuilds the selected paths, then checks the toggle and shows the choose button only
        // when this row's path is among them; for example, with selected paths [a, c], rows a and
        // c are checked and row b is unchecked with its button gone.
        selectedPaths.clear();
        for(int i=0;i<selectedDataList.size();i++){
   	     	selectedPaths.add(selectedDataList.get(i).getImagePath());
   	   }
        if(selectedPaths.contains(dataList.get(position).getImagePath())){
       	 viewHolder.toggleButton.setChecked(true);
       	viewHolder.chooseButton.setVisibility(View.VISIBLE);
        }else{
       	 viewHolder.toggleButton.setChecked(false);
       	viewHolder.chooseButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class CheckClickListener implements View.OnClickListener {
        Button button;

        public CheckClickListener(Button chooseButton) {
            button = chooseButton;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                // Reads the position stored by getView; the listener is called only when one is
                // set and the position is still within dataList.
                int position = (Integer) toggleButton.getTag();
                if (dataList != null && listener != null
                        && (position) < dataList.size()) {
                    listener.onItemClick(toggleButton, position,
                            toggleButton.isChecked(), button);
                }

            }

        }

    }

    private class ViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;
        public Button chooseButton;
    }

    /**
     * Applies a loaded bitmap only if the first extra argument equals the image view's current
     * tag; a mismatch means the view was rebound to another item, so the bitmap is dropped and a
     * log line is written.
     */
    ImageDisplayer.ImageLoadCallback imageCallback = new ImageDisplayer.ImageLoadCallback() {
        @Override
        public void onImageLoaded(ImageView imageView, Bitmap bmp,
                                  Object... args) {
            if (imageView == null || bmp == null) {
                Log.e(logTag, "callback, bmp null");
                return;
            }
            String path = (String) args[0];
            if (path != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bmp);
            } else {
                Log.e(logTag, "callback, bmp not match");
            }
        }
    };

}
