/*
 * Serializable, getter-only record for one lawyer entry. Every field is a String, including
 * numeric-looking ones such as level, status and the two ratios, so callers must parse them
 * wherever numbers are needed. One class carries both the profile fields (name, firm, region,
 * avatar, evaluation) and the order fields: record_id and those prefixed lawyer_.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * 律师（追客）列表中的一位律师，也用作律师接单记录
 */
public class LawyerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String user_id;
	private String user_name;
	private String real_name;
	private String gender;
	private String nation;
	private String level;
	private String update_time;
	private String law_firm;
	private String province;
	private String city;
	private String district;
	private String face_uri;
	private String evaluation;
	private String record_id;
	private String lawyer_status;
	/**
	 * The ratio is kept as text, and no range or format is enforced here.
	 */
	private String lawyer_commission_ratio;
	private String lawyer_bond_ratio;
	/**
	 * Time is kept as text in whatever form it arrives; nothing here parses it.
	 */
	private String lawyer_order_time;
	private String lawyer_reason;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getGender() {
		return gender;
	}

	public String getNation() {
		return nation;
	}

	public String getLevel() {
		return level;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getLaw_firm() {
		return law_firm;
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

	public String getFace_uri() {
		return face_uri;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getRecord_id() {
		return record_id;
	}

	public String getLawyer_status() {
		return lawyer_status;
	}

	public String getLawyer_commission_ratio() {
		return lawyer_commission_ratio;
	}

	public String getLawyer_bond_ratio() {
		return lawyer_bond_ratio;
	}

	public String getLawyer_order_time() {
		return lawyer_order_time;
	}

	public String getLawyer_reason() {
		return lawyer_reason;
	}
}
