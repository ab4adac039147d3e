/*
 * Serializable, getter-only record for one collection log entry. One class spans every kind of
 * entry, so any field the source omits stays null. Amounts, dates, codes and the relation are all
 * held as strings.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条追收日志：type 1 申报回款，2 电话催收，3 发函催收，4 上门催收，5 执行日志，7 执行法官。
 * contactRelation 为 "1".."4"（债务人的何种关系人，见 R.array.contacts）。
 */
public class PaymentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String status;
	private String user_id;
	private String declare_id;
	private String declare_time;
	private String receive_date;
	/**
	 * The amount is text, so parse it before any arithmetic or comparison.
	 */
	private String receive_amount;
	private String receive_name;
	private String pay_name;
	private String detail;
	private String contactName;
	private String contactRelation;
	private String phone;
	private String address;
	private String times;
	private String process;
	private String content;
	/**
	 * Null when the source sends no attachments, so check before iterating.
	 */
	private List<String> attachmentUrl;

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getDeclare_id() {
		return declare_id;
	}

	public String getDeclare_time() {
		return declare_time;
	}

	public String getReceive_date() {
		return receive_date;
	}

	public String getReceive_amount() {
		return receive_amount;
	}

	public String getReceive_name() {
		return receive_name;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getDetail() {
		return detail;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactRelation() {
		return contactRelation;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getTimes() {
		return times;
	}

	public String getProcess() {
		return process;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this object.
	 */
	public List<String> getAttachmentUrl() {
		return attachmentUrl;
	}
}
