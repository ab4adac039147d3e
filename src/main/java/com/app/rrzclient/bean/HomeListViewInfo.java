package com.app.rrzclient.bean;

import java.io.Serializable;

/**
 * One row of the home list. All 22 fields are strings, including prices, counts and the ratio, so
 * sorting or arithmetic needs parsing first; as text, "10" sorts before "9". There is no toString
 * override, so printing shows only the class name and hash code.
 */
public class HomeListViewInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String debter_name;// "债务人姓名"
	private String debt_comission_price;// "债务提成金额"
	private String debt_price;// "债务金额"
	/**
	 * Held as a String here but as a long in CaseBean. Moving it between the two needs parsing,
	 * which throws on non-numeric text.
	 */
	private String debt_id;// 债务ID
	private String debt_comission_ratio;// "债务提成比例"
	private String status;// "债务状态"
	/**
	 * count and browse_number are strings, so a missing value is null rather than 0 and must be
	 * handled before any counting.
	 */
	private String count;// "线索洽谈数量"
	private String info;// "案件简述"
	private String debt_category;// "债务类型"
	/**
	 * The whole range is held in one string. This class neither splits it nor checks its bounds.
	 */
	private String debt_comission_range;// "债务成交后提成区间"
	private String debt_transfer_price;// "转让价格"
	/**
	 * appoint_flg and debt_bond are strings, not booleans, and any value is accepted.
	 */
	private String appoint_flg;// "指定标志"
	private String debt_bond;// 是否保证金
	private String debter_city;// 债务人地点
	private String debt_type;
	private String browse_number;// 线索浏览数量
	private String publish_user_id;// 发布用户ID
	private String user_vip;
	/**
	 * The time is kept as text with no format check, so ordering by it only works if the text
	 * sorts the same way as the time.
	 */
	private String debt_create_time;// 案件发布时间
	private String level;// 案件等级
	private String publish_user_type;// 发布用户类型
	private String debt_bond_info;// 保证金描述

	public String getDebt_id() {
		return debt_id;
	}

	public void setDebt_id(String debt_id) {
		this.debt_id = debt_id;
	}

	/**
	 * @return the debt_price
	 */
	public String getDebt_price() {
		return debt_price;
	}

	/**
	 * @param debt_price
	 *            the debt_price to set
	 */
	public void setDebt_price(String debt_price) {
		this.debt_price = debt_price;
	}

	/**
	 * @return the debt_comission_price
	 */
	public String getDebt_comission_price() {
		return debt_comission_price;
	}

	/**
	 * @param debt_comission_price
	 *            the debt_comission_price to set
	 */
	public void setDebt_comission_price(String debt_comission_price) {
		this.debt_comission_price = debt_comission_price;
	}

	/**
	 * @return the debter_name
	 */
	public String getDebter_name() {
		return debter_name;
	}

	/**
	 * @param debter_name
	 *            the debter_name to set
	 */
	public void setDebter_name(String debter_name) {
		this.debter_name = debter_name;
	}

	/**
	 * @return the debt_bond
	 */
	public String getDebt_bond() {
		return debt_bond;
	}

	/**
	 * @param debt_bond
	 *            the debt_bond to set
	 */
	public void setDebt_bond(String debt_bond) {
		this.debt_bond = debt_bond;
	}

	/**
	 * @return the debter_city
	 */
	public String getDebter_city() {
		return debter_city;
	}

	/**
	 * @param debter_city
	 *            the debter_city to set
	 */
	public void setDebter_city(String debter_city) {
		this.debter_city = debter_city;
	}

	/**
	 * @return the debt_type
	 */
	public String getDebt_type() {
		return debt_type;
	}

	/**
	 * @param debt_type
	 *            the debt_type to set
	 */
	public void setDebt_type(String debt_type) {
		this.debt_type = debt_type;
	}

	/**
	 * @return the user_vip
	 */
	public String getUser_vip() {
		return user_vip;
	}

	/**
	 * @param user_vip
	 *            the user_vip to set
	 */
	public void setUser_vip(String user_vip) {
		this.user_vip = user_vip;
	}

	/**
	 * @return the debt_create_time
	 */
	public String getDebt_create_time() {
		return debt_create_time;
	}

	/**
	 * @param debt_create_time
	 *            the debt_create_time to set
	 */
	public void setDebt_create_time(String debt_create_time) {
		this.debt_create_time = debt_create_time;
	}

	/**
	 * @return the publish_user_id
	 */
	public String getPublish_user_id() {
		return publish_user_id;
	}

	/**
	 * @param publish_user_id
	 *            the publish_user_id to set
	 */
	public void setPublish_user_id(String publish_user_id) {
		this.publish_user_id = publish_user_id;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the count
	 */
	public String getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the debt_comission_ratio
	 */
	public String getDebt_comission_ratio() {
		return debt_comission_ratio;
	}

	/**
	 * @param debt_comission_ratio
	 *            the debt_comission_ratio to set
	 */
	public void setDebt_comission_ratio(String debt_comission_ratio) {
		this.debt_comission_ratio = debt_comission_ratio;
	}

	/**
	 * @return the debt_category
	 */
	public String getDebt_category() {
		return debt_category;
	}

	/**
	 * @param debt_category
	 *            the debt_category to set
	 */
	public void setDebt_category(String debt_category) {
		this.debt_category = debt_category;
	}

	/**
	 * @return the debt_comission_range
	 */
	public String getDebt_comission_range() {
		return debt_comission_range;
	}

	/**
	 * @param debt_comission_range
	 *            the debt_comission_range to set
	 */
	public void setDebt_comission_range(String debt_comission_range) {
		this.debt_comission_range = debt_comission_range;
	}

	/**
	 * @return the debt_transfer_price
	 */
	public String getDebt_transfer_price() {
		return debt_transfer_price;
	}

	/**
	 * @param debt_transfer_price
	 *            the debt_transfer_price to set
	 */
	public void setDebt_transfer_price(String debt_transfer_price) {
		this.debt_transfer_price = debt_transfer_price;
	}

	/**
	 * @return the appoint_flg
	 */
	public String getAppoint_flg() {
		return appoint_flg;
	}

	/**
	 * @param appoint_flg
	 *            the appoint_flg to set
	 */
	public void setAppoint_flg(String appoint_flg) {
		this.appoint_flg = appoint_flg;
	}

	/**
	 * @return the browse_number
	 */
	public String getBrowse_number() {
		return browse_number;
	}

	/**
	 * @param browse_number
	 *            the browse_number to set
	 */
	public void setBrowse_number(String browse_number) {
		this.browse_number = browse_number;
	}

	/**
	 * @return the level
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * @return the publish_user_type
	 */
	public String getPublish_user_type() {
		return publish_user_type;
	}

	/**
	 * @param publish_user_type
	 *            the publish_user_type to set
	 */
	public void setPublish_user_type(String publish_user_type) {
		this.publish_user_type = publish_user_type;
	}

	/**
	 * @return the debt_bond_info
	 */
	public String getDebt_bond_info() {
		return debt_bond_info;
	}

	/**
	 * @param debt_bond_info
	 *            the debt_bond_info to set
	 */
	public void setDebt_bond_info(String debt_bond_info) {
		this.debt_bond_info = debt_bond_info;
	}

}
