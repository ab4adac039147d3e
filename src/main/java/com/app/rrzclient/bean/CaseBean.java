/*
 * Carries one debt case as a serializable record: mostly free-form string fields for type,
 * category, amounts, reward, court, cash and flags, plus a list of DebtorBean entries and a list
 * of photo strings. Every field has a plain getter and setter with no checks or conversion, so
 * amounts and flags stay strings in whatever format the caller stored. The constructor gives only
 * debt_photos an empty list; debtorBeans starts null until setDebtorBeans is called. toString
 * recurses into both lists, so a case with debtors also prints each debtor and, through
 * DebtorBean.toString, each of that debtor's addresses.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric key of the case; it is independent of the string id below, and nothing here keeps
	 * the two in step.
	 */
	private long debt_id;// ID
	private String id;
	private String debt_type;// 债务类型
	private String debt_category;
	private String debt_category_code;
	private String debt_category_other;
	private String debt_principal;// 债务本金。
	private String debt_derivative;
	private String debt_appoint;
	private String debt_litigation;
	private String debt_court;
	private String debt_number;// 债务编号
	private String debt_reward;
	private String debt_reward_ratio;
	private String debt_bond;// 提供担保人选
	private String debt_cash;
	private String debt_cash_code;
	private String debt_describe;// 债务描述
	private String debt_transfer;
	private String debt_time;
	/**
	 * Left null by the constructor, unlike debt_photos, so callers must set it or check for null
	 * before iterating.
	 */
	private List<DebtorBean> debtorBeans;
	private List<String> debt_photos;// 债务人图片
	private String debtee_anonymous_flg;// 匿名公开标志
	private String lawyer_only_flg;

	/**
	 * Pre-creates the photo list so photos can be appended through getDebt_photos() right after
	 * construction without a null check.
	 */
	public CaseBean() {
		super();
		debt_photos = new ArrayList<String>();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDebt_id() {
		return debt_id;
	}

	public void setDebt_id(long debt_id) {
		this.debt_id = debt_id;
	}

	public String getDebt_type() {
		return debt_type;
	}

	public void setDebt_type(String debt_type) {
		this.debt_type = debt_type;
	}

	public String getDebt_category() {
		return debt_category;
	}

	public void setDebt_category(String debt_category) {
		this.debt_category = debt_category;
	}

	public String getDebt_category_code() {
		return debt_category_code;
	}

	public void setDebt_category_code(String debt_category_code) {
		this.debt_category_code = debt_category_code;
	}

	public String getDebt_category_other() {
		return debt_category_other;
	}

	public void setDebt_category_other(String debt_category_other) {
		this.debt_category_other = debt_category_other;
	}

	public String getDebt_describe() {
		return debt_describe;
	}

	public void setDebt_describe(String debt_describe) {
		this.debt_describe = debt_describe;
	}

	public String getDebt_principal() {
		return debt_principal;
	}

	public void setDebt_principal(String debt_principal) {
		this.debt_principal = debt_principal;
	}

	public String getDebt_derivative() {
		return debt_derivative;
	}

	public void setDebt_derivative(String debt_derivative) {
		this.debt_derivative = debt_derivative;
	}

	public String getDebt_appoint() {
		return debt_appoint;
	}

	public void setDebt_appoint(String debt_appoint) {
		this.debt_appoint = debt_appoint;
	}

	public String getDebt_litigation() {
		return debt_litigation;
	}

	public void setDebt_litigation(String debt_litigation) {
		this.debt_litigation = debt_litigation;
	}

	public String getDebt_court() {
		return debt_court;
	}

	public void setDebt_court(String debt_court) {
		this.debt_court = debt_court;
	}

	public String getDebt_number() {
		return debt_number;
	}

	public void setDebt_number(String debt_number) {
		this.debt_number = debt_number;
	}

	public String getDebt_reward() {
		return debt_reward;
	}

	public void setDebt_reward(String debt_reward) {
		this.debt_reward = debt_reward;
	}

	public String getDebt_reward_ratio() {
		return debt_reward_ratio;
	}

	public void setDebt_reward_ratio(String debt_reward_ratio) {
		this.debt_reward_ratio = debt_reward_ratio;
	}

	public String getDebt_cash() {
		return debt_cash;
	}

	public void setDebt_cash(String debt_cash) {
		this.debt_cash = debt_cash;
	}

	public String getDebt_cash_code() {
		return debt_cash_code;
	}

	public void setDebt_cash_code(String debt_cash_code) {
		this.debt_cash_code = debt_cash_code;
	}

	public String getDebt_bond() {
		return debt_bond;
	}

	public void setDebt_bond(String debt_bond) {
		this.debt_bond = debt_bond;
	}

	public String getDebt_transfer() {
		return debt_transfer;
	}

	public void setDebt_transfer(String debt_transfer) {
		this.debt_transfer = debt_transfer;
	}

	public List<DebtorBean> getDebtorBeans() {
		return debtorBeans;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show through this case.
	 */
	public void setDebtorBeans(List<DebtorBean> debtorBeans) {
		this.debtorBeans = debtorBeans;
	}

	/**
	 * Returns the live list rather than a copy; adding to the result changes this case directly.
	 */
	public List<String> getDebt_photos() {
		return debt_photos;
	}

	/**
	 * Replaces the list reference; passing null undoes the empty list the constructor created.
	 */
	public void setDebt_photos(List<String> debt_photos) {
		this.debt_photos = debt_photos;
	}

	public String getDebt_time() {
		return debt_time;
	}

	public void setDebt_time(String debt_time) {
		this.debt_time = debt_time;
	}

	public String getDebtee_anonymous_flg() {
		return debtee_anonymous_flg;
	}

	public void setDebtee_anonymous_flg(String debtee_anonymous_flg) {
		this.debtee_anonymous_flg = debtee_anonymous_flg;
	}

	public String getLawyer_only_flg() {
		return lawyer_only_flg;
	}

	public void setLawyer_only_flg(String lawyer_only_flg) {
		this.lawyer_only_flg = lawyer_only_flg;
	}

	/**
	 * Concatenates every field; the lists print through their own toString, so debtorBeans shows
	 * "null" until one is set.
	 */
	@Override
	public String toString() {
		return "CaseBean [debt_id=" + debt_id + ", id=" + id + ", debt_type="
				+ debt_type + ", debt_category=" + debt_category
				+ ", debt_category_code=" + debt_category_code
				+ ", debt_category_other=" + debt_category_other
				+ ", debt_principal=" + debt_principal + ", debt_derivative="
				+ debt_derivative + ", debt_appoint=" + debt_appoint
				+ ", debt_litigation=" + debt_litigation + ", debt_court="
				+ debt_court + ", debt_number=" + debt_number + ", debt_reward="
				+ debt_reward + ", debt_reward_ratio=" + debt_reward_ratio
				+ ", debt_bond=" + debt_bond + ", debt_cash=" + debt_cash
				+ ", debt_cash_code=" + debt_cash_code + ", debt_describe="
				+ debt_describe + ", debt_transfer=" + debt_transfer
				+ ", debt_time=" + debt_time + ", debtorBeans=" + debtorBeans
				+ ", debt_photos=" + debt_photos + ", debtee_anonymous_flg="
				+ debtee_anonymous_flg + ", lawyer_only_flg=" + lawyer_only_flg
				+ "]";
	}

}
