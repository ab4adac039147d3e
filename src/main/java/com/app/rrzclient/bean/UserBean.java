/*
 * Holds one user's profile as a mutable, serializable record: account and login values, messaging
 * fields, personal identity, firm details with region names and codes, corporation identifiers,
 * and payment and verification status. Every scalar value is a String, including counts and
 * levels, so callers do any parsing or comparison themselves. Two members are objects: one postal
 * address and a list of private addresses. Both are created non-null when the bean is built and
 * are handed out by reference. No method validates or links fields, and each setter overwrites
 * exactly one field.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable reaches into the object fields too, so a bean can only be serialized when its
 * postal address and private address list, with all their items, are serializable as well.
 */
public class UserBean implements Serializable {

	/**
	 * Fixing the value at 1 keeps previously stored streams readable after compatible edits, and
	 * changing it makes Java reject those older streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// 用户ID
	private String nick;// 昵称
	private String phone;// 手机
	private String email;// 邮箱
	private String face_uri;// 用作用户头像的URI
	private String type;// 用户类型
	private String level;// vip等级
	private String auth;// 认证
	/**
	 * The three values share one declaration but have separate accessors, and nothing keeps them
	 * consistent with one another.
	 */
	private String im_status, im_usr, im_pwd;

	private String token;
	private String lawyer_firm_leader;
	// 精通法律
	private String expertise_1;
	/**
	 * Expertise uses three fixed slots rather than a list, so an unused slot stays null and a
	 * fourth value has nowhere to go.
	 */
	private String expertise_2;
	private String expertise_3;

	// 个人私有寄送地
	private List<MailingAdressBean> private_custom_addr = new ArrayList<MailingAdressBean>();
	// 个人实名
	private String name;

	private String gender;

	private String nation;

	private String id_number;
	// 所属律所
	private String lawyer_firm;

	private String lawyer_num;
	// 寄送地
	private MailingAdressBean postal = new MailingAdressBean();
	// 省
	private String lawyer_firm_province;
	// 市
	private String lawyer_firm_city;
	// 区
	private String lawyer_firm_district;
	// 详细地址
	private String lawyer_detail_address;

	// 企业名称

	private String corporation_real_name;
	// 统一社会信用代码

	private String corporation_identify_num;
	// 组织机构代码
	private String corporation_organization_num;
	// 缴费状态
	private String pay_status;
	// 认证失败原因
	private String failure_reason;

	/**
	 * These codes sit beside the firm province, city and district names, and their setters never
	 * touch those names, so a caller that changes one must also change the other.
	 */
	private String lawyer_firm_province_code;

	private String lawyer_firm_city_code;

	private String lawyer_firm_district_code;

	/**
	 * Stored as text with no accepted values defined here, so its meaning depends entirely on
	 * whoever sets it.
	 */
	private String address_status;
	// 关注人数
	private String focus_persons;

	private String introduce_phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFace_uri() {
		return face_uri;
	}

	public void setFace_uri(String face_uri) {
		this.face_uri = face_uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getIm_status() {
		return im_status;
	}

	public void setIm_status(String im_status) {
		this.im_status = im_status;
	}

	public String getIm_usr() {
		return im_usr;
	}

	public void setIm_usr(String im_usr) {
		this.im_usr = im_usr;
	}

	public String getIm_pwd() {
		return im_pwd;
	}

	public void setIm_pwd(String im_pwd) {
		this.im_pwd = im_pwd;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getLawyer_firm_leader() {
		return lawyer_firm_leader;
	}

	public void setLawyer_firm_leader(String lawyer_firm_leader) {
		this.lawyer_firm_leader = lawyer_firm_leader;
	}

	public String getExpertise_1() {
		return expertise_1;
	}

	public void setExpertise_1(String expertise_1) {
		this.expertise_1 = expertise_1;
	}

	public String getExpertise_2() {
		return expertise_2;
	}

	public void setExpertise_2(String expertise_2) {
		this.expertise_2 = expertise_2;
	}

	public String getExpertise_3() {
		return expertise_3;
	}

	public void setExpertise_3(String expertise_3) {
		this.expertise_3 = expertise_3;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing entries through the result
	 * changes this bean directly. It is non-null unless null was stored through the setter.
	 */
	public List<MailingAdressBean> getPrivate_custom_addr() {
		return private_custom_addr;
	}

	/**
	 * Stores the caller's list by reference, so later edits to that list show through this bean.
	 * Passing null replaces the empty list created at construction, and getPrivate_custom_addr
	 * then returns null.
	 */
	public void setPrivate_custom_addr(List<MailingAdressBean> private_custom_addr) {
		this.private_custom_addr = private_custom_addr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getLawyer_firm() {
		return lawyer_firm;
	}

	public void setLawyer_firm(String lawyer_firm) {
		this.lawyer_firm = lawyer_firm;
	}

	public String getLawyer_num() {
		return lawyer_num;
	}

	public void setLawyer_num(String lawyer_num) {
		this.lawyer_num = lawyer_num;
	}

	/**
	 * Returns the bean's own address object, so setters called on the result change this user's
	 * address in place.
	 */
	public MailingAdressBean getPostal() {
		return postal;
	}

	/**
	 * Passing null discards the empty default address, and getPostal then returns null, so code
	 * that reads address fields through it must check first.
	 */
	public void setPostal(MailingAdressBean postal) {
		this.postal = postal;
	}

	public String getLawyer_firm_province() {
		return lawyer_firm_province;
	}

	public void setLawyer_firm_province(String lawyer_firm_province) {
		this.lawyer_firm_province = lawyer_firm_province;
	}

	public String getLawyer_firm_city() {
		return lawyer_firm_city;
	}

	public void setLawyer_firm_city(String lawyer_firm_city) {
		this.lawyer_firm_city = lawyer_firm_city;
	}

	public String getLawyer_firm_district() {
		return lawyer_firm_district;
	}

	public void setLawyer_firm_district(String lawyer_firm_district) {
		this.lawyer_firm_district = lawyer_firm_district;
	}

	public String getLawyer_detail_address() {
		return lawyer_detail_address;
	}

	public void setLawyer_detail_address(String lawyer_detail_address) {
		this.lawyer_detail_address = lawyer_detail_address;
	}

	public String getCorporation_real_name() {
		return corporation_real_name;
	}

	public void setCorporation_real_name(String corporation_real_name) {
		this.corporation_real_name = corporation_real_name;
	}

	public String getCorporation_identify_num() {
		return corporation_identify_num;
	}

	public void setCorporation_identify_num(String corporation_identify_num) {
		this.corporation_identify_num = corporation_identify_num;
	}

	public String getCorporation_organization_num() {
		return corporation_organization_num;
	}

	public void setCorporation_organization_num(String corporation_organization_num) {
		this.corporation_organization_num = corporation_organization_num;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getFailure_reason() {
		return failure_reason;
	}

	public void setFailure_reason(String failure_reason) {
		this.failure_reason = failure_reason;
	}

	public String getLawyer_firm_province_code() {
		return lawyer_firm_province_code;
	}

	public void setLawyer_firm_province_code(String lawyer_firm_province_code) {
		this.lawyer_firm_province_code = lawyer_firm_province_code;
	}

	public String getLawyer_firm_city_code() {
		return lawyer_firm_city_code;
	}

	public void setLawyer_firm_city_code(String lawyer_firm_city_code) {
		this.lawyer_firm_city_code = lawyer_firm_city_code;
	}

	public String getLawyer_firm_district_code() {
		return lawyer_firm_district_code;
	}

	public void setLawyer_firm_district_code(String lawyer_firm_district_code) {
		this.lawyer_firm_district_code = lawyer_firm_district_code;
	}

	public String getAddress_status() {
		return address_status;
	}

	public void setAddress_status(String address_status) {
		this.address_status = address_status;
	}

	public String getFocus_persons() {
		return focus_persons;
	}

	public void setFocus_persons(String focus_persons) {
		this.focus_persons = focus_persons;
	}

	public String getIntroduce_phone() {
		return introduce_phone;
	}

	public void setIntroduce_phone(String introduce_phone) {
		this.introduce_phone = introduce_phone;
	}

}
