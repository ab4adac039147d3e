package com.zensavia.addresspicker.model;

/**
 * A district (county) of a city: its name and administrative code.
 */
public class CountyModel {
	private String name;
	private String code;

	public CountyModel(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
