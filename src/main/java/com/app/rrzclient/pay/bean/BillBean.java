/*
 * Serializable, getter-only record for one bill or frozen-funds entry. Amounts, times and codes
 * are strings, and the debt_ fields tie the entry to a debt and its record.
 */
package com.app.rrzclient.pay.bean;

import java.io.Serializable;

/**
 * 追付宝账单中的一条收支记录（也用于冻结记录）
 */
public class BillBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String name;
	/**
	 * The amount is text, so parse it before any arithmetic or comparison.
	 */
	private String amount;
	private String time;
	private String trade;
	private String detail;
	private String code;
	private String debt_id;
	private String debt_record_id;
	private String debt_type;
	/**
	 * A second time string, separate from time; nothing here relates the two.
	 */
	private String last_time;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getTime() {
		return time;
	}

	public String getTrade() {
		return trade;
	}

	public String getDetail() {
		return detail;
	}

	public String getCode() {
		return code;
	}

	public String getDebt_id() {
		return debt_id;
	}

	public String getDebt_record_id() {
		return debt_record_id;
	}

	public String getDebt_type() {
		return debt_type;
	}

	public String getLast_time() {
		return last_time;
	}
}
