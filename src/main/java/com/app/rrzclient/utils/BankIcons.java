/*
 * Maps a numeric bank code string to a drawable resource id for that bank's icon, through one
 * switch in a single static method; codes that are empty, null or not listed fall back to the
 * icon_zhaoshang resource.
 */
package com.app.rrzclient.utils;

import android.text.TextUtils;

import com.app.rrzclient.R;

public class BankIcons {
    /**
     * Returns the icon resource for code, starting from icon_zhaoshang and overwriting it only
     * when the parsed number matches a case: "7" gives icon_huaxia, while "20" or an empty string
     * keep the starting value.
     */
    public static int getBankIcon(String code) {
        int resId = R.drawable.icon_zhaoshang;
        if (!TextUtils.isEmpty(code)) {
            // Integer.parseInt throws NumberFormatException for text that is not a plain integer,
            // such as "abc" or " 3" with a leading space, and nothing here catches it, so callers
            // must pass digits only.
            switch (Integer.parseInt(code)) {
                case 1: {//工商银行
                    resId = R.drawable.icon_gongshang;
                    break;
                }
                case 2: {//农业银行
                    resId = R.drawable.icon_nongye;
                    break;
                }
                case 3: {//中国银行
                    resId = R.drawable.icon_zhongguo;
                    break;
                }
                case 4: {//建设银行
                    resId = R.drawable.icon_jianshe;
                    break;
                }
                case 5: {//交通银行
                    resId = R.drawable.icon_jiaotong;
                    break;
                }
                case 6: {//光大银行
                    resId = R.drawable.icon_guangda;
                    break;
                }
                case 7: {//华夏银行
                    resId = R.drawable.icon_huaxia;
                    break;
                }
                case 8: {//民生银行
                    resId = R.drawable.icon_minsheng;
                    break;
                }
                case 9: {//平安银行
                    resId = R.drawable.icon_pingan;
                    break;
                }
                // Code 10 yields the same resource as the starting value, so its result cannot be
                // told apart from an unlisted code such as "99".
                case 10: {//招商银行
                    resId = R.drawable.icon_zhaoshang;
                    break;
                }
                case 11: {//浦发银行
                    resId = R.drawable.icon_pufa;
                    break;
                }
                case 12: {//河北银行
                    resId = R.drawable.icon_hebei;
                    break;
                }
                case 13: {//邮政银行
                    resId = R.drawable.icon_youzheng;
                    break;
                }
                case 14: {//东亚银行
                    resId = R.drawable.icon_dongya;
                    break;
                }
                case 15: {//中信银行
                    resId = R.drawable.icon_zhongxin;
                    break;
                }
                case 16: {//兴业银行
                    resId = R.drawable.icon_xingye;
                    break;
                }
                case 17: {//广发银行
                    resId = R.drawable.icon_guangfa;
                    break;
                }
                case 18: {//天津银行
                    resId = R.drawable.icon_tianjin;
                    break;
                }
                case 19: {//北京银行
                    resId = R.drawable.icon_beijing;
                    break;
                }
            }
        }
        return resId;
    }
}
