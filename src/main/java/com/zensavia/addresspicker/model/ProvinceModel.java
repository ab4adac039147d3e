package com.zensavia.addresspicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A province: its name, administrative code and a modifiable list of its cities.
 */
public class ProvinceModel {
	private String name;
	private String code;
	private List<CityModel> cities = new ArrayList<CityModel>();

	public ProvinceModel(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public List<CityModel> getCities() {
		return cities;
	}
}
