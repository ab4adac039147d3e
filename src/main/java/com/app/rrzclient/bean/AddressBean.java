/*
 * Holds one address of a debtor as a serializable value object: an address ID, the owning debtor's
 * ID, code, brief and detail strings, and an int position. Fields are filled either all at once
 * through the six-argument constructor or one by one through setters after the no-argument
 * constructor. Nothing is validated, so nulls and any numbers pass through exactly as given.
 * DebtorBean keeps a list of these alongside its own flat address strings.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {
	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long address_id;// 地址ID
	private long debter_id;// 债务人ID
	private String debter_address_code;// 地址代码
	private String debter_address_brief;// 地址简介
	private String debter_address_detail;// 详细地址
	/**
	 * Only stored and returned; nothing here ties it to an index in DebtorBean's address list.
	 */
	private int position;// 地址位置

	public AddressBean() {
		super();
	}

	/**
	 * Assigns every field from the arguments; strings are kept by reference and may be null.
	 */
	public AddressBean(long address_id, long debter_id,
			String debter_address_code, String debter_address_brief,
			String debter_address_detail, int position) {
		super();
		this.address_id = address_id;
		this.debter_id = debter_id;
		this.debter_address_code = debter_address_code;
		this.debter_address_brief = debter_address_brief;
		this.debter_address_detail = debter_address_detail;
		this.position = position;
	}

	public long getAddress_id() {
		return address_id;
	}

	public void setAddress_id(long address_id) {
		this.address_id = address_id;
	}

	public long getDebter_id() {
		return debter_id;
	}

	public void setDebter_id(long debter_id) {
		this.debter_id = debter_id;
	}

	public String getDebter_address_code() {
		return debter_address_code;
	}

	public void setDebter_address_code(String debter_address_code) {
		this.debter_address_code = debter_address_code;
	}

	public String getDebter_address_brief() {
		return debter_address_brief;
	}

	public void setDebter_address_brief(String debter_address_brief) {
		this.debter_address_brief = debter_address_brief;
	}

	public String getDebter_address_detail() {
		return debter_address_detail;
	}

	public void setDebter_address_detail(String debter_address_detail) {
		this.debter_address_detail = debter_address_detail;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Builds a one-line dump of all six fields; null strings print as "null".
	 */
	@Override
	public String toString() {
		return "AddressBean [address_id=" + address_id + ", debter_id="
				+ debter_id + ", debter_address_code=" + debter_address_code
				+ ", debter_address_brief=" + debter_address_brief
				+ ", debter_address_detail=" + debter_address_detail
				+ ", position=" + position + "]";
	}

}
