/*
 * Fluent builder for a dialog with a title, a message, up to two buttons and, in some layouts,
 * text fields, sized to 85% of the screen width. Calls must go in order: the constructor, one
 * use...Layout method, which inflates the view, creates the Dialog and looks up its views, then
 * the setters, then show. The setters only fill in text and set flags; show passes the flags to
 * applyButtonLayout, which decides which title, message and buttons are visible and how the
 * buttons are styled. Input getters return trimmed text from whichever fields the chosen layout
 * has.
 */
package com.app.rrzclient.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rrzclient.R;

public class CustomAlertDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout bgLayout;
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private TextView rightTextView;
	
	/**
	 * Each stays null unless the chosen layout has the field: inputEdit in the one-input,
	 * two-input and big-input layouts, passwordEdit in the password, entrue and two-input layouts,
	 * confirmEdit only in the entrue layout.
	 */
	private EditText inputEdit,passwordEdit,confirmEdit;
	
	private ImageView lineView;
	private Display display;
	/**
	 * Record which parts a caller asked for; they stay false until the matching setter runs and
	 * are read only by applyButtonLayout at show time.
	 */
	private boolean titleSet = false;
	private boolean messageSet = false;
	private boolean positiveSet = false;
	private boolean negativeSet = false;

	public String getPassword(){
		// Yields "" both when the layout has no password field and when the field is left blank;
		// surrounding spaces are trimmed, so "  ab " gives "ab".
		return passwordEdit != null?passwordEdit.getText().toString().trim():"";
	}
	public String getConfirm(){
		return confirmEdit != null?confirmEdit.getText().toString().trim():"";
	}
	public String getInput(){
		return inputEdit != null?inputEdit.getText().toString().trim():"";
	}
	
	/**
	 * Only the display is fetched here; no view or Dialog exists until a use...Layout method runs.
	 * The context must be an Activity if a positive button is set, since its click handler casts
	 * it.
	 */
	public CustomAlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Layout without input fields; like every layout method it hides title, message, both buttons
	 * and the divider line so that applyButtonLayout can show just what was set.
	 */
	public CustomAlertDialog useDefaultLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);

		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);

		// Created anew on every layout call, so calling a second layout method replaces the dialog
		// and the common view references.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Width is 85% of the display width, cut to an int: a 1080 px wide display gives (int)
		// (1080 * 0.85) = 918 px; height wraps the content.
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	public CustomAlertDialog usePasswordLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_password, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);

		// The only extra view in this layout, read by getPassword and filled by setInputTexts.
		passwordEdit = (EditText) view.findViewById(R.id.et_alert_password);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	public CustomAlertDialog useEntrueLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_entrue, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);
		
		passwordEdit = (EditText) view.findViewById(R.id.et_alert_password);
		// Adds a second field, read by getConfirm; setInputTexts does not fill it.
		confirmEdit = (EditText) view.findViewById(R.id.et_alert_entrue);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	public CustomAlertDialog useOneInputLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_oneet, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);
		
		inputEdit = (EditText) view.findViewById(R.id.et_alert_input);
		// setRightText makes this view visible and sets its text.
		rightTextView = (TextView) view.findViewById(R.id.tv_alert_right);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	public CustomAlertDialog useTwoInputLayout() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_twoet, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);
		
		inputEdit = (EditText) view.findViewById(R.id.et_alert_input);
		passwordEdit = (EditText) view.findViewById(R.id.et_alert_password);
		rightTextView = (TextView) view.findViewById(R.id.tv_alert_right);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	public CustomAlertDialog useBigInputLayout(){
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_biginput, null);
		bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		titleView.setVisibility(View.GONE);
		messageView = (TextView) view.findViewById(R.id.txt_msg);
		messageView.setVisibility(View.GONE);
		negativeButton = (Button) view.findViewById(R.id.btn_neg);
		negativeButton.setVisibility(View.GONE); 
		positiveButton = (Button) view.findViewById(R.id.btn_pos);
		positiveButton.setVisibility(View.GONE);
		lineView = (ImageView) view.findViewById(R.id.img_line);
		lineView.setVisibility(View.GONE);
		
		// Same inputEdit field as the other input layouts but bound to a different view id, so
		// getInput and setInputHint work unchanged.
		inputEdit = (EditText) view.findViewById(R.id.et_alert_biginput);
		rightTextView = (TextView) view.findViewById(R.id.tv_alert_right);
		
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	
	/**
	 * Fills only the fields the chosen layout has and skips the rest without error; confirmEdit is
	 * never filled here.
	 */
	public CustomAlertDialog setInputTexts(String input,String password){
		if(inputEdit != null){
			inputEdit.setText(input);
		}
		if(passwordEdit != null){
			passwordEdit.setText(password);
		}
		return this;
	}
	public CustomAlertDialog setRightText(String txtRight){
		if(rightTextView != null){
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(txtRight);
		}
		return this;
	}
	
	public CustomAlertDialog setInputHint(String txtHint){
		if(inputEdit != null){
			inputEdit.setHint(txtHint);
		}
		return this;
	}
    
	/**
	 * Only the exact empty string is replaced by the default label; any other text, blank spaces
	 * included, is shown as given.
	 */
	public CustomAlertDialog setTitle(String title) {
		titleSet = true;
		if ("".equals(title)) {
			titleView.setText("标题");
		} else {
			titleView.setText(title);
		}
		return this;
	}

	public CustomAlertDialog setMessage(String msg) {
		messageSet = true;
		if ("".equals(msg)) {
			messageView.setText("内容");
		} else {
			messageView.setText(msg);
		}
		return this;
	}

	public CustomAlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public CustomAlertDialog setPositiveButton(String text,
			final View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		// The caller's listener runs before dismiss, so it can still read getInput, getPassword or
		// getConfirm; the keyboard is hidden after dismissal through the Activity cast of context.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				dialog.dismiss();
				KeyboardUtils.hideKeyboard(((Activity)context));
			}
		});
		return this;
	}
	

	public CustomAlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		// Same order as the positive button: the caller's listener first, then the soft keyboard
		// is hidden using this button's window token if an input method is active, then the dialog
		// is dismissed.
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onClick(v);
				}
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Visibility and styling follow the flags. If neither title nor message was set, the title
	 * shows a default label. For buttons: none set shows only the positive button with a default
	 * label; both set shows the positive on the right, the negative on the left and the divider
	 * line; exactly one set shows that button alone with the single-button background.
	 */
	private void applyButtonLayout() {

		if (!titleSet && !messageSet) {
			titleView.setText("提示");
			titleView.setVisibility(View.VISIBLE);
		}
		if (titleSet) {
			titleView.setVisibility(View.VISIBLE);
		}
		if (messageSet) {
			messageView.setVisibility(View.VISIBLE);
		}

		if (!positiveSet && !negativeSet) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
			// No caller handler exists in this case, so this one only closes the dialog.
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		if (positiveSet && negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_right_selector);
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton
					.setBackgroundResource(R.drawable.alertdialog_left_selector);
			lineView.setVisibility(View.VISIBLE);

		}

		if (positiveSet && !negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!positiveSet && negativeSet) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton
					.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

	}

	public void show() {
		// Must run before the dialog is shown so the hidden views are made visible according to
		// the setters called.
		applyButtonLayout();
		// Runs after any setCancelable call, so a shown dialog is never cancelable by back press
		// or outside touch; in this class only the button handlers dismiss it.
		dialog.setCancelable(false);
		dialog.isShowing();
		dialog.show();

	}

}
