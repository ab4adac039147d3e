/*
 * Keeps debt cases in three linked tables: the case row in debts, its debtors in debtors keyed by
 * debt_id, and each debtor's addresses in debtor_address keyed by debter_id. Reads go downward:
 * listCases or getCase loads case rows, getDebtors fills each case with its debtors, and
 * getAddresses fills each debtor. Writes follow the same chain: saveCase writes the case row and
 * calls saveDebtors, and saveDebtor calls saveAddresses. Each database method takes its connection
 * from the shared AppDatabaseHelper, so all of them work on the same per-user file. A case's photo
 * list is stored as one '#'-joined string and split back into a list on read.
 */
package com.app.rrzclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.rrzclient.bean.AddressBean;
import com.app.rrzclient.bean.CaseBean;
import com.app.rrzclient.bean.DebtorBean;
import com.app.rrzclient.utils.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 债务信息SQLLITE数据库
 *
 */
public class DebtDao {
    /**
     * Shared singleton helper; the methods here get its database on each call and never close it,
     * and closing is left to AppDatabaseHelper.releaseInstance.
     */
    private AppDatabaseHelper helper;

	/**
	 * 获取数据库帮助类实例
	 * @param context
	 */
    public DebtDao(Context context) {
        helper = AppDatabaseHelper.getInstance(context);
    }

	/**
	 * 获取所有债务信息
	 * @return ArrayList<CaseBean>
     */
	public List<CaseBean> listCases() {
    	// If the database is not open, the method skips the query and returns an empty list.
    	SQLiteDatabase db = helper.getReadableDatabase();
        List<CaseBean> list = new ArrayList<CaseBean>();
        if(db.isOpen()){
            // debt_time is a TEXT column, so "desc" orders the rows by string comparison, newest
            // first only when the stored strings sort that way.
            String sql = "select * from debts order by debt_time desc";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CaseBean bean = new CaseBean();
                long debt_id = cursor.getLong(cursor.getColumnIndex("debt_id"));
                String debt_number = cursor.getString(cursor.getColumnIndex("debt_number"));
                String debt_category = cursor.getString(cursor.getColumnIndex("debt_category"));
                String debt_category_code = cursor.getString(cursor.getColumnIndex("debt_category_code"));
                String debt_category_other = cursor.getString(cursor.getColumnIndex("debt_category_other"));
                String debt_describe = cursor.getString(cursor.getColumnIndex("debt_describe"));
                String debt_principal = cursor.getString(cursor.getColumnIndex("debt_principal"));
                String debt_derivative = cursor.getString(cursor.getColumnIndex("debt_derivative"));
                String debt_court = cursor.getString(cursor.getColumnIndex("debt_court"));
                String debt_cash = cursor.getString(cursor.getColumnIndex("debt_cash"));
                String debt_cash_code = cursor.getString(cursor.getColumnIndex("debt_cash_code"));
                String debt_bond = cursor.getString(cursor.getColumnIndex("debt_bond"));
                String debt_transfer = cursor.getString(cursor.getColumnIndex("debt_transfer"));
                String debt_appoint = cursor.getString(cursor.getColumnIndex("debt_appoint"));
                String debt_reward = cursor.getString(cursor.getColumnIndex("debt_reward"));
                String debt_litigation = cursor.getString(cursor.getColumnIndex("debt_litigation"));
                String debt_reward_ratio = cursor.getString(cursor.getColumnIndex("debt_reward_ratio"));
                String debt_type = cursor.getString(cursor.getColumnIndex("debt_type"));
                String debt_time = cursor.getString(cursor.getColumnIndex("debt_time"));
                String debt_photos = cursor.getString(cursor.getColumnIndex("debt_photos"));
				String debt_anonymous_flg = cursor.getString(cursor.getColumnIndex("debt_anonymous_flg"));
				String lawyer_only_flg = cursor.getString(cursor.getColumnIndex("lawyer_only_flg"));
                bean.setDebt_id(debt_id);
                bean.setDebt_litigation(debt_litigation);
                bean.setDebt_appoint(debt_appoint);
                bean.setDebt_describe(debt_describe);
                bean.setDebt_bond(debt_bond);
                bean.setDebt_category(debt_category);
                bean.setDebt_category_code(debt_category_code);
                bean.setDebt_category_other(debt_category_other);
                bean.setDebt_derivative(debt_derivative);
                bean.setDebt_principal(debt_principal);
                bean.setDebt_reward(debt_reward);
                bean.setDebt_reward_ratio(debt_reward_ratio);
                bean.setDebt_cash(debt_cash);
                bean.setDebt_cash_code(debt_cash_code);
                bean.setDebt_court(debt_court);
                bean.setDebt_number(debt_number);
                bean.setDebt_transfer(debt_transfer);
                bean.setDebt_type(debt_type);
                bean.setDebt_time(debt_time);
				bean.setDebtee_anonymous_flg(debt_anonymous_flg);
				bean.setLawyer_only_flg(lawyer_only_flg);
                // parsePhotos turns a null or empty column into an empty list, so a case read from
                // the table never has a null photo list.
                bean.setDebt_photos(parsePhotos(debt_photos));
                // Each case runs its own debtors query, and each debtor runs its own addresses
                // query. Loading N cases with M debtors each therefore runs 1 + N + N×M queries; 3
                // cases with 2 debtors each run 1 + 3 + 6 = 10.
                bean.setDebtorBeans(getDebtors(debt_id));
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

	/**
	 * 获取指定id的债务信息 
	 * @param debt_id
	 * @return CaseBean
     */
	public CaseBean getCase(long debt_id) {
        // When no row matches, the caller gets a new, unfilled CaseBean rather than null, so it
        // must check the bean's fields to know whether the case was found.
        SQLiteDatabase db = helper.getReadableDatabase();
        CaseBean bean = new CaseBean();
        if(db.isOpen()){
            // debt_id is a long, so it is pasted into the SQL as a plain number literal.
            String sql = "select * from debts where debt_id = " + debt_id;
            Cursor cursor = db.rawQuery(sql, null);
            // debt_id is the primary key of debts, so at most one row matches and the loop body
            // runs at most once.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("debt_id"));
                String debt_type = cursor.getString(cursor.getColumnIndex("debt_type"));
                String debt_category = cursor.getString(cursor.getColumnIndex("debt_category"));
                String debt_category_code = cursor.getString(cursor.getColumnIndex("debt_category_code"));
                String debt_category_other = cursor.getString(cursor.getColumnIndex("debt_category_other"));
                String debt_principal = cursor.getString(cursor.getColumnIndex("debt_principal"));
                String debt_derivative = cursor.getString(cursor.getColumnIndex("debt_derivative"));
                String debt_appoint = cursor.getString(cursor.getColumnIndex("debt_appoint"));
                String debt_litigation = cursor.getString(cursor.getColumnIndex("debt_litigation"));
                String debt_court = cursor.getString(cursor.getColumnIndex("debt_court"));
                String debt_number = cursor.getString(cursor.getColumnIndex("debt_number"));
                String debt_reward = cursor.getString(cursor.getColumnIndex("debt_reward"));
                String debt_reward_ratio = cursor.getString(cursor.getColumnIndex("debt_reward_ratio"));
                String debt_bond = cursor.getString(cursor.getColumnIndex("debt_bond"));
                String debt_cash = cursor.getString(cursor.getColumnIndex("debt_cash"));
                String debt_cash_code = cursor.getString(cursor.getColumnIndex("debt_cash_code"));
                String debt_describe = cursor.getString(cursor.getColumnIndex("debt_describe"));
                String debt_transfer = cursor.getString(cursor.getColumnIndex("debt_transfer"));
                String debt_time = cursor.getString(cursor.getColumnIndex("debt_time"));
                String debt_photos = cursor.getString(cursor.getColumnIndex("debt_photos"));
				String debt_anonymous_flg = cursor.getString(cursor.getColumnIndex("debt_anonymous_flg"));
				String lawyer_only_flg = cursor.getString(cursor.getColumnIndex("lawyer_only_flg"));
                bean.setDebt_id(id);
                bean.setDebt_litigation(debt_litigation);
                bean.setDebt_appoint(debt_appoint);
                bean.setDebt_describe(debt_describe);
                bean.setDebt_bond(debt_bond);
                bean.setDebt_category(debt_category);
                bean.setDebt_category_code(debt_category_code);
                bean.setDebt_category_other(debt_category_other);
                bean.setDebt_derivative(debt_derivative);
                bean.setDebt_principal(debt_principal);
                bean.setDebt_reward(debt_reward);
                bean.setDebt_reward_ratio(debt_reward_ratio);
                bean.setDebt_cash(debt_cash);
                bean.setDebt_cash_code(debt_cash_code);
                bean.setDebt_court(debt_court);
                bean.setDebt_number(debt_number);
                bean.setDebt_transfer(debt_transfer);
                bean.setDebt_type(debt_type);
                bean.setDebt_time(debt_time);
                bean.setDebt_photos(parsePhotos(debt_photos));
                // Debtors are looked up by the requested id, which is the same value as the id
                // read from the row.
                bean.setDebtorBeans(getDebtors(debt_id));
				bean.setDebtee_anonymous_flg(debt_anonymous_flg);
				bean.setLawyer_only_flg(lawyer_only_flg);
            }
            cursor.close();
        }
        return bean;
    }

	/**
	 * 删除指定id的债务信息
	 * @param debt_id
	 */
	public int deleteCase(long debt_id) {
        // Returns the number of case rows removed: 0 when none matched or the database was not
        // open, otherwise 1, since debt_id is the primary key.
        SQLiteDatabase db = helper.getWritableDatabase();
        String id = String.valueOf(debt_id);
        int result = 0;
        if(db.isOpen()){
            result = db.delete("debts", "debt_id = ?", new String[]{id});
			// Only debtors rows are removed on this path; nothing in this method touches
			// debtor_address.
			if(result != 0 ){ //债务删除成功，再删除债务人
				deleteDebtors(debt_id);
			}
        }
        return result;
    }

	/**
	 * 更新或添加 债务信息
	 * @param caseBean
	 */
	public void saveCase(CaseBean caseBean){
		// Builds a complete new row from the bean, deletes the stored case together with its
		// debtors, and then inserts the new row and the bean's debtors.
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		// An id of 0 counts as unset, and the case gets a new one.
		if(caseBean.getDebt_id() == 0){
			caseBean.setDebt_id(IdGenerator.nextId());
		}
		// The id may have been newly generated above; it is written back into caseBean, so the
		// caller sees the id the case was stored under.
		values.put("debt_id", caseBean.getDebt_id());
		// Null fields are left out of values. Because the old row is deleted before replace, a
		// column that is left out ends up NULL instead of keeping its stored value.
		if(caseBean.getDebt_appoint() != null){
			values.put("debt_appoint", caseBean.getDebt_appoint());
		}
		if(caseBean.getDebt_describe() != null){
			values.put("debt_describe", caseBean.getDebt_describe());
		}
		if(caseBean.getDebt_bond() != null){
			values.put("debt_bond", caseBean.getDebt_bond());
		}
		if(caseBean.getDebt_category() != null){
			values.put("debt_category", caseBean.getDebt_category());
		}
		if(caseBean.getDebt_category_code() != null){
			values.put("debt_category_code", caseBean.getDebt_category_code());
		}
		if(caseBean.getDebt_category_other() != null){
			values.put("debt_category_other", caseBean.getDebt_category_other());
		}
		if(caseBean.getDebt_reward() != null){
			values.put("debt_reward", caseBean.getDebt_reward());
		}
		if(caseBean.getDebt_reward_ratio() != null){
			values.put("debt_reward_ratio", caseBean.getDebt_reward_ratio());
		}
		if(caseBean.getDebt_principal() != null){
			values.put("debt_principal", caseBean.getDebt_principal());
		}
		if(caseBean.getDebt_derivative() != null){
			values.put("debt_derivative", caseBean.getDebt_derivative());
		}
		if(caseBean.getDebt_time() != null){
			values.put("debt_time", caseBean.getDebt_time());
		}
		if(caseBean.getDebt_cash() != null){
			values.put("debt_cash", caseBean.getDebt_cash());
		}
		if(caseBean.getDebt_cash_code() != null){
			values.put("debt_cash_code", caseBean.getDebt_cash_code());
		}
		if(caseBean.getDebt_court() != null){
			values.put("debt_court", caseBean.getDebt_court());
		}
		if(caseBean.getDebt_number() != null){
			values.put("debt_number", caseBean.getDebt_number());
		}
		if(caseBean.getDebt_transfer() != null){
			values.put("debt_transfer", caseBean.getDebt_transfer());
		}
		// An empty photo list is also left out, so the column becomes NULL, which parsePhotos
		// reads back as an empty list.
		if(caseBean.getDebt_photos() != null && caseBean.getDebt_photos().size() > 0){
			// The list is flattened into one string; [a, b] is stored as "a#b#".
			String photos = joinPhotos("debt_photos",caseBean.getDebt_photos());
			values.put("debt_photos", photos);
		}
		if(caseBean.getDebt_litigation() != null){
			values.put("debt_litigation", caseBean.getDebt_litigation());
		}
		if(caseBean.getDebt_appoint() != null){
			values.put("debt_appoint", caseBean.getDebt_appoint());
		}
		if(caseBean.getDebt_type() != null){
			values.put("debt_type", caseBean.getDebt_type());
		}
		if(caseBean.getDebt_describe() != null){
			values.put("debt_describe", caseBean.getDebt_describe());
		}
		if(caseBean.getDebtee_anonymous_flg() != null){
			values.put("debt_anonymous_flg", caseBean.getDebtee_anonymous_flg());
		}
		if(caseBean.getLawyer_only_flg() != null){
			values.put("lawyer_only_flg", caseBean.getLawyer_only_flg());
		}
		if(db.isOpen()){
			//先删掉对应ID信息
			deleteCase(caseBean.getDebt_id());
			// deleteCase has just removed the old row and its debtors when a row existed. replace
			// then inserts the new row and returns its rowid, or -1 if the insert failed.
			long result = db.replace("debts", null, values);
			// When the debtor list is empty, saveDebtors is skipped, so a case that already
			// existed is left with no debtors after the delete above.
			if(-1 != result && caseBean.getDebtorBeans().size() > 0){ //债务信息保存成功之后保存债务人信息
				// The old debtors are cleared by the case's id, and each debtor row is stored
				// under it.
				saveDebtors(caseBean.getDebtorBeans(), caseBean.getDebt_id());
			}
		}
	}

	/**
	 * 缓存 指定ID的债务人的信息的地址
	 * @param addressBeans
     */
	public void saveAddresses(List<AddressBean> addressBeans,long debter_id){
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			// Replaces every address of this debtor. Old rows are deleted first, then each bean is
			// inserted under debter_id.
			db.delete("debtor_address", "debter_id = ?", new String[]{String.valueOf(debter_id)});
			for (AddressBean bean : addressBeans){
				// The id is set on the caller's own beans, so after the call they carry this
				// debtor's id.
				bean.setDebter_id(debter_id);
				saveAddress(bean);
			}
		}
	}

    /**
     * 获取指定id的地址信息
     * @param debter_id
     * @return List<AddressBean>
     */
    public List<AddressBean> getAddresses(long debter_id) {
        // The query has no ORDER BY, so the row order is not guaranteed; position is loaded for
        // callers that need to sort.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<AddressBean> list = new ArrayList<AddressBean>();
        if(db.isOpen()){
            // debter_id is pasted into the SQL as a number literal, the same way as in getCase.
            String sql = "select * from debtor_address where debter_id = " + debter_id;
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                AddressBean bean = new AddressBean();
                long address_id = cursor.getLong(cursor.getColumnIndex("address_id"));
                String debter_address_code = cursor.getString(cursor.getColumnIndex("debter_address_code"));
                String debter_address_brief = cursor.getString(cursor.getColumnIndex("debter_address_brief"));
                String debter_address_detail = cursor.getString(cursor.getColumnIndex("debter_address_detail"));
                int position = cursor.getInt(cursor.getColumnIndex("position"));
                long debter_id_g = cursor.getLong(cursor.getColumnIndex("debter_id"));
                bean.setPosition(position);
                bean.setAddress_id(address_id);
                bean.setDebter_id(debter_id_g);
                bean.setDebter_address_brief(debter_address_brief);
                bean.setDebter_address_code(debter_address_code);
                bean.setDebter_address_detail(debter_address_detail);
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 保存地址地址
     * @param bean
     */
    public void saveAddress(AddressBean bean){
        // Writes one address row; fields left out of values are stored as NULL in the new row.
        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // When address_id is 0, the column is left out and the row is stored with no address_id.
        // replace then overwrites an existing row only when a non-zero id is given.
        if(0 != bean.getAddress_id()){
            values.put("address_id", bean.getAddress_id());
        }
        if(0 != bean.getDebter_id()){
            values.put("debter_id", bean.getDebter_id());
        }
        if(bean.getDebter_address_code() != null){
            values.put("debter_address_code", bean.getDebter_address_code());
        }
        if(bean.getDebter_address_brief() != null){
            values.put("debter_address_brief", bean.getDebter_address_brief());
        }
        if(bean.getDebter_address_detail() != null){
            values.put("debter_address_detail", bean.getDebter_address_detail());
        }
        // -1 marks "no position"; with it, the position column is left NULL.
        if(-1 != bean.getPosition()){
            values.put("position", bean.getPosition());
        }
        if(db.isOpen()){
            // replace removes any row that already has the same address_id and then inserts this
            // one.
            db.replace("debtor_address", null, values);
        }
    }

	/**
	 * 缓存 指定ID的债务的信息的债务人信息
	 * @param list
     */
	public void saveDebtors(List<DebtorBean> list,long debt_id){
		SQLiteDatabase db = helper.getWritableDatabase();
		if(db.isOpen()){
			// Replaces every debtor of this case: old rows are removed by debt_id, then each bean
			// is inserted under it.
			db.delete("debtors", "debt_id = ?", new String[]{String.valueOf(debt_id)});
			for (DebtorBean bean : list){
				bean.setDebt_id(debt_id);
				saveDebtor(bean);
			}
		}
	}

	/***
	 * 保存债务人信息
	 * @param debtorBean
     */
	public void saveDebtor(DebtorBean debtorBean){
		SQLiteDatabase db = helper.getWritableDatabase();

		ContentValues values = new ContentValues();

		// A debter_id of 0 counts as unset, and the debtor gets a new one.
		if(0 == debtorBean.getDebter_id()){
			debtorBean.setDebter_id(IdGenerator.nextId());
		}
		// The id, possibly new, is written back into debtorBean before its addresses are saved, so
		// saveAddresses files them under this same id.
		values.put("debter_id", debtorBean.getDebter_id());
		// When debt_id is 0, the column is left NULL, so the debtor is linked to no case and
		// getDebtors, which matches by debt_id, never returns it.
		if(0 != debtorBean.getDebt_id()){
			values.put("debt_id", debtorBean.getDebt_id());
		}
		if(debtorBean.getDebter_name() != null){
			values.put("debter_name", debtorBean.getDebter_name());
		}
		if(debtorBean.getDebter_number() != null){
			values.put("debter_number", debtorBean.getDebter_number());
		}
		if(debtorBean.getTelephone() != null){
			values.put("telephone", debtorBean.getTelephone());
		}
		if(debtorBean.getDebter_isContact() != null){
			values.put("debter_isContact", debtorBean.getDebter_isContact());
		}
		if(debtorBean.getDebter_hasProperty() != null){
			values.put("debter_hasProperty", debtorBean.getDebter_hasProperty());
		}
		// As in saveAddress, -1 means "no position" and leaves the column NULL.
		if(-1 != debtorBean.getPosition()){
			values.put("position", debtorBean.getPosition());
		}
		// Addresses are written before the debtor row itself. An empty list skips saveAddresses
		// and its delete, so addresses already stored under this debter_id stay in place.
		if(debtorBean.getAddresses().size() > 0){
			saveAddresses(debtorBean.getAddresses(),debtorBean.getDebter_id());
		}
		if(db.isOpen()){
			// replace on the debter_id primary key overwrites any earlier row with the same id.
			db.replace("debtors", null, values);
		}
	}

	/**
	 * 删除指定id的债务的信息的债务人
	 * @param debt_id
	 */
	public void deleteDebtors(long debt_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String id = String.valueOf(debt_id);
		if(db.isOpen()){
			// One statement removes every debtor of the case; address rows stored under those
			// debtors' ids are left in place.
			db.delete("debtors", "debt_id = ?", new String[]{id});
		}
	}

	/**
	 * 获取指定id的债务信息的债务人信息
	 * @param debt_id
	 * @return List<DebtorBean>
     */
	public List<DebtorBean> getDebtors(long debt_id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		List<DebtorBean> list = new ArrayList<DebtorBean>();
		if(db.isOpen()){
			// Like getAddresses, this has no ORDER BY, so debtors come back in no guaranteed order
			// and position is loaded for sorting.
			String sql = "select * from debtors where debt_id = " + debt_id;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				DebtorBean bean = new DebtorBean();
				long debter_id = cursor.getLong(cursor.getColumnIndex("debter_id"));
				String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
				String debter_name = cursor.getString(cursor.getColumnIndex("debter_name"));
				String debter_number = cursor.getString(cursor.getColumnIndex("debter_number"));
				String debter_isContact = cursor.getString(cursor.getColumnIndex("debter_isContact"));
				String debter_hasProperty = cursor.getString(cursor.getColumnIndex("debter_hasProperty"));
				long debt_id_g = cursor.getLong(cursor.getColumnIndex("debt_id"));
				int position = cursor.getInt(cursor.getColumnIndex("position"));
				bean.setDebter_id(debter_id);
				bean.setDebt_id(debt_id_g);
				bean.setTelephone(telephone);
				bean.setDebter_name(debter_name);
				bean.setDebter_number(debter_number);
				bean.setPosition(position);
				bean.setDebter_isContact(debter_isContact);
				bean.setDebter_hasProperty(debter_hasProperty);
				// Each debtor runs a further query to fill its addresses, keyed by the debter_id
				// just read.
				bean.setAddresses(getAddresses(debter_id));
				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 数据库中字符类型图片转字符数组
	 * @param debt_photos
	 * @return List<String>
	 */
	public List<String> parsePhotos(String debt_photos) {
		// Null or empty input gives an empty list.
		List<String> list = new ArrayList<>();
		if(!TextUtils.isEmpty(debt_photos)){
			// split drops trailing empty strings, so the final '#' written by joinPhotos adds no
			// item: "a#b#" gives [a, b]. Empty items in the middle stay, so "a##b" gives [a, "",
			// b].
			String[] photos = debt_photos.split("#");
			if(photos != null && photos.length > 0){
				for (String str : photos) {
					list.add(str);
				}
			}
		}
		return list;
	}

	/**
	 * 字符数组类型图片转字符类型，以#分隔
	 * @param key
	 * @param photos
	 * @return String
	 */
	private String joinPhotos(String key,List<String> photos) {
		// Every value is followed by '#', including the last, so [a, b] gives "a#b#". A value that
		// itself contains '#' comes back as several items when parsePhotos splits it.
		StringBuilder sb = new StringBuilder();
		for (String val : photos) {
			sb.append(val).append("#");
		}
		return sb.toString();
	}
}
