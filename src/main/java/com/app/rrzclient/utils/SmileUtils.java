/*
 * Goes through the SMILES table in order and swaps every occurrence of each code in the text for
 * its paired string. The result is returned as a Spannable.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 表情：把消息文字中的表情代码（如 [微笑]）换成表情字符
 */
public class SmileUtils {

	private static final String[][] SMILES = {
			{ "[微笑]", "\uD83D\uDE42" }, { "[大笑]", "\uD83D\uDE04" }, { "[流泪]", "\uD83D\uDE22" },
			{ "[发怒]", "\uD83D\uDE20" }, { "[握手]", "\uD83E\uDD1D" }, { "[强]", "\uD83D\uDC4D" },
			{ "[OK]", "\uD83D\uDC4C" }, { "[玫瑰]", "\uD83C\uDF39" } };

	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		for (String[] smile : SMILES) {
			int index;
			// The search restarts from the beginning after each replacement, so one code is fully
			// replaced before the next code is tried.
			while ((index = builder.toString().indexOf(smile[0])) >= 0) {
				builder.replace(index, index + smile[0].length(), smile[1]);
			}
		}
		return builder;
	}
}
