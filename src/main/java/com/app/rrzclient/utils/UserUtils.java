/*
 * Keeps the signed-in user's profile in SharedPrefs and gates features on it. saveUser and the
 * single-field savers write values under fixed keys that loadUser reads back into a fresh
 * UserBean, so the keys on both sides must stay identical. isRegistered, checkAttestation and
 * canEnter read the stored type, auth and level codes and show CustomAlertDialog prompts that lead
 * to the login or attestation screens. getContact and loadAvatar resolve chat contacts from the
 * application contact list, and loginChat signs into the Easemob chat service and loads groups and
 * conversations.
 */
package com.app.rrzclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.rrzclient.R;
import com.app.rrzclient.activity.Activity_Attestation_Company;
import com.app.rrzclient.activity.Activity_Attestation_Lawyer;
import com.app.rrzclient.activity.Activity_Attestation_Personal;
import com.app.rrzclient.activity.Activity_Login;
import com.app.rrzclient.base.BaseApplication;
import com.app.rrzclient.bean.User;
import com.app.rrzclient.bean.UserBean;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

public class UserUtils {

    /**
     * Looks the name up in the application's contact map; on a miss it returns a new User built
     * from the name without adding it to the map, so repeated misses create separate objects.
     */
    public static User getContact(String username) {
        User user = BaseApplication.getInstance().getContactList().get(username);
        if (user == null) {
            user = new User(username);
        }
        return user;
    }

    public static void loadAvatar(Context context, String name, ImageView imageView) {
        User user = getContact(name);
        if (user != null) {
            // Shows the contact's avatar address through the shared ImageUtils2 loader, passing
            // ImageUtils2.defaultAvatar as the third argument.
            ImageUtils2.imageLoader.displayImage(user.getAvatar(), imageView, ImageUtils2.defaultAvatar);
        }
    }

    /**
     * Writes each profile field under its own key using the application context, so it can run
     * without an activity; a key renamed here must be renamed in loadUser too, or that value reads
     * back empty.
     */
    public static void saveUser(UserBean user){
        Context context= BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"id",user.getId());
        SharedPrefs.saveConfig(context,"face_uri",user.getFace_uri());
        SharedPrefs.saveConfig(context,"email",user.getEmail());
        SharedPrefs.saveConfig(context,"im_pwd",user.getIm_pwd());
        SharedPrefs.saveConfig(context,"im_status",user.getIm_status());
        SharedPrefs.saveConfig(context,"im_usr",user.getIm_usr());
        SharedPrefs.saveConfig(context,"lawyer_num",user.getLawyer_num());
        SharedPrefs.saveConfig(context,"lawyer_firm",user.getLawyer_firm());
        SharedPrefs.saveConfig(context,"level",user.getLevel());
        SharedPrefs.saveConfig(context,"nick",user.getNick());
        SharedPrefs.saveConfig(context,"focus_persons",user.getFocus_persons());
        SharedPrefs.saveConfig(context,"phone",user.getPhone());
        SharedPrefs.saveConfig(context,"token",user.getToken());
        SharedPrefs.saveConfig(context,"auth",user.getAuth());
        SharedPrefs.saveConfig(context,"type",user.getType());
        SharedPrefs.saveConfig(context,"name",user.getName());
        SharedPrefs.saveConfig(context,"pay_status",user.getPay_status());
        SharedPrefs.saveConfig(context,"introduce_phone",user.getIntroduce_phone());
    }

    public static void saveNick(String nick){
        Context context=BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"nick",nick);
    }
    /**
     * Builds a new UserBean on every call from the stored keys, with an empty string for any key
     * never saved, so a signed-out user reads back with empty fields.
     */
    public static UserBean loadUser(){
        UserBean user=new UserBean();
        Context context=BaseApplication.getInstance().getApplicationContext();
        user.setId(SharedPrefs.getConfig(context,"id",""));
        user.setAuth(SharedPrefs.getConfig(context,"auth",""));
        user.setFace_uri(SharedPrefs.getConfig(context,"face_uri",""));
        user.setIm_pwd(SharedPrefs.getConfig(context, "im_pwd", ""));
        user.setIm_status(SharedPrefs.getConfig(context,"im_status",""));
        user.setIm_usr(SharedPrefs.getConfig(context,"im_usr",""));
        user.setEmail(SharedPrefs.getConfig(context,"email",""));
        user.setLawyer_firm(SharedPrefs.getConfig(context,"lawyer_firm",""));
        user.setLawyer_num(SharedPrefs.getConfig(context,"lawyer_num",""));
        user.setLevel(SharedPrefs.getConfig(context,"level",""));
        user.setNick(SharedPrefs.getConfig(context, "nick", ""));
        user.setName(SharedPrefs.getConfig(context, "name", ""));
        user.setPhone(SharedPrefs.getConfig(context,"phone",""));
        user.setToken(SharedPrefs.getConfig(context,"token",""));
        user.setType(SharedPrefs.getConfig(context,"type",""));
        user.setPay_status(SharedPrefs.getConfig(context,"pay_status",""));
        user.setFocus_persons(SharedPrefs.getConfig(context,"focus_persons",""));
        user.setIntroduce_phone(SharedPrefs.getConfig(context,"introduce_phone",""));
        return user;
    }

    /**
     * saveFaceUri and saveFaceUriPath both write the face_uri key, so whichever runs last wins.
     */
    public static void saveFaceUri(String faceuri){
        Context context=BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"face_uri",faceuri);
    }

    public static void savePayStatus(String statu){
        Context context=BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"pay_status",statu);
    }

    public static void saveAuth(String statu){
        Context context=BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"auth",statu);
    }
    public static void saveIntroducePhone(String introduce_phone){
        Context context=BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context,"introduce_phone",introduce_phone);
    }

    /**
     * A user counts as registered when the stored type is non-empty and not "4"; otherwise it
     * shows a dialog whose positive button opens Activity_Login, and returns false at once without
     * waiting for the user's choice.
     */
    public static boolean isRegistered(final Context context) {
        boolean isRegistered = false;
        String type = loadUser().getType();
        if (!TextUtils.isEmpty(type) && !"4".equals(type)) {
            isRegistered = true;
        } else {
            // The dialog is built on the passed context, so callers need to pass one that can show
            // a dialog, such as an activity.
            new CustomAlertDialog(context).useDefaultLayout().setTitle("提示！")
                    .setMessage(context.getString(R.string.msg_error_must_regist))
                    .setPositiveButton("点击登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            context.startActivity(new Intent(context, Activity_Login.class));
                        }
                    }).setNegativeButton("取消", null).show();
        }
        return isRegistered;
    }

    /**
     * Type "1" users must pass checkAttestation, which may show its own dialogs; any other type
     * enters only when the stored level parses above 2, so "3" enters while "2" or an empty level
     * does not.
     */
    public static boolean canEnter(Activity context) {
        boolean isCanEnter = false;

        if ("1".equals(loadUser().getType())) {
            if (checkAttestation(context)) {
                isCanEnter = true;
            }
        } else {
            // Integer.parseInt is not guarded here, so a stored level that is non-empty but not a
            // number throws NumberFormatException out of canEnter.
            if (!TextUtils.isEmpty(loadUser().getLevel()) && Integer.parseInt(loadUser().getLevel()) > 2) {
                isCanEnter = true;
            } else {
                isCanEnter = false;
            }
        }

        return isCanEnter;
    }

    /**
     * Returns true only when the user is registered and the stored auth code is "2"; every other
     * path shows a dialog and returns false.
     */
    public static boolean checkAttestation(final Context context) {
        boolean isTrue = false;
        if (isRegistered(context)) {
            UserBean user = loadUser();
            if ("1".equals(user.getAuth())) {
                new CustomAlertDialog(context).useDefaultLayout().setTitle("提示！")
                        .setMessage(context.getString(R.string.msg_info_attestation_ing)).setNegativeButton("确定", null).show();
            } else if ("2".equals(user.getAuth())) {
                isTrue = true;
            } else {
                // Auth codes other than "3" and "4", including an empty one, still reach the
                // dialog below with an empty message and button text.
                String msg = "";
                String btn = "";
                if ("3".equals(user.getAuth())) {
                    msg = context.getString(R.string.msg_info_attestation_failed);
                    btn = "再去认证";
                } else if ("4".equals(user.getAuth())) {
                    msg = context.getString(R.string.msg_info_attestation_never);
                    btn = "立即认证";
                }
                new CustomAlertDialog(context).useDefaultLayout().setTitle("提示！")
                        .setMessage(msg).setNegativeButton("以后再说", null).setPositiveButton(btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAttestationActivity(context);
                    }
                }).show();
            }
        }
        return isTrue;
    }

    /**
     * Chooses the attestation screen by stored type: "3" company, "2" personal, "1" lawyer; any
     * other type starts nothing, so the button press has no effect.
     */
    private static void startAttestationActivity(Context context) {
        Intent intent;
        if ("3".equals(loadUser().getType())) {
            intent = new Intent(context, Activity_Attestation_Company.class);
            context.startActivity(intent);
        } else if ("2".equals(loadUser().getType())) {
            intent = new Intent(context, Activity_Attestation_Personal.class);
            context.startActivity(intent);
        } else if ("1".equals(loadUser().getType())) {
            intent = new Intent(context, Activity_Attestation_Lawyer.class);
            context.startActivity(intent);
        }
    }

    public static void saveName(String name) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context, "name", name);
    }

    public static void saveLevel(String level) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context, "level", level);
    }
    public static void saveFaceUriPath(String face_uri) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        SharedPrefs.saveConfig(context, "face_uri", face_uri);
    }
    /**
     * Returns true when level parses to more than 3, so "4" is high and "3" is not; null or
     * non-numeric input is caught, its stack trace printed, and false returned. This threshold is
     * one higher than the level check in canEnter.
     */
    public static boolean isHighLevel(String level) {
        try {
            if (Integer.parseInt(level) > 3) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isLawyer(){
        // TextUtils.equals handles a null type, and loadUser yields an empty string for an unsaved
        // type, so a signed-out user is not a lawyer.
        return TextUtils.equals(loadUser().getType(),"1");
    }

    /**
     * Starts an asynchronous Easemob login and returns immediately; results arrive only in the
     * callback, and both onProgress and onError are empty, so a failed login leaves no log and no
     * signal to the caller.
     */
    public static void loginChat(final String currentUsername,final String currentPassword) {
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess() {
                LogUtils.error("环信登录：","成功！");

                // **** 加载会话到内存
                try {
                    // Groups and conversations are loaded into memory before the nickname update;
                    // if loading throws, the callback returns and the nickname is not updated.
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Pushes BaseApplication.currentUserNick, trimmed, as the chat nickname; a false
                // result is only logged.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
                if (!updatenick) {
                    LogUtils.error("LoginActivity", "昵称更新失败！");
                }

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

}
