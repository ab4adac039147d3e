package com.app.rrzclient.callback;

import com.app.rrzclient.bean.DebtRecordBean;

/**
 * 债务记录列表中各按钮的回调
 */
public interface DebtActionListener {

	/** 发起聊天 */
	void onContact(String userId);

	/** 拟定合同 */
	void onMake_contract(String record_id, String contract_ratio, String clue_bond_amount, String contract_special);

	/** 查看合同 */
	void onCheck_contract(String record_id);

	/** 收款确认 */
	void onConfirm_Collection(String record_id);

	/** 结算 */
	void onDeal_acount(DebtRecordBean bean);

	/** 评价 */
	void onEvaluation(String record_id);

	/** 执行日志 */
	void onMake_action(String record_id);

	/** 修改比例 */
	void onChangeComission(String record_id, String clue_comission_ratio, String clue_bond_amount, boolean isVip);
}
