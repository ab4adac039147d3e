package com.zensavia.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zensavia.addresspicker.widget.OnWheelChangedListener;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.addresspicker.widget.adapter.ArrayWheelAdapter;
import com.zensavia.resource.ResourceIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom dialog with wheels for a date (year, month, day) or a time (hour, minute). On 确定 the
 * choice is written into the given TextView as "yyyy-MM-dd" or "HH:mm"; 取消 leaves it as it was.
 */
public class DatePickerDialog {
	private static final int FIRST_YEAR = 1900;
	private static final int YEARS_AHEAD = 50;

	private Context context;
	private int theme;
	private Dialog dialog;

	public DatePickerDialog(Context context) {
		this(context, ResourceIds.StyleRes.Dialog_Fullscreen);
	}

	public DatePickerDialog(Context context, int theme) {
		this.context = context;
		this.theme = theme;
	}

	/**
	 * Starts from the date already in the view when it holds one, else from the given date.
	 */
	public void showDatePicker(TextView textView, String date) {
		String current = textView.getText().toString().trim();
		showDate(textView, parse(current, "yyyy-MM-dd") != null ? current : date);
	}

	/**
	 * Starts from the given "yyyy-MM-dd" date (today if it does not parse).
	 */
	public void showDate(final TextView textView, String date) {
		Calendar start = parse(date, "yyyy-MM-dd");
		if (start == null) {
			start = Calendar.getInstance();
		}
		View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.picker_date, null);
		final WheelView yearWheel = (WheelView) view.findViewById(ResourceIds.IdRes.year);
		final WheelView monthWheel = (WheelView) view.findViewById(ResourceIds.IdRes.month);
		final WheelView dayWheel = (WheelView) view.findViewById(ResourceIds.IdRes.day);

		int lastYear = Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD;
		// A start date before FIRST_YEAR (the demo's 1777) moves the first year back to it.
		final int firstYear = Math.min(FIRST_YEAR, start.get(Calendar.YEAR));
		final String[] years = numbers(firstYear, lastYear);
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, years));
		yearWheel.setCurrentItem(start.get(Calendar.YEAR) - firstYear);
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, 12)));
		monthWheel.setCurrentItem(start.get(Calendar.MONTH));
		fillDays(dayWheel, firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem());
		dayWheel.setCurrentItem(start.get(Calendar.DAY_OF_MONTH) - 1);

		// A new year or month refills the days, keeping the day where the month has it.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
				int day = dayWheel.getCurrentItem();
				int days = fillDays(dayWheel, firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem());
				dayWheel.setCurrentItem(Math.min(day, days - 1));
			}
		};
		yearWheel.addChangedListener(monthChanged);
		monthWheel.addChangedListener(monthChanged);

		show(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(String.format(Locale.US, "%s-%02d-%02d", years[yearWheel.getCurrentItem()],
						monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1));
			}
		});
	}

	/**
	 * Starts from the given "HH:mm" time (now if it does not parse).
	 */
	public void showTime(final TextView textView, String time) {
		Calendar start = parse(time, "HH:mm");
		if (start == null) {
			start = Calendar.getInstance();
		}
		View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.picker_time, null);
		final WheelView hourWheel = (WheelView) view.findViewById(ResourceIds.IdRes.dialog_time_hour);
		final WheelView minuteWheel = (WheelView) view.findViewById(ResourceIds.IdRes.dialog_time_minute);
		hourWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(0, 23)));
		hourWheel.setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(0, 59)));
		minuteWheel.setCurrentItem(start.get(Calendar.MINUTE));

		show(view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(String.format(Locale.US, "%02d:%02d", hourWheel.getCurrentItem(),
						minuteWheel.getCurrentItem()));
			}
		});
	}

	/**
	 * Shows the picker at the bottom of the screen, full width. submit sets the text, then both
	 * buttons close the dialog.
	 */
	private void show(View view, final View.OnClickListener submit) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(context, theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(ResourceIds.StyleRes.addresspickerstyle);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		view.findViewById(ResourceIds.IdRes.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit.onClick(v);
				dialog.dismiss();
			}
		});
		view.findViewById(ResourceIds.IdRes.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Puts the days of the month onto the wheel and returns how many there are. */
	private int fillDays(WheelView dayWheel, int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, numbers(1, days)));
		return days;
	}

	/** "01", "02", ... for from..to (years keep four digits). */
	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format(Locale.US, "%02d", from + i);
		}
		return items;
	}

	private static Calendar parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setLenient(false);
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(text));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
}
