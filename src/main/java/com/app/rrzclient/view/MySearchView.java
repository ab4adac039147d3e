/*
 * Builds a search bar in code: a single-line input and a fixed-width button in a row, with a
 * hidden tips list below. Focus and text changes decide whether the tips show. The button, the
 * keyboard action and a tapped tip all go through notifyStartSearching, which hides the tips and
 * the keyboard before passing the trimmed text on. The listener and the tips adapter can be set at
 * any time. Until then searches are dropped and the tips stay hidden.
 */
package com.app.rrzclient.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 搜索框：输入框 + 搜索按钮，下方是热搜提示列表。
 * 输入框获得焦点且为空时显示提示列表；点提示项即填入并搜索。
 * 点搜索按钮或键盘上的搜索键，把输入的文字交给 SearchViewListener.onSearch。
 */
public class MySearchView extends LinearLayout {
	private EditText etInput;
	private ListView lvTips;
	private SearchViewListener listener;

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		etInput = new EditText(context);
		etInput.setHint("请输入债务人姓名");
		etInput.setSingleLine(true);
		etInput.setTextSize(14);
		etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Width 0 with weight 1 lets the input take whatever width the button leaves.
		bar.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button btnSearch = new Button(context);
		btnSearch.setText("搜索");
		// 64dp turned into pixels; at density 2 the button is 128 px wide.
		bar.addView(btnSearch, new LayoutParams((int) (64 * density), LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		lvTips = new ListView(context);
		lvTips.setVisibility(GONE);
		addView(lvTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyStartSearching(etInput.getText().toString());
			}
		});
		etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Some keyboards report the search action and others only an Enter key event. Only
				// Enter's ACTION_DOWN counts, so the key-up half of the same press returns false
				// and does not search again.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					notifyStartSearching(etInput.getText().toString());
					return true;
				}
				return false;
			}
		});
		etInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Tips show only while the input is focused and empty.
				showTips(hasFocus && etInput.getText().length() == 0);
			}
		});
		etInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing a character hides the tips; deleting back to empty while focused shows
				// them again.
				showTips(etInput.hasFocus() && s.length() == 0);
			}
		});
		lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// String.valueOf accepts whatever item type the adapter holds and gives "null" for
				// a null item.
				String text = String.valueOf(parent.getItemAtPosition(position));
				etInput.setText(text);
				// Puts the caret after the filled-in text.
				etInput.setSelection(text.length());
				notifyStartSearching(text);
			}
		});
	}

	public void setSearchViewListener(SearchViewListener listener) {
		this.listener = listener;
	}

	/** 热搜提示列表的数据 */
	public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
		lvTips.setAdapter(adapter);
	}

	private void showTips(boolean show) {
		// Without an adapter the list stays gone even when asked to show.
		lvTips.setVisibility(show && lvTips.getAdapter() != null ? VISIBLE : GONE);
	}

	private void notifyStartSearching(String text) {
		lvTips.setVisibility(GONE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		}
		if (listener != null) {
			// Whitespace-only input reaches the listener as an empty string.
			listener.onSearch(text.trim());
		}
	}

	/**
	 * 搜索回调
	 */
	public interface SearchViewListener {
		void onSearch(String text);
	}
}
