/*
 * Static helpers for the chat screens: a network check through ConnectivityManager, an external
 * storage mount check, and a one-line preview text for an Easemob message, built from string
 * resources chosen by message type.
 */
package com.app.rrzclient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.app.rrzclient.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class ChatUtils {
    /**
     * check the network
     *
     * @param context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context and a missing active network both give false rather than an exception.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Only the exact MEDIA_MOUNTED state counts; a read-only mount reports a different state
     * string and gives false.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";

        switch (message.getType()) {
            case LOCATION: // 位置消息
                // Received locations return at once with the sender's id formatted into the
                // location_recv text; sent ones use only the location_prefix text.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE:
                digest = getString(context, R.string.picture);
                break;
            case VOICE:
                digest = getString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                // Text previews join the message resource text with the body text, and the cast
                // relies on a TXT message carrying a TextMessageBody.
                digest = getString(context, R.string.message) + txtBody.getMessage();
                break;
            case FILE: // 普通文件消息
                digest = getString(context, R.string.file);
                break;
            // Types not handled above print to stderr and give an empty preview.
            default:
                System.err.println("error, unknow type");
                return "";
        }

        return digest;
    }

    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
