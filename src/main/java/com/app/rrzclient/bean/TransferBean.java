/*
 * Serializable, getter-only record for one purchase intent. It holds the buyer's id, nickname and
 * avatar, the buyer's province, city and district, and the contact name, phone and message the
 * buyer left.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 债权转让的一条购买意向
 */
public class TransferBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String nick;
	private String face_uri;
	private String province;
	private String city;
	private String district;
	private String transfer_contact;
	/**
	 * The phone is kept as text, so leading zeros and symbols survive.
	 */
	private String transfer_telephone;
	private String transfer_content;

	public String getUser_id() {
		return user_id;
	}

	public String getNick() {
		return nick;
	}

	public String getFace_uri() {
		return face_uri;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTransfer_contact() {
		return transfer_contact;
	}

	public String getTransfer_telephone() {
		return transfer_telephone;
	}

	public String getTransfer_content() {
		return transfer_content;
	}
}
