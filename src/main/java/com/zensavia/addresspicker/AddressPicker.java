/*
 * Shows a bottom-anchored, full-width dialog with three linked wheels for province, city and
 * district, loaded from the AllCity.xml asset through a SAX handler. show builds the dialog, then
 * runs findViews, setListeners and setupWheels in that order, because each needs the views or the
 * context set before it. Wheel moves cascade through onWheelChanged: a province change rebuilds
 * the city wheel, which in turn rebuilds the district wheel, and the chosen names and codes are
 * kept in fields. Confirm writes the joined names into the caller's TextView and calls the
 * PickListener, while cancel only closes the dialog.
 */
package com.zensavia.addresspicker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zensavia.addresspicker.model.CityModel;
import com.zensavia.addresspicker.model.CountyModel;
import com.zensavia.addresspicker.model.ProvinceModel;
import com.zensavia.addresspicker.parser.AddressXmlHandler;
import com.zensavia.addresspicker.widget.adapter.ArrayWheelAdapter;
import com.zensavia.addresspicker.widget.OnWheelChangedListener;
import com.zensavia.addresspicker.widget.WheelView;
import com.zensavia.resource.ResourceIds;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressPicker implements OnWheelChangedListener {
	private Dialog dialog;
	private Context context;
	private View contentView;
	private PickListener pickListener;

	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private Button cancelButton;
	private Button confirmButton;

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private String provinceName;
	private String cityName;
	private int provinceIndex = 0;
	private int cityIndex = 0;
	private int districtIndex = 0;
	/**
	 * These hold placeholder values until the wheels are first read. updateCities, updateDistricts
	 * and onWheelChanged overwrite them, so the code getters follow the wheels even if the user
	 * then cancels.
	 */
	private String provinceCode = "";
	private String cityCode = "0";
	private String districtName = "0";
	private String districtCode = "0";
	private TextView addressView;
	private static AddressPicker instance;

	private boolean showing = false;
	public boolean isShowing(){
		return showing;
	}


	/**
	 * 地区选择单例
	 */
	public static AddressPicker getInstance(){
		// Created lazily without synchronization, so every caller shares this one picker and its
		// fields carry over between show calls.
		if(instance==null){
			instance = new AddressPicker();
		}

		return instance;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void show (Context context, PickListener pickListener, TextView address){
		// Context, listener and view are stored first because setupWheels reads the context for
		// the asset and the button handlers use the other two.
		showing  = true;
		this.pickListener = pickListener;
		this.context = context;
		this.addressView = address;

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		dialog = new Dialog(context, ResourceIds.StyleRes.MyDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);

		contentView = inflater.inflate(ResourceIds.LayoutRes.picker_address, null);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(ResourceIds.StyleRes.addresspickerstyle);
		window.setAttributes(lp);
		dialog.setContentView(contentView);


		WindowManager windowManager = window.getWindowManager();
		Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
		android.view.WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
		// A factor of 1.0 keeps the full display width, so for example 1080 px stays 1080.
		params.width = (int) (display.getWidth() * 1.0);    //宽度设置为屏幕的1.0

		window.setAttributes(params);     //设置生效

		lp.x = 0;
		lp.y = 0;


		// findViews must run first, since setListeners and setupWheels use the wheel and button
		// fields it fills.
		findViews();
		setListeners();
		setupWheels();

		dialog.show();


	}

	private void findViews(){
		provinceWheel = (WheelView) contentView.findViewById(ResourceIds.IdRes.id_province);
		cityWheel = (WheelView) contentView.findViewById(ResourceIds.IdRes.id_city);
		districtWheel = (WheelView) contentView.findViewById(ResourceIds.IdRes.id_district);
		confirmButton = (Button) contentView.findViewById(ResourceIds.IdRes.btn_confirm);
		cancelButton = (Button) contentView.findViewById(ResourceIds.IdRes.btn_cancle);
	}

	private void setListeners() {
		provinceWheel.addChangedListener(this);
		cityWheel.addChangedListener(this);
		districtWheel.addChangedListener(this);

		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showing = false;
				confirmSelection();
			}

		});

		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancel never calls the PickListener and leaves the name and code fields as the
				// wheels last set them.
				dialog.dismiss();
				dialog = null;
				showing = false;
			}

		});
	}

	private void setupWheels() {
		// If loading throws, provinces keeps its earlier list, which is empty on the first call,
		// and updateCities then fails on get(0). The asset therefore needs at least one province
		// with a city and a county.
		loadAddressData();

		String[] provinceNames =  new String[provinces.size()];
		for(int i = 0;i<provinces.size();i++){
			provinceNames[i] = provinces.get(i).getName();
		}
		if (provinceNames == null){
			provinceNames = new String[]{""};
		}

		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceNames));
		provinceWheel.setVisibleItems(7);

		cityWheel.setVisibleItems(7); // 设置可见条目数量
		districtWheel.setVisibleItems(7);

		// updateCities already ends with updateDistricts, so this call rebuilds the same city's
		// districts a second time.
		updateCities();
		updateDistricts();

	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// Province and city moves rebuild the wheels below them. A district move only reads its
		// new row, using the indexes stored by the last rebuild.
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		} else if(wheel == districtWheel){
			districtIndex = newValue;
			districtName = provinces.get(provinceIndex).getCities().get(cityIndex).getCounties().get(districtIndex).getName();
			districtCode = provinces.get(provinceIndex).getCities().get(cityIndex).getCounties().get(districtIndex).getCode();
		}
	}

	/**
	 * Reads the city wheel's row and stores that city's name and code. It then loads the city's
	 * county names into the district wheel at row 0 and seeds the district fields from that row; a
	 * city with no counties makes areas[0] throw.
	 */
	private void updateDistricts() {
		cityIndex = cityWheel.getCurrentItem();
		cityName = provinces.get(provinceIndex).getCities().get(cityIndex).getName();;
		cityCode = provinces.get(provinceIndex).getCities().get(cityIndex).getCode();;
		List<CountyModel> countyList = provinces.get(provinceIndex).getCities().get(cityIndex).getCounties();;
		String areas[] = new String[countyList.size()];
		for(int j = 0;j<countyList.size();j++){
			areas[j] = countyList.get(j).getName();
		}
		if(areas==null){
			areas = new String[] { "" };
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
		districtWheel.setCurrentItem(0);
		districtName = areas[0];
		districtCode = countyList.get(0).getCode();
	}

	/**
	 * Reads the province wheel's row and stores its name and code. It then loads that province's
	 * city names at row 0 and chains to updateDistricts so the district wheel follows.
	 */
	private void updateCities() {
		provinceIndex = provinceWheel.getCurrentItem();
		provinceName = provinces.get(provinceIndex).getName();
		provinceCode = provinces.get(provinceIndex).getCode();
		List<CityModel> cityList = provinces.get(provinceIndex).getCities();
		String cities[] = new String[cityList.size()];
		for(int j = 0;j<cityList.size();j++){
			cities[j] = cityList.get(j).getName();
		}

		if(cities==null){
			cities = new String[] { "" };
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	/**
	 * pickListener must be non-null here; a null addressView only skips the text update.
	 */
	private void confirmSelection() {
		if(addressView!=null){
			String address = "";
			if (provinceName.equals("不限")){
				address = "不限";
			}else {
				// For example, A, B and C give A-B-C, while a province named 不限 shows just 不限.
				address = provinceName + "-" + cityName + "-" + districtName;
			}
			addressView.setText(address);
		}
		pickListener.onPick();
		dialog.dismiss();
		dialog = null;
	}



	protected void loadAddressData() {

		AssetManager assetManager = context.getAssets();

		try {
			InputStream inputStream = assetManager.open("AllCity.xml");

			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			AddressXmlHandler xmlHandler = new AddressXmlHandler();
			parser.parse(inputStream, xmlHandler);
			inputStream.close();

			// The parsed list replaces the old one. The name fields are then seeded from the first
			// province, city and county, and the early returns stop seeding at an empty level.
			provinces = xmlHandler.getProvinces();
			if(provinces == null || provinces.isEmpty()){
				return;
			}
			provinceName = provinces.get(0).getName();

			List<CityModel> cityList = provinces.get(0).getCities();
			if(cityList == null || cityList.isEmpty()){
				return;
			}
			cityName = cityList.get(0).getName();

			List<CountyModel> countyList = cityList.get(0).getCounties();
			districtName = countyList.get(0).getName();
			districtCode = countyList.get(0).getCode();

		} catch (Throwable e) {
			// Every Throwable is only printed, so a failed load is not reported to the caller
			// here.
			e.printStackTrace();
		}
	}


}
