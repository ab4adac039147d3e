/*
 * Lets the user pick photos from the device albums in a grid and hands the chosen list back to the
 * calling screen. init loads every album bucket through AlbumHelper and flattens their images into
 * one list that backs the grid adapter. The adapter reports each toggle click to a listener that
 * adds or removes items in tempBitmap under a count limit. The selection returns as the
 * "tempBitmap" extra of the result set in onBackPressed, which both the system back key and the OK
 * button reach.
 */
package com.app.rrzclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.rrzclient.R;
import com.app.rrzclient.adapter.ImageSelectAdapter;
import com.app.rrzclient.base.BaseActivity;
import com.app.rrzclient.bean.ImageBucket;
import com.app.rrzclient.bean.ImageItem;
import com.app.rrzclient.utils.AlbumHelper;
import com.app.rrzclient.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册图片
 */
public class Activity_SelectPhoto extends BaseActivity {
    /**
     * Mode passed by the caller. A value of 1 means now_num images are already held elsewhere, so
     * the limit shrinks; any other value means the earlier selection arrives as an intent extra.
     */
    private int from;
    private int now_num;
    private ArrayList<ImageItem> dataList;
    /**
     * Reassigned from AlbumHelper on every init; being public and static, it outlives this
     * activity instance.
     */
    public static List<ImageBucket> contentList;
    /**
     * The same list object is handed to the grid adapter in setListner, so the adapter and this
     * activity work on one selection.
     */
    private ArrayList<ImageItem> tempBitmap = new ArrayList<ImageItem>();// 用来存储当前选中的图片
    public static Bitmap bitmap;
    private GridView gridView;
    private ImageSelectAdapter gridImageAdapter;
    private TextView okButton, back, tv_null;
    private Intent intent;

    private AlbumHelper helper;

    public void onCreate(SharedPreferences sp,
                         FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_selectphoto);
        init();
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.plugin_camera_no_pictures);
        from = getIntent().getIntExtra("from", 0);
        now_num = (getIntent().getIntExtra("now_num", 0));
        // Outside mode 1 the caller must pass a "tempBitmap" list extra, which seeds the selection
        // so earlier picks stay chosen.
        if (from != 1) {
            tempBitmap.addAll((ArrayList<ImageItem>) getIntent().getSerializableExtra("tempBitmap"));
        }
        initListener();
        isShowOkBt();
    }

    public void onBackPressed() {
        // Result code 0 carries the current selection back. The OK button routes here too, so both
        // ways out return the same data.
        Intent intent = new Intent();
        intent.putExtra("tempBitmap", tempBitmap);
        setResult(0, intent);
        super.onBackPressed();
    }

    // 初始化，给左上角返回的按钮加了监听器
    protected void init() {
        helper = AlbumHelper.getInstance();
        helper.init(getApplicationContext());
        contentList = helper.loadImageBuckets(false);
        dataList = new ArrayList<ImageItem>();
        // Buckets are appended in order, so grid position i maps to dataList index i across all
        // albums.
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        findViewById();
        intent = getIntent();
    }

    private void initListener() {
        gridImageAdapter.setListener(new ImageSelectAdapter.ItemClickListener() {

            @Override
            public void onItemClick(ToggleButton toggleButton, int position,
                                    boolean isChecked, Button chooseBt) {
                int maxNum = Constants.maxImageCount;
                // Example: with a limit of 9 and now_num 3, maxNum is 6, so at most 6 more images
                // can be picked here.
                if (from == 1) {
                    maxNum = Constants.maxImageCount - now_num;
                }
                // Once the limit is reached, the tapped cell is forced back to unchecked. An item
                // that was already selected is dropped from the list, while a new pick posts
                // message 1 for the over-limit toast.
                if (tempBitmap.size() >= maxNum) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if (isChecked) {
                        chooseBt.setVisibility(View.VISIBLE);
                        tempBitmap.add(dataList.get(position));
                    } else {
                        tempBitmap.remove(dataList.get(position));
                        chooseBt.setVisibility(View.GONE);
                    }
                    isShowOkBt();
                }
            }
        });

        okButton.setOnClickListener(new AlbumSendListener());
    }

    private boolean removeOneData(ImageItem item) {
        if (tempBitmap.contains(item)) {
            tempBitmap.remove(item);
            return true;
        }
        return false;
    }

    protected void findViewById() {
        gridView = (GridView) findViewById(R.id.myGrid);
        tv_null = (TextView) findViewById(R.id.myText);
        okButton = (TextView) findViewById(R.id.ok_button);
        back = (TextView) findViewById(R.id.back);
        setListner();
    }

    protected void setListner() {
        back.setOnClickListener(this);
        gridImageAdapter = new ImageSelectAdapter(this, dataList, tempBitmap);
        gridView.setAdapter(gridImageAdapter);
        gridView.setEmptyView(tv_null);
    }

    /**
     * The OK button looks pressed and accepts clicks only while at least one image is selected.
     */
    public void isShowOkBt() {
        if (tempBitmap.size() > 0) {
            okButton.setPressed(true);
            okButton.setClickable(true);
        } else {
            okButton.setPressed(false);
            okButton.setClickable(false);
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the OK button from the current selection when the activity returns to the
        // foreground.
        isShowOkBt();
        super.onRestart();
    }

    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public void showInfo(String text) {
        Toast.makeText(Activity_SelectPhoto.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the OK button, this closes without setting a result, so the selection is not
            // handed back.
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles only what == 1, the over-limit notice posted from the item listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showInfo("超出可选图片张数");
                    break;
            }
        }
    };

}
