/*
 * Holds one record about a debt clue as a serializable bag of string fields: commission ratios,
 * user id and type, amounts, times, status and clue type. All values, amounts, ratios and times
 * included, are set and read unchanged through plain getters and setters, so parsing and
 * formatting are left to callers. There is no explicit constructor, so every field starts null.
 * There is no toString override either, so logging an instance shows only the default Object form.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;

public class DebtRecordBean implements Serializable {
	/**
	 * Fixed serialization version; changing it breaks reading of instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as text; no parsing happens here, so a malformed value surfaces only where a caller
	 * converts it.
	 */
	private String debt_comission_ratio;// "债务金额佣金比例"
	private String user_vip;// "用户类型"
	private String clue_simple_content;// "简单说明"
	private String last_time;// "续时时间"
	private String property_value;// "估值"
	private String clue_amount;// "成交价"
	private String pay_time;// "付款时间"
	/**
	 * Read and written only through the accessor pair further down; like the rest it starts null.
	 */
	private String clue_pay_amount;
	/**
	 * A free string; no set of allowed values is enforced here.
	 */
	private String record_status;// "线索状态"
	private String user_id;// "用户ID"
	private String record_id;// "线索ID"
	private String clue_comission_ratio;// "债务线索佣金比例"
	private String clue_special_agreement;// "特别协议"
	private String clue_bond_amount;// "保证金金额"
	private String clue_type;// "线索类型"

	public String getRecord_status() {
		return record_status;
	}

	public void setRecord_status(String record_status) {
		this.record_status = record_status;
	}

	public String getClue_type() {
		return clue_type;
	}

	public void setClue_type(String clue_type) {
		this.clue_type = clue_type;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}

	public String getClue_simple_content() {
		return clue_simple_content;
	}

	public void setClue_simple_content(String clue_simple_content) {
		this.clue_simple_content = clue_simple_content;
	}

	public String getProperty_value() {
		return property_value;
	}

	public void setProperty_value(String property_value) {
		this.property_value = property_value;
	}

	public String getClue_amount() {
		return clue_amount;
	}

	public void setClue_amount(String clue_amount) {
		this.clue_amount = clue_amount;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getRecord_id() {
		return record_id;
	}

	public void setRecord_id(String record_id) {
		this.record_id = record_id;
	}

	public String getUser_id() {
		return user_id;
	}

	/**
	 * @return the clue_pay_amount
	 */
	public String getClue_pay_amount() {
		return clue_pay_amount;
	}

	/**
	 * @param clue_pay_amount
	 *            the clue_pay_amount to set
	 */
	public void setClue_pay_amount(String clue_pay_amount) {
		this.clue_pay_amount = clue_pay_amount;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getClue_comission_ratio() {
		return clue_comission_ratio;
	}

	public void setClue_comission_ratio(String clue_comission_ratio) {
		this.clue_comission_ratio = clue_comission_ratio;
	}

	public String getClue_special_agreement() {
		return clue_special_agreement;
	}

	public void setClue_special_agreement(String clue_special_agreement) {
		this.clue_special_agreement = clue_special_agreement;
	}

	public String getClue_bond_amount() {
		return clue_bond_amount;
	}

	public void setClue_bond_amount(String clue_bond_amount) {
		this.clue_bond_amount = clue_bond_amount;
	}

	public String getDebt_comission_ratio() {
		return debt_comission_ratio;
	}

	public void setDebt_comission_ratio(String debt_comission_ratio) {
		this.debt_comission_ratio = debt_comission_ratio;
	}

	public String getUser_vip() {
		return user_vip;
	}

	public void setUser_vip(String user_vip) {
		this.user_vip = user_vip;
	}

}
