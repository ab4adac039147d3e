/*
 * Mutable holder for account figures: total, available and frozen amounts, a password status, a
 * bank status and a real name, all kept as strings. Getters and setters pass values through
 * unchanged, so amounts must be parsed before any arithmetic and unset fields stay null.
 */
package com.app.rrzclient.pay.bean;

public class PayBean {

	private String amount;
		
	private String available_amount;
	
	private String frozen_amount;
	
	private String password_status;
	
	private String bank_status;
	
	private String real_name;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAvailable_amount() {
		return available_amount;
	}

	public void setAvailable_amount(String available_amount) {
		this.available_amount = available_amount;
	}

	public String getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(String frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public String getPassword_status() {
		return password_status;
	}

	public void setPassword_status(String password_status) {
		this.password_status = password_status;
	}

	public String getBank_status() {
		return bank_status;
	}

	public void setBank_status(String bank_status) {
		this.bank_status = bank_status;
	}
	
	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	/**
	 * Prints every field by name, with unset ones as null; the real name is included, so it
	 * appears wherever this string is logged.
	 */
	@Override
	public String toString() {
		return "PayBean [amount=" + amount + ", available_amount="
				+ available_amount + ", frozen_amount=" + frozen_amount
				+ ", password_status=" + password_status + ", bank_status="
				+ bank_status + ", real_name=" + real_name + "]";
	}

}
