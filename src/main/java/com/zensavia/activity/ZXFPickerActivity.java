/*
 * Activity with three text fields, each opening a picker on tap. The address field uses the shared
 * AddressPicker singleton, which writes the chosen address into that field itself. The date and
 * time fields each build a new DatePickerDialog on every tap and pass it the field to fill along
 * with a preset value string.
 */
package com.zensavia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensavia.addresspicker.AddressPicker;
import com.zensavia.addresspicker.PickListener;
import com.zensavia.datepicker.DatePickerDialog;
import com.zensavia.resource.ResourceIds;

public class ZXFPickerActivity extends Activity {
	private TextView addressView;
	private TextView dateView;
	private TextView timeView;
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(ResourceIds.LayoutRes.activity_zxfpicker); 
        addressView = (TextView) this.findViewById(ResourceIds.IdRes.tv_selectaddress);
        dateView = (TextView) this.findViewById(ResourceIds.IdRes.tv_selectdata);
        timeView = (TextView) this.findViewById(ResourceIds.IdRes.tv_selecttime);

        addressView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The PickListener is empty, so confirming changes only the address text, which
				// the picker sets on addressView before it calls onPick.
				AddressPicker.getInstance().show(ZXFPickerActivity.this, new PickListener() {
					@Override
					public void onPick() {
					}
				}, addressView);
			}
		});
        
        dateView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog datePicker = new DatePickerDialog(ZXFPickerActivity.this);
				// The date string is a fixed preset passed with the view to fill, so every tap
				// starts from the same value.
				datePicker.showDate(dateView, "1777-11-01");
			}
		});
        
        timeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the date field, the time dialog is built with MyDialogStyle passed
				// explicitly.
				DatePickerDialog datePicker = new DatePickerDialog(ZXFPickerActivity.this, ResourceIds.StyleRes.MyDialogStyle);
				datePicker.showTime(timeView, "22:22");
			}
		});
		
	}

	
}
