/*
 * Holds the values for one category-tagged request as a serializable set of text fields, one int,
 * a list of strings, a list of AttationBean and many boolean flags. Callers fill the fields
 * through the setters and then call init(). For each flag, init() compares the category string
 * with one fixed literal and sets the flag to whether they match. Because the literals all differ,
 * at most one flag is true after init(), and a null or unknown category leaves them all false.
 * Readers then branch on the is... getters. The flags reflect the current category only after
 * init() has run, since setCategory alone does not update them.
 */
package com.app.rrzclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain data holder with no constructor of its own, so the default one leaves every object field
 * null, index at 0 and every flag false until setters or init() change them.
 */
public class JsClickInfo implements Serializable {
	/**
	 * Fixed stream version for Java serialization, so instances written before a compatible field
	 * change can still be read back with this class.
	 */
	private static final long serialVersionUID = 1L;

	private String phone;
	/**
	 * Set by init() from the category finished_debt_new; it is declared apart from the other flags
	 * but is handled the same way.
	 */
	private boolean isFinished_debt_new;

	/**
	 * Stored beside debtId and recordId; nothing in this class links the three identifiers, so
	 * callers must pick the one they mean.
	 */
	private String debtRecordId;
	private String debtType;
	/**
	 * The class never interprets flag strings such as this one, payFlg or openFlg; callers decide
	 * what their values mean.
	 */
	private String favoriteFlg;
	
	
	/**
	 * The accessors below only read and write fields, with no validation or conversion, so a null
	 * or empty string passes through unchanged.
	 */
	public String getLawyerOnlyFlg() {
		return lawyerOnlyFlg;
	}

	public void setLawyerOnlyFlg(String lawyerOnlyFlg) {
		this.lawyerOnlyFlg = lawyerOnlyFlg;
	}

	public String getPayFlg() {
		return payFlg;
	}

	public void setPayFlg(String payFlg) {
		this.payFlg = payFlg;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public String getGroupFlg() {
		return groupFlg;
	}

	public void setGroupFlg(String groupFlg) {
		this.groupFlg = groupFlg;
	}

	/**
	 * getComissionRatio, getCommissionRatio and getDebtCommissionRatio read three separate fields,
	 * so using the wrong spelling returns a different value.
	 */
	public String getComissionRatio() {
		return comissionRatio;
	}

	public void setComissionRatio(String comissionRatio) {
		this.comissionRatio = comissionRatio;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(String lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getOpenFlg() {
		return openFlg;
	}

	public void setOpenFlg(String openFlg) {
		this.openFlg = openFlg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDebteeName() {
		return debteeName;
	}

	public void setDebteeName(String debteeName) {
		this.debteeName = debteeName;
	}

	public String getDebteeCorperationName() {
		return debteeCorperationName;
	}

	public void setDebteeCorperationName(String debteeCorperationName) {
		this.debteeCorperationName = debteeCorperationName;
	}

	public String getLawyerStartTime() {
		return lawyerStartTime;
	}

	public void setLawyerStartTime(String lawyerStartTime) {
		this.lawyerStartTime = lawyerStartTime;
	}

	public String getLawyerEndTime() {
		return lawyerEndTime;
	}

	public void setLawyerEndTime(String lawyerEndTime) {
		this.lawyerEndTime = lawyerEndTime;
	}

	public String getDebtCommissionRatio() {
		return debtCommissionRatio;
	}

	public void setDebtCommissionRatio(String debtCommissionRatio) {
		this.debtCommissionRatio = debtCommissionRatio;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getPublishType() {
		return publishType;
	}

	public void setPublishType(String publishType) {
		this.publishType = publishType;
	}

	/**
	 * Flag getters like this one report what init() last computed, or whatever a setter stored
	 * after that.
	 */
	public boolean isRights_register_pay() {
		return isRights_register_pay;
	}

	/**
	 * A flag stored here is overwritten the next time init() runs, so set flags by hand only after
	 * init(), or change category instead.
	 */
	public void setRights_register_pay(boolean isRights_register_pay) {
		this.isRights_register_pay = isRights_register_pay;
	}

	public boolean isDebt_contact() {
		return isDebt_contact;
	}

	/**
	 * Some flag setters use the setIs prefix and others only set, as here versus
	 * setRights_register_pay; any code that calls them by name must match the exact spelling.
	 */
	public void setIsDebt_contact(boolean isDebt_contact) {
		this.isDebt_contact = isDebt_contact;
	}

	public boolean isImage() {
		return isImage;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean and in
	 * anything else holding the same list.
	 */
	public ArrayList<String> getImageData() {
		return imageData;
	}

	/**
	 * Keeps the passed list by reference and accepts null; the parameter type is ArrayList, not
	 * List, so callers must pass that class or a subclass.
	 */
	public void setImageData(ArrayList<String> imageData) {
		this.imageData = imageData;
	}

	/**
	 * Defaults to 0 when never set, and callers cannot tell that default apart from an explicit 0.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isFinished_debt_new() {
		return isFinished_debt_new;
	}

	public void setFinished_debt_new(boolean isFinished_debt_new) {
		this.isFinished_debt_new = isFinished_debt_new;
	}

	public boolean isShow_contract_detail() {
		return isShow_contract_detail;
	}

	public void setShow_contract_detail(boolean isShow_contract_detail) {
		this.isShow_contract_detail = isShow_contract_detail;
	}

	/**
	 * True only when category was exactly set_title at the last init().
	 */
	public boolean isSetTitle() {
		return isSetTitle;
	}

	public void setIsSetTitle(boolean isSetTitle) {
		this.isSetTitle = isSetTitle;
	}

	public boolean isVisit_protocol() {
		return isVisit_protocol;
	}

	public void setIsVisit_protocol(boolean isVisit_protocol) {
		this.isVisit_protocol = isVisit_protocol;
	}

	public boolean isContact_publisher() {
		return isContact_publisher;
	}

	public void setIsContact_publisher(boolean isContact_publisher) {
		this.isContact_publisher = isContact_publisher;
	}

	public boolean isEntrust_debt_order() {
		return isEntrust_debt_order;
	}

	public void setIsEntrust_debt_order(boolean isEntrust_debt_order) {
		this.isEntrust_debt_order = isEntrust_debt_order;
	}

	public boolean isPublish_debt_add_image() {
		return isPublish_debt_add_image;
	}

	public void setPublish_debt_add_image(boolean isPublish_debt_add_image) {
		this.isPublish_debt_add_image = isPublish_debt_add_image;
	}

	public boolean isSend_contract_mail() {
		return isSend_contract_mail;
	}

	public void setSend_contract_mail(boolean isSend_contract_mail) {
		this.isSend_contract_mail = isSend_contract_mail;
	}

	public boolean isLawyer_open_face_uri() {
		return isLawyer_open_face_uri;
	}

	public void setLawyer_open_face_uri(boolean isLawyer_open_face_uri) {
		this.isLawyer_open_face_uri = isLawyer_open_face_uri;
	}

	public boolean isContact_lawyer() {
		return isContact_lawyer;
	}

	public void setContact_lawyer(boolean isContact_lawyer) {
		this.isContact_lawyer = isContact_lawyer;
	}

	/**
	 * title is plain text and independent of isSetTitle; init() neither reads nor writes it.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCsId() {
		return csId;
	}

	public void setCsId(String csId) {
		this.csId = csId;
	}

	/**
	 * Stored as given; nothing here checks that it is a well-formed address before callers use it.
	 */
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getPercentVal() {
		return percentVal;
	}

	public void setPercentVal(String percentVal) {
		this.percentVal = percentVal;
	}

	public boolean isReward_debt_deposit() {
		return isReward_debt_deposit;
	}

	public void setIsReward_debt_deposit(boolean isReward_debt_deposit) {
		this.isReward_debt_deposit = isReward_debt_deposit;
	}

	public boolean isReward_debt_provide() {
		return isReward_debt_provide;
	}

	public void setIsReward_debt_provide(boolean isReward_debt_provide) {
		this.isReward_debt_provide = isReward_debt_provide;
	}

	public boolean isEntrust_debt_enter_lawyers() {
		return isEntrust_debt_enter_lawyers;
	}

	public void setIsEntrust_debt_enter_lawyers(boolean isEntrust_debt_enter_lawyers) {
		this.isEntrust_debt_enter_lawyers = isEntrust_debt_enter_lawyers;
	}

	public boolean isEntrust_debt_cancle() {
		return isEntrust_debt_cancle;
	}

	public void setIsEntrust_debt_cancle(boolean isEntrust_debt_cancle) {
		this.isEntrust_debt_cancle = isEntrust_debt_cancle;
	}

	public boolean isReward_debt_visit_record() {
		return isReward_debt_visit_record;
	}

	public void setIsReward_debt_visit_record(boolean isReward_debt_visit_record) {
		this.isReward_debt_visit_record = isReward_debt_visit_record;
	}

	public boolean isReward_debt_pay() {
		return isReward_debt_pay;
	}

	public void setIsReward_debt_pay(boolean isReward_debt_pay) {
		this.isReward_debt_pay = isReward_debt_pay;
	}

	public boolean isReward_debt_end() {
		return isReward_debt_end;
	}

	public void setIsReward_debt_end(boolean isReward_debt_end) {
		this.isReward_debt_end = isReward_debt_end;
	}

	public boolean isDebt_attations() {
		return isDebt_attations;
	}

	public void setDebt_attations(boolean isDebt_attations) {
		this.isDebt_attations = isDebt_attations;
	}

	public boolean isEvaluation_info() {
		return isEvaluation_info;
	}

	public void setIsEvaluation_info(boolean isEvaluation_info) {
		this.isEvaluation_info = isEvaluation_info;
	}

	public String getDebtRecordId() {
		return debtRecordId;
	}

	public void setDebtRecordId(String debtRecordId) {
		this.debtRecordId = debtRecordId;
	}

	public boolean isReport_debt() {
		return isReport_debt;
	}

	public void setIsReport_debt(boolean isReport_debt) {
		this.isReport_debt = isReport_debt;
	}

	public boolean isEntrust_debt_application_remittance() {
		return isEntrust_debt_application_remittance;
	}

	public void setIsEntrust_debt_application_remittance(boolean isEntrust_debt_application_remittance) {
		this.isEntrust_debt_application_remittance = isEntrust_debt_application_remittance;
	}

	public boolean isEntrust_debt_records() {
		return isEntrust_debt_records;
	}

	public void setIsEntrust_debt_records(boolean isEntrust_debt_records) {
		this.isEntrust_debt_records = isEntrust_debt_records;
	}

	public boolean isEntrust_debt_comfirm_commission() {
		return isEntrust_debt_comfirm_commission;
	}

	public void setIsEntrust_debt_comfirm_commission(boolean isEntrust_debt_comfirm_commission) {
		this.isEntrust_debt_comfirm_commission = isEntrust_debt_comfirm_commission;
	}

	public boolean isEntrust_debt_add_deposit_commission() {
		return isEntrust_debt_add_deposit_commission;
	}

	public void setIsEntrust_debt_add_deposit_commission(boolean isEntrust_debt_add_deposit_commission) {
		this.isEntrust_debt_add_deposit_commission = isEntrust_debt_add_deposit_commission;
	}

	public boolean isEntrust_debt_add_commission() {
		return isEntrust_debt_add_commission;
	}

	public void setIsEntrust_debt_add_commission(boolean isEntrust_debt_add_commission) {
		this.isEntrust_debt_add_commission = isEntrust_debt_add_commission;
	}

	public boolean isEntrust_debt_pay_commission() {
		return isEntrust_debt_pay_commission;
	}

	public void setIsEntrust_debt_pay_commission(boolean isEntrust_debt_pay_commission) {
		this.isEntrust_debt_pay_commission = isEntrust_debt_pay_commission;
	}

	public boolean isReward_debt_visit_record_process() {
		return isReward_debt_visit_record_process;
	}

	public void setIsReward_debt_visit_record_process(boolean isReward_debt_visit_record_process) {
		this.isReward_debt_visit_record_process = isReward_debt_visit_record_process;
	}

	public boolean isReward_debt_cancle() {
		return isReward_debt_cancle;
	}

	public void setIsReward_debt_cancle(boolean isReward_debt_cancle) {
		this.isReward_debt_cancle = isReward_debt_cancle;
	}

	public boolean isTransfer_debt_order() {
		return isTransfer_debt_order;
	}

	public void setIsTransfer_debt_order(boolean isTransfer_debt_order) {
		this.isTransfer_debt_order = isTransfer_debt_order;
	}

	public boolean isTransfer_debt_recommend_lawyer() {
		return isTransfer_debt_recommend_lawyer;
	}

	public void setIsTransfer_debt_recommend_lawyer(boolean isTransfer_debt_recommend_lawyer) {
		this.isTransfer_debt_recommend_lawyer = isTransfer_debt_recommend_lawyer;
	}

	public boolean isTransfer_debt_end() {
		return isTransfer_debt_end;
	}

	public void setIsTransfer_debt_end(boolean isTransfer_debt_end) {
		this.isTransfer_debt_end = isTransfer_debt_end;
	}

	public boolean isTransfer_debt_buy_interest() {
		return isTransfer_debt_buy_interest;
	}

	public void setIsTransfer_debt_buy_interest(boolean isTransfer_debt_buy_interest) {
		this.isTransfer_debt_buy_interest = isTransfer_debt_buy_interest;
	}

	public boolean isTransfer_debt_visit_buy_interest() {
		return isTransfer_debt_visit_buy_interest;
	}

	public void setIsTransfer_debt_visit_buy_interest(boolean isTransfer_debt_visit_buy_interest) {
		this.isTransfer_debt_visit_buy_interest = isTransfer_debt_visit_buy_interest;
	}

	public boolean isSelect_debt_pay_records() {
		return isSelect_debt_pay_records;
	}

	public void setSelect_debt_pay_records(boolean isSelect_debt_pay_records) {
		this.isSelect_debt_pay_records = isSelect_debt_pay_records;
	}

	public boolean isEntrust_debt_modify() {
		return isEntrust_debt_modify;
	}

	public void setEntrust_debt_modify(boolean isEntrust_debt_modify) {
		this.isEntrust_debt_modify = isEntrust_debt_modify;
	}

	public boolean isPublish_debt_favorite() {
		return isPublish_debt_favorite;
	}

	public void setPublish_debt_favorite(boolean isPublish_debt_favorite) {
		this.isPublish_debt_favorite = isPublish_debt_favorite;
	}

	public boolean isPublish_debt_add_contract_image() {
		return isPublish_debt_add_contract_image;
	}

	public void setPublish_debt_add_contract_image(boolean isPublish_debt_add_contract_image) {
		this.isPublish_debt_add_contract_image = isPublish_debt_add_contract_image;
	}

	public boolean isClick_file_upload() {
		return isClick_file_upload;
	}

	public void setClick_file_upload(boolean isClick_file_upload) {
		this.isClick_file_upload = isClick_file_upload;
	}

	public boolean isContacts_debt_order() {
		return isContacts_debt_order;
	}

	public void setContacts_debt_order(boolean isContacts_debt_order) {
		this.isContacts_debt_order = isContacts_debt_order;
	}

	public String getFaceURI() {
		return faceURI;
	}

	public void setFaceURI(String faceURI) {
		this.faceURI = faceURI;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * commissionAcount, commissionAcountRatio and commissionRatio are three independent strings;
	 * setting one never updates the others.
	 */
	public String getCommissionAcount() {
		return commissionAcount;
	}

	public void setCommissionAcount(String commissionAcount) {
		this.commissionAcount = commissionAcount;
	}

	public String getBondAcount() {
		return bondAcount;
	}

	public void setBondAcount(String bondAcount) {
		this.bondAcount = bondAcount;
	}

	public String getCommissionAcountRatio() {
		return commissionAcountRatio;
	}

	public void setCommissionAcountRatio(String commissionAcountRatio) {
		this.commissionAcountRatio = commissionAcountRatio;
	}

	public boolean isConfirm_entrust_lawyer() {
		return isConfirm_entrust_lawyer;
	}

	public void setIsConfirm_entrust_lawyer(boolean isConfirm_entrust_lawyer) {
		this.isConfirm_entrust_lawyer = isConfirm_entrust_lawyer;
	}

	public String getBuyInterest() {
		return buyInterest;
	}

	public void setBuyInterest(String buyInterest) {
		this.buyInterest = buyInterest;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCommissionRatio() {
		return commissionRatio;
	}

	public void setCommissionRatio(String commissionRatio) {
		this.commissionRatio = commissionRatio;
	}

	/**
	 * bondAmount and bondAcount are separate fields with their own accessors, so reading one does
	 * not return what was stored in the other.
	 */
	public String getBondAmount() {
		return bondAmount;
	}

	public void setBondAmount(String bondAmount) {
		this.bondAmount = bondAmount;
	}

	/**
	 * Returns the stored reference, which may be null; isDebt_attations only tells whether the
	 * category asked for attentions and does not fill this list.
	 */
	public List<AttationBean> getAttations() {
		return attations;
	}

	public void setAttations(List<AttationBean> attations) {
		this.attations = attations;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getDebtId() {
		return debtId;
	}

	public void setDebtId(String debtId) {
		this.debtId = debtId;
	}

	public String getUserVip() {
		return userVip;
	}

	public void setUserVip(String userVip) {
		this.userVip = userVip;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getDebtPrice() {
		return debtPrice;
	}

	public void setDebtPrice(String debtPrice) {
		this.debtPrice = debtPrice;
	}

	public String getEntrustAcount() {
		return entrustAcount;
	}

	public void setEntrustAcount(String entrustAcount) {
		this.entrustAcount = entrustAcount;
	}

	public String getImageNum() {
		return imageNum;
	}

	public void setImageNum(String imageNum) {
		this.imageNum = imageNum;
	}

	public String getDebtType() {
		return debtType;
	}

	public void setDebtType(String debtType) {
		this.debtType = debtType;
	}

	public String getFavoriteFlg() {
		return favoriteFlg;
	}

	public void setFavoriteFlg(String favoriteFlg) {
		this.favoriteFlg = favoriteFlg;
	}

	/**
	 * Java lets these field declarations follow the accessors that use them.
	 */
	private String payFlg;
	private String lawyerOnlyFlg;
	private String openFlg;
	private String groupFlg;
	private String tradeNo;
	private String lawyerId;
	private String comissionRatio;
	private String lawyerStartTime;
	private String lawyerEndTime;
	private String debtCommissionRatio;
	private String publishType;
	/**
	 * A plain int, so it cannot be null and starts at 0.
	 */
	private int index;
	private ArrayList<String> imageData;

	/**
	 * Count kept as a String; parse it before doing arithmetic, and expect Integer.parseInt to
	 * throw NumberFormatException on non-numeric text.
	 */
	private String recordCount;

	private String imageNum;
	private String title;
	private String buyInterest;
	private String entrustAcount;
	// 担保金金额
	private String bondAmount;
	private String bondAcount;
	// 佣金
	private String commissionAcount;
	// 佣金 分成%
	private String commissionAcountRatio;
	/**
	 * Separate from comissionRatio and debtCommissionRatio, and each of the three has its own
	 * accessor pair.
	 */
	private String commissionRatio;
	private String debtPrice;
	// 发布人Id
	private String publisherId;
	// 发布人名字
	private String publishName;
	// 债权人名字
	private String debteeName;
	// 债权人所在公司
	private String debteeCorperationName;
	// 协议在线签署地址
	private String protocol;
	private String realName;
	// 录单人用户ID
	private String csId;
	/**
	 * type is stored but init() never reads it; only category drives the flags.
	 */
	private String type;
	// 页面回调类别，由 init() 解析为下列标志
	private String category;
	// 标题
	private boolean isSetTitle;
	// 拜访记录图片
	private boolean isImage;
	// 用户VIP标识
	private String userVip;
	// 拜访协议
	private boolean isVisit_protocol;
	// 联系ta
	private boolean isContact_publisher;
	// 接单
	private boolean isEntrust_debt_order;
	/**
	 * Set by init() when category is exactly reward_debt_deposit.
	 */
	private boolean isReward_debt_deposit;
	// 提供凭证
	private boolean isReward_debt_provide;
	// 推荐律所
	private boolean isEntrust_debt_enter_lawyers;
	// 终止接单
	private boolean isEntrust_debt_cancle;
	// 提交拜访记录
	private boolean isReward_debt_visit_record;
	// 终止接单
	private boolean isReward_debt_end;

	/**
	 * Set by init() from contact_custom_service, a literal that does not follow this field's name,
	 * so search for the literal when tracing where the flag comes from.
	 */
	private boolean isDebt_contact;

	/**
	 * Set from debt_attations; the list itself comes from getAttations.
	 */
	private boolean isDebt_attations;
	// 评价记录
	private boolean isEvaluation_info;
	/**
	 * Set from report_debt.
	 */
	private boolean isReport_debt;
	// 申请打款
	private boolean isEntrust_debt_application_remittance;
	// 申请打款记录
	private boolean isEntrust_debt_records;
	/**
	 * These four are set from entrust_debt_ categories whose suffixes match the field names
	 * character for character.
	 */
	private boolean isEntrust_debt_comfirm_commission;
	private boolean isEntrust_debt_add_deposit_commission;
	private boolean isEntrust_debt_add_commission;
	private boolean isEntrust_debt_pay_commission;
	// 律师更新拜访记录
	private boolean isReward_debt_visit_record_process;
	// 终止接单
	private boolean isReward_debt_cancle;
	/**
	 * The transfer_debt_ flags each map to the category with the same suffix;
	 * transfer_debt_buy_interest and transfer_debt_visit_buy_interest are different literals, so
	 * only one of them can be true.
	 */
	private boolean isTransfer_debt_order;
	private boolean isTransfer_debt_recommend_lawyer;
	private boolean isTransfer_debt_end;
	private boolean isTransfer_debt_buy_interest;
	private boolean isTransfer_debt_visit_buy_interest;
	// 查看付款记录
	private boolean isSelect_debt_pay_records;
	/**
	 * Like the others, each of these is true only for its own exact literal; for example, category
	 * publish_debt_add_image raises isPublish_debt_add_image and leaves
	 * isPublish_debt_add_contract_image false.
	 */
	private boolean isReward_debt_pay;
	private boolean isPublish_debt_add_image;
	private boolean isConfirm_entrust_lawyer;
	private boolean isEntrust_debt_modify;
	private boolean isPublish_debt_favorite;
	private boolean isPublish_debt_add_contract_image;
	// 协议详情
	private boolean isShow_contract_detail;
	// 权益登记
	private boolean isRights_register_pay;
	// 联系他
	private boolean isContacts_debt_order;
	/**
	 * nickName and faceURI are plain strings that init() never consults.
	 */
	private String nickName;
	private String faceURI;
	/**
	 * These four flags are set from categories equal to their names without the is prefix; for
	 * example, click_file_upload sets isClick_file_upload.
	 */
	private boolean isClick_file_upload;
	private boolean isSend_contract_mail;
	private boolean isLawyer_open_face_uri;
	private boolean isContact_lawyer;
	/**
	 * Stays null unless set; the class never creates an empty list for it.
	 */
	private List<AttationBean> attations;
	// 拜访记录
	private String fileId;
	// 拜访记录更新记录Id
	private String recordId;
	// 拜访记录备注
	private String reason;
	// debt_id
	private String debtId;

	/**
	 * Kept as text, so a value like 12.5 must be parsed by the caller, and no range is enforced
	 * here.
	 */
	private String percentVal;

	/**
	 * Derives every flag from category in one pass. Each assignment stands alone, so their order
	 * does not matter, and because the literals all differ, at most one flag ends true. Call it
	 * after setCategory; calling it again with an unchanged category gives the same result, and it
	 * resets any flag changed through a setter.
	 */
	public void init() {
		// Example: category contact_custom_service sets only isDebt_contact to true, and every
		// later comparison yields false.
		isDebt_contact = eq(category, "contact_custom_service");

		// isImage is tied to publish_debt_visit_image, while publish_debt_add_image drives
		// isPublish_debt_add_image further down; the two flags are independent.
		isImage = eq(category, "publish_debt_visit_image");
		// set_title raises only isSetTitle; the title text itself comes from setTitle.
		isSetTitle = eq(category, "set_title");

		isVisit_protocol = eq(category, "visit_protocol");

		isContact_publisher = eq(category, "contact_publisher");

		isEntrust_debt_order = eq(category, "entrust_debt_order");

		isReward_debt_deposit = eq(category, "reward_debt_deposit");

		isReward_debt_provide = eq(category, "reward_debt_provide");

		isEntrust_debt_enter_lawyers = eq(category, "entrust_debt_enter_lawyers");

		isEntrust_debt_cancle = eq(category, "entrust_debt_cancle");

		isReward_debt_visit_record = eq(category, "reward_debt_visit_record");

		isReward_debt_end = eq(category, "reward_debt_end");

		isDebt_attations = eq(category, "debt_attations");

		isEvaluation_info = eq(category, "evaluation_info");

		isReport_debt = eq(category, "report_debt");

		// From here on the assignments have no blank lines between them, but the rule is the same:
		// an exact, case-sensitive match, so Entrust_debt_records or a trailing space yields
		// false.
		isEntrust_debt_application_remittance = eq(category, "entrust_debt_application_remittance");
		isEntrust_debt_records = eq(category, "entrust_debt_records");
		isEntrust_debt_comfirm_commission = eq(category, "entrust_debt_comfirm_commission");
		isEntrust_debt_add_deposit_commission = eq(category, "entrust_debt_add_deposit_commission");
		isEntrust_debt_add_commission = eq(category, "entrust_debt_add_commission");
		isEntrust_debt_pay_commission = eq(category, "entrust_debt_pay_commission");
		isReward_debt_visit_record_process = eq(category, "reward_debt_visit_record_process");
		isReward_debt_cancle = eq(category, "reward_debt_cancle");
		isTransfer_debt_order = eq(category, "transfer_debt_order");
		isTransfer_debt_recommend_lawyer = eq(category, "transfer_debt_recommend_lawyer");
		isTransfer_debt_buy_interest = eq(category, "transfer_debt_buy_interest");
		isTransfer_debt_visit_buy_interest = eq(category, "transfer_debt_visit_buy_interest");
		isConfirm_entrust_lawyer = eq(category, "confirm_entrust_lawyer");
		isTransfer_debt_end = eq(category, "transfer_debt_end");
		isReward_debt_pay = eq(category, "reward_debt_pay");
		isPublish_debt_add_image = eq(category, "publish_debt_add_image");
		isSelect_debt_pay_records = eq(category, "select_debt_pay_records");
		isEntrust_debt_modify = eq(category, "entrust_debt_modify");
		isPublish_debt_favorite = eq(category, "publish_debt_favorite");
		isPublish_debt_add_contract_image = eq(category, "publish_debt_add_contract_image");
		isSend_contract_mail = eq(category, "send_contract_mail");
		isLawyer_open_face_uri = eq(category, "lawyer_open_face_uri");
		isContact_lawyer = eq(category, "contact_lawyer");
		isClick_file_upload = eq(category, "click_file_upload");
		isShow_contract_detail = eq(category, "show_contract_detail");
		isRights_register_pay = eq(category, "rights_register_pay");
		isContacts_debt_order = eq(category, "contacts_debt_order");
		// Last assignment; a category that matches none of the literals, such as transfer_debt,
		// leaves every flag false.
		isFinished_debt_new = eq(category, "finished_debt_new");
	}

	/**
	 * Null-tolerant string equality: it returns false when either side is null instead of
	 * throwing, and otherwise uses String.equals.
	 */
	private boolean eq(String value, String expected) {
		// Trace: a null value with expected set_title gives false; set_title against set_title
		// gives true; SET_TITLE gives false, because equals is case-sensitive.
		return (value != null && expected != null) ? (value.equals(expected)) : false;
	}
}
