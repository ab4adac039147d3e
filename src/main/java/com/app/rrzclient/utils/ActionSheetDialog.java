/*
 * Inflates the sheet layout in builder(), creates a Dialog around it and pins its window to the
 * bottom at full width. The chained setters then change that same dialog and its views, and
 * addSheetItems appends tappable rows and dividers. show() finally displays it. The views and the
 * dialog are fields that builder() fills once, and every later call reads them.
 */
package com.app.rrzclient.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.rrzclient.R;

/**
 * Choice list that slides up from the bottom of the screen, with a cancel row below it.
 * builder() must run first: it creates the dialog that every other method uses.
 */
public class ActionSheetDialog {

	/** More rows than this scroll inside half the screen height. */
	private static final int MAX_VISIBLE_ITEMS = 7;

	private Context context;
	/**
	 * Null until builder() runs, and isShowing() is the only method that checks for that.
	 */
	private Dialog dialog;
	private TextView titleView;
	private ScrollView itemsScroll;
	private LinearLayout itemsLayout;
	/**
	 * Read when the cancel row is tapped, so setting it after builder() still takes effect.
	 */
	private ActionSheetCancelListener cancelListener;

	/**
	 * which counts from 0 within the array given to one addSheetItems call, so rows added by a
	 * second call start again at 0.
	 */
	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public interface ActionSheetCancelListener {
		void onCancel();
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		// Inflated without a parent, so the root's layout sizes are not applied, and
		// window.setLayout below gives the size instead.
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		titleView = (TextView) view.findViewById(R.id.actionsheet_title);
		itemsScroll = (ScrollView) view.findViewById(R.id.actionsheet_scroll);
		itemsLayout = (LinearLayout) view.findViewById(R.id.actionsheet_items);
		// Only this tap calls cancelListener; closing the dialog with the back key or by touching
		// outside does not reach it. The dialog is dismissed before the listener runs.
		view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
		// The click handler above reads the dialog field only when tapped, and by then this line
		// has set it.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// The sheet spans the screen width and sits at the bottom.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		return this;
	}

	/**
	 * GONE also frees the title's space, so the rows move up.
	 */
	public ActionSheetDialog setTitleVisible(boolean visible) {
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Runs when the cancel row is tapped.
	 */
	public ActionSheetDialog setCancelListener(ActionSheetCancelListener listener) {
		cancelListener = listener;
		return this;
	}

	/**
	 * Adds one row per item, in order. A tap closes the sheet, then passes the row's 0-based
	 * index to the listener.
	 */
	public ActionSheetDialog addSheetItems(String[] items, final OnSheetItemClickListener listener) {
		// Row height is 48 dp in pixels, e.g. 72 px at density 1.5.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < items.length; i++) {
			final int which = i;
			// A divider goes in front of each row except the very first child, so n rows give 2n-1
			// children, and a second call also adds a divider between the two batches.
			if (itemsLayout.getChildCount() > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
				itemsLayout.addView(divider, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView itemView = new TextView(context);
			itemView.setText(items[i]);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			itemView.setTextColor(Color.parseColor("#037BFF"));
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackgroundColor(Color.WHITE);
			// Each row captures its own which, so a tap always reports the index that row was
			// built with.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(which);
					}
				}
			});
			itemsLayout.addView(itemView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		// The child count includes dividers, so 7 rows (13 children) keep their natural height,
		// while 8 rows (15 children) cap the scroll at half the screen, e.g. 960 px on a 1920 px
		// screen. The cast requires the scroll view's parent in the layout to be a LinearLayout.
		if (itemsLayout.getChildCount() > MAX_VISIBLE_ITEMS * 2) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemsScroll.getLayoutParams();
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			itemsScroll.setLayoutParams(params);
		}
		return this;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void show() {
		dialog.show();
	}
}
