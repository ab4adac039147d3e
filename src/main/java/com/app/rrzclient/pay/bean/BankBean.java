/*
 * Serializable record of nine string values for a bank card: the card's number, bank code, id,
 * bank name and bind value, plus a second set of bank code, bank name, account and company name
 * under the rrz_ prefix. Each getter and setter reads or writes its field directly with no checks,
 * so every field is null until set.
 */
package com.app.rrzclient.pay.bean;

import java.io.Serializable;

public class BankBean implements Serializable{

	/**
	 * Fixed at 1L, so Java serialization checks this value instead of one computed from the class;
	 * added fields read back as null from older data, while removed or renamed fields drop their
	 * values.
	 */
	private static final long serialVersionUID = 1L;
	private String card_number;
	private String bank_code;
	private String card_id;
	private String bank_name;
	private String card_bind;
	
	private String rrz_bank_code;
	private String rrz_bank_name;
	private String rrz_bank_account;
	private String rrz_company_name;
	
	
	public String getCard_number() {
		return card_number;
	}
	public void setCard_number(String card_number) {
		this.card_number = card_number;
	}
	public String getBank_code() {
		return bank_code;
	}
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}
	public String getCard_id() {
		return card_id;
	}
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCard_bind() {
		return card_bind;
	}
	public void setCard_bind(String card_bind) {
		this.card_bind = card_bind;
	}
	public String getRrz_bank_code() {
		return rrz_bank_code;
	}
	public void setRrz_bank_code(String rrz_bank_code) {
		this.rrz_bank_code = rrz_bank_code;
	}
	public String getRrz_bank_name() {
		return rrz_bank_name;
	}
	public void setRrz_bank_name(String rrz_bank_name) {
		this.rrz_bank_name = rrz_bank_name;
	}
	public String getRrz_bank_account() {
		return rrz_bank_account;
	}
	public void setRrz_bank_account(String rrz_bank_account) {
		this.rrz_bank_account = rrz_bank_account;
	}
	public String getRrz_company_name() {
		return rrz_company_name;
	}
	public void setRrz_company_name(String rrz_company_name) {
		this.rrz_company_name = rrz_company_name;
	}

}
