/*
 * Describes one debtor within a debt case as a serializable record: ids, company and contact
 * details, the strings debter_isContact and debter_hasProperty, and addresses. Addresses are
 * stored in two forms side by side: one unnumbered code/brief/detail triple plus three numbered
 * triples, and a list of AddressBean objects. No accessor copies between these forms, so a caller
 * that fills one must fill the others itself if both are read later. The address list starts
 * empty, every other field starts null or zero, and toString prints all fields including each
 * AddressBean in the list.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DebtorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long debter_id;// 债务人ID
	/**
	 * Shares its name and type with CaseBean.debt_id; this class does not check that the two agree
	 * for the case whose debtorBeans list holds it.
	 */
	private long debt_id;// 债务ID
	/**
	 * Stored as given; the order of a CaseBean's debtorBeans list is neither derived from it nor
	 * updated by it.
	 */
	private int position;// 在债务中的位置
	private String corporation_name;// 公司名
	private String corporation_number;// 公司编号
	private String telephone;// 固话
	private String debter_name;// 法人姓名
	private String debter_number;// 法人电话
	/**
	 * First of four parallel code/brief/detail triples; AddressBean carries the same three fields,
	 * so converting between forms goes field by field.
	 */
	private String debter_address_code;// 地址代码
	private String debter_address_brief;// 地址简介
	private String debter_address_detail;// 详细地址
	/**
	 * Kept as a string, so its format is whatever the caller stored; nothing here converts it to a
	 * boolean.
	 */
	private String debter_isContact;
	private String debter_hasProperty;
	/**
	 * Created eagerly so getAddresses() is non-null on a new instance; setAddresses can still
	 * replace it with null.
	 */
	private List<AddressBean> addresses = new ArrayList<AddressBean>();// 地址列表
	/**
	 * Numbered slots 1 to 3 hold up to three more addresses as flat strings; a fourth fits only in
	 * the addresses list.
	 */
	private String debter_address_code_1;
	private String debter_address_brief_1;
	private String debter_address_detail_1;
	private String debter_address_code_2;
	private String debter_address_brief_2;
	private String debter_address_detail_2;
	private String debter_address_code_3;
	private String debter_address_brief_3;
	private String debter_address_detail_3;

	public long getDebter_id() {
		return debter_id;
	}

	public void setDebter_id(long debter_id) {
		this.debter_id = debter_id;
	}

	public long getDebt_id() {
		return debt_id;
	}

	public void setDebt_id(long debt_id) {
		this.debt_id = debt_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCorporation_name() {
		return corporation_name;
	}

	public void setCorporation_name(String corporation_name) {
		this.corporation_name = corporation_name;
	}

	public String getCorporation_number() {
		return corporation_number;
	}

	public void setCorporation_number(String corporation_number) {
		this.corporation_number = corporation_number;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getDebter_name() {
		return debter_name;
	}

	public void setDebter_name(String debter_name) {
		this.debter_name = debter_name;
	}

	public String getDebter_number() {
		return debter_number;
	}

	public void setDebter_number(String debter_number) {
		this.debter_number = debter_number;
	}

	public String getDebter_address_code_1() {
		return debter_address_code_1;
	}

	public void setDebter_address_code_1(String debter_address_code_1) {
		this.debter_address_code_1 = debter_address_code_1;
	}

	public String getDebter_address_brief_1() {
		return debter_address_brief_1;
	}

	public void setDebter_address_brief_1(String debter_address_brief_1) {
		this.debter_address_brief_1 = debter_address_brief_1;
	}

	public String getDebter_address_detail_1() {
		return debter_address_detail_1;
	}

	public void setDebter_address_detail_1(String debter_address_detail_1) {
		this.debter_address_detail_1 = debter_address_detail_1;
	}

	public String getDebter_address_code_2() {
		return debter_address_code_2;
	}

	public void setDebter_address_code_2(String debter_address_code_2) {
		this.debter_address_code_2 = debter_address_code_2;
	}

	public String getDebter_address_brief_2() {
		return debter_address_brief_2;
	}

	public void setDebter_address_brief_2(String debter_address_brief_2) {
		this.debter_address_brief_2 = debter_address_brief_2;
	}

	public String getDebter_address_detail_2() {
		return debter_address_detail_2;
	}

	public void setDebter_address_detail_2(String debter_address_detail_2) {
		this.debter_address_detail_2 = debter_address_detail_2;
	}

	public String getDebter_address_code_3() {
		return debter_address_code_3;
	}

	public void setDebter_address_code_3(String debter_address_code_3) {
		this.debter_address_code_3 = debter_address_code_3;
	}

	public String getDebter_address_brief_3() {
		return debter_address_brief_3;
	}

	public void setDebter_address_brief_3(String debter_address_brief_3) {
		this.debter_address_brief_3 = debter_address_brief_3;
	}

	public String getDebter_address_detail_3() {
		return debter_address_detail_3;
	}

	public void setDebter_address_detail_3(String debter_address_detail_3) {
		this.debter_address_detail_3 = debter_address_detail_3;
	}

	/**
	 * Returns the list itself, so adding an AddressBean to the result changes this debtor.
	 */
	public List<AddressBean> getAddresses() {
		return addresses;
	}

	/**
	 * Keeps the caller's list by reference; passing null means later getAddresses() callers must
	 * check for null.
	 */
	public void setAddresses(List<AddressBean> addresses) {
		this.addresses = addresses;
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

	public String getDebter_isContact() {
		return debter_isContact;
	}

	public void setDebter_isContact(String debter_isContact) {
		this.debter_isContact = debter_isContact;
	}

	public String getDebter_hasProperty() {
		return debter_hasProperty;
	}

	public void setDebter_hasProperty(String debter_hasProperty) {
		this.debter_hasProperty = debter_hasProperty;
	}

	/**
	 * Prints position first, ahead of the ids, and expands the address list through each
	 * AddressBean.toString.
	 */
	@Override
	public String toString() {
		return "DebtorBean [position=" + position + ", debt_id=" + debt_id
				+ ", debter_id=" + debter_id + ", corporation_name="
				+ corporation_name + ", corporation_number="
				+ corporation_number + ", telephone=" + telephone
				+ ", debter_name=" + debter_name + ", debter_number="
				+ debter_number + ", debter_address_code="
				+ debter_address_code + ", debter_address_brief="
				+ debter_address_brief + ", debter_address_detail="
				+ debter_address_detail + ", debter_isContact="
				+ debter_isContact + ", debter_hasProperty="
				+ debter_hasProperty + ", addresses=" + addresses
				+ ", debter_address_code_1=" + debter_address_code_1
				+ ", debter_address_brief_1=" + debter_address_brief_1
				+ ", debter_address_detail_1=" + debter_address_detail_1
				+ ", debter_address_code_2=" + debter_address_code_2
				+ ", debter_address_brief_2=" + debter_address_brief_2
				+ ", debter_address_detail_2=" + debter_address_detail_2
				+ ", debter_address_code_3=" + debter_address_code_3
				+ ", debter_address_brief_3=" + debter_address_brief_3
				+ ", debter_address_detail_3=" + debter_address_detail_3 + "]";
	}

}
