/*
 * Holds one mailing address as eight independent string properties, each with a plain getter and
 * setter that store or return the value unchanged, so any field stays null until it is set.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets UserBean, which holds these objects, be serialized by Java's
 * default mechanism.
 */
public class MailingAdressBean implements Serializable{
	/**
	 * Area, province and city are each held twice, as a name and as a code, and no setter updates
	 * the other field, so callers must set both halves together to keep them matching.
	 */
	private String postal_area;
	
	private String postal_area_code;
	
	private String postal_province_code;
	
	private String postal_province;
	
	private String postal_city_code;
	
	private String postal_city;
	
	/**
	 * The postal code and free-text address stay separate from the region fields and are never
	 * combined here.
	 */
	private String postal_code;
	
	private String postal_addr;

	public String getPostal_area() {
		return postal_area;
	}

	public void setPostal_area(String postal_area) {
		this.postal_area = postal_area;
	}

	public String getPostal_area_code() {
		return postal_area_code;
	}

	public void setPostal_area_code(String postal_area_code) {
		this.postal_area_code = postal_area_code;
	}

	public String getPostal_province_code() {
		return postal_province_code;
	}

	public void setPostal_province_code(String postal_province_code) {
		this.postal_province_code = postal_province_code;
	}

	public String getPostal_province() {
		return postal_province;
	}

	public void setPostal_province(String postal_province) {
		this.postal_province = postal_province;
	}

	public String getPostal_city_code() {
		return postal_city_code;
	}

	public void setPostal_city_code(String postal_city_code) {
		this.postal_city_code = postal_city_code;
	}

	public String getPostal_city() {
		return postal_city;
	}

	public void setPostal_city(String postal_city) {
		this.postal_city = postal_city;
	}

	public String getPostal_code() {
		return postal_code;
	}

	public void setPostal_code(String postal_code) {
		this.postal_code = postal_code;
	}

	public String getPostal_addr() {
		return postal_addr;
	}

	public void setPostal_addr(String postal_addr) {
		this.postal_addr = postal_addr;
	}
	
}
