package com.zensavia.addresspicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of a province: its name, administrative code and districts. The district list is a plain
 * modifiable list, so pickers can insert entries such as 不限.
 */
public class CityModel {
	private String name;
	private String code;
	private List<CountyModel> counties = new ArrayList<CountyModel>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<CountyModel> getCounties() {
		return counties;
	}

	public void setCounties(List<CountyModel> counties) {
		this.counties = counties;
	}
}
