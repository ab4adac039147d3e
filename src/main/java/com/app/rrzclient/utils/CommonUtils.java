/*
 * Static helpers for blank checks, URL prefixing, price and thousands formatting, Gson-based JSON
 * conversion, status-code text lookup, and date parsing or formatting. No state is shared between
 * them: each call builds its own Gson or date formatter, so they can be called in any order.
 * toDecimal accepts the comma-grouped strings that formatThousands produces.
 */
package com.app.rrzclient.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	/**
	 * 判断字符串是否为空 <br/>
	 * 
	 * @return true or false
	 */
	public static boolean isBlank(String str) {
		// Because of trim, a whitespace-only string counts as blank, as do null and "".
		return (str == null || str.trim().length() == 0);
	}

	/**
	 * 字符串转Url
	 */
	public static String toHttpUrl(String url) {
		if (url == null) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		return url;
	}

	public static String toFileUrl(String url) {
		if (!url.startsWith("http")) {
			url = "file://" + url;
		}
		return url;
	}

	/**
	 * 格式化价格信息<br/>
	 * 
	 * @return 返回万元格式
	 */
	public static String formatPrice(String price) {
		String priceNum = price;
		if (priceNum == null) {
			return null;
		}
		priceNum = priceNum.trim();

		// Fractional digits are dropped before the length is counted, so "12345.67" is treated as
		// "12345".
		if (priceNum.indexOf(".") > -1) {
			priceNum = priceNum.substring(0, priceNum.indexOf("."));
		}

		int len = priceNum.length();

		StringBuffer priceBuffer = new StringBuffer();
		// Nine or more digits are shown in units of 亿. For "123456789", the lead is "1" and
		// substring(1, 4) adds "234", giving "1.234亿".
		if (len > 8) {
			priceBuffer.append(priceNum.substring(0, len - 8));
			if (len % 4 > 0) {
				priceBuffer.append(".");
				priceBuffer.append(priceNum.substring(len - 8, len - 4 - len % 4));
			}
			priceBuffer.append("亿");
		} else if (len > 4) {
			priceBuffer.append(priceNum.substring(0, len - 4));
			if (len % 4 > 0) {
				priceBuffer.append(".");
				priceBuffer.append(priceNum.substring(len - 4, 4));
			}
			priceBuffer.append("万");
		} else {
			priceBuffer.append(priceNum);
			priceBuffer.append("元");
		}
		return priceBuffer.toString();
	}


	/**
	 * 将jsonarray 转成list
	 */
	public static <T> List<T> jsonArrayToList(JSONArray jsonArray,
			Class<T> descClass) {

		if (jsonArray == null) {
			return null;
		}

		List<T> descList = new ArrayList<T>();
		// An element that is not a JSONObject is logged and added as null, so the list keeps the
		// array's length and index positions.
		for (int i = 0; i < jsonArray.length(); i++) {
			T t = null;
			try {
				t = new Gson().fromJson(jsonArray.getJSONObject(i)
						.toString(), descClass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			descList.add(t);
		}
		return descList;
	}

	/**
	 * 从jsonobject 中取出某个字段的jsonArray
	 */
	public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
		JSONArray array = null;
		try {
			// getJSONArray throws when the key is absent or does not hold an array; the exception
			// is caught and null is returned.
			array = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 将jsonobject 转为对象
	 */
	public static <T> T fromJsonObject(Object objectInstance,
			Class<T> descClass) {
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) objectInstance;
		} catch (ClassCastException ce) {
			ce.printStackTrace();
		}
		// Gson maps the object's JSON text onto the fields of descClass by name.
		return new Gson().fromJson(jsonObject.toString(), descClass);
	}

	public static String getPriceRange(int position) {
		String debt_price = "";
		// Positions 1 to 4 map to "min,max" strings, with position 4 leaving the upper bound open;
		// any other position yields "".
		switch (position) {
		case 1:
			debt_price = "0,10";
			break;
		case 2:
			debt_price = "10,100";
			break;
		case 3:
			debt_price = "100,1000";
			break;
		case 4:
			debt_price = "1000,";
			break;
		default:
			debt_price = "";
			break;

		}
		return debt_price;
	}

	public static String getAuthStatusText(final String status) {
		String strStatus = "";
		// Integer.parseInt throws NumberFormatException for null or non-numeric input, and numbers
		// outside 1 to 4 yield "".
		switch (Integer.parseInt(status)) {
		case 1:
			strStatus = "认证中";
			break;
		case 2:
			strStatus = "认证成功";
			break;
		case 3:
			strStatus = "认证失败";
			break;
		case 4:
			strStatus = "未认证";
			break;

		default:
			break;
		}
		return strStatus;
	}

	public static String getOrderStatusText(final String status) {
		String strStatus;
		if ("1".equals(status)) {
			strStatus = "已发布";
		} else if ("2".equals(status)) {
			strStatus = "已接单";
		} else if ("3".equals(status)) {
			strStatus = "已完结";
		} else if ("4".equals(status)) {
			strStatus = "已取消";
		} else if ("5".equals(status)) {
			strStatus = "审核中";
		} else if ("6".equals(status)) {
			strStatus = "审核失败";
		} else {
			strStatus = "审核失败";
		}
		return strStatus;
	}

	public static BigDecimal toDecimal(String numeric) {
		// Commas are stripped so that grouped text such as "1,234.5" parses; null or "" becomes
		// zero.
		return TextUtils.isEmpty(numeric) ? new BigDecimal(0) : new BigDecimal(
				numeric.replaceAll(",", ""));
	}

	public static String formatThousands(String numeric) {
		if (numeric != null) {
			numeric = numeric.trim();
		} else {
			return "";
		}
		char[] numChrs = numeric.toCharArray();
		int mod = 0;
		StringBuffer retStringBuffer = new StringBuffer();

		// mod counts the digits between position i and the end of the integer part, and a comma
		// goes before i when that count is a positive multiple of three. For "1234567.89" (length
		// 10, dot at 7), i=1 gives 9-3=6 and i=4 gives 6-3=3, producing "1,234,567.89"; positions
		// at or after the dot give mod <= 0.
		for (int i = 0; i < numChrs.length; i++) {
			if (i > 0) {
				mod = numChrs.length - i;
				if (numeric.indexOf(".") > -1) {
					mod -= numChrs.length - numeric.indexOf(".");
				}
				if (mod > 0 && mod % 3 == 0) {
					retStringBuffer.append(",");
				}
			}
			retStringBuffer.append(numChrs[i]);
		}
		return retStringBuffer.toString();
	}
	
	/**
	 * 切割字符串
	 */
	public static String[] split(String str,String divisionChar){
		String[] strs = null;
		try{
			// String.split treats divisionChar as a regular expression, so characters such as "."
			// or "|" must be escaped.
			strs = str.split(divisionChar);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		return strs;
	}
	
	/**
	 * 时间日期比较
	 */
	public static boolean isDateNotAfter(String date1, String date2) {
		boolean result = false;
		// Only the calendar day is compared, and a string that fails to parse makes the method
		// return false.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			
			if (dt1.getTime() <= dt2.getTime() && dt1.getTime() <= dt2.getTime()) {
				result = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}
	
	public static String nullToEmpty(String text){
		// Turns null or "" into "" and returns every other string unchanged.
		return TextUtils.isEmpty(text)? "" : text;
	}
	
	/**
	 * 获取当前时间 时分 
	 */
	public static String getCurrentTime(){
		Date now=new Date(); 
		// The pattern gives minute precision in the device's default time zone.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(now);
	}

}
