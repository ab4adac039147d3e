/*
 * Shows and hides one app-wide dialog held in a static field. Each show method dismisses the
 * current dialog before building and showing a new one, so dismissLoading always closes the
 * latest. The loading variants inflate a layout with an animated image and a message.
 * showNoNetworkDialog builds a separate alert that is not stored in the field.
 */
package com.app.rrzclient.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.rrzclient.R;

/**
 * 用于显示加载提示框
 *
 */
public class LoadingDialog {
    /**
     * Keeps the most recent dialog, and through it that dialog's Context, until the next show call
     * replaces it.
     */
    private static Dialog dialog;

    /**
     * 显示加载提示框，提示框可取消（默认加载信息为“请等候，数据加载中...”）
     *
     * @param context Context上下文
     */
    public static void showLoading(Context context) {
        showLoadingWithMessage(context,"请等候，数据加载中...");
    }

    /**
     * 显示加载提示框，提示框可取消
     *
     * @param context Context上下文
     * @param msg     加载信息
     */
    public static void showLoadingWithMessage(Context context, String msg) {
        // The layout's imgDialog background must be an AnimationDrawable, or the cast below throws
        // ClassCastException.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ImageView loadingImage = (ImageView) view.findViewById(R.id.imgDialog);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);//提示文字
        //加载动画
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage
                .getBackground();
        // 使用ImageView显示动画
        loadingAnimation.start();
        tipTextView.setText(msg);// 设置加载信息

        // The previous dialog is closed before its reference is overwritten; otherwise
        // dismissLoading could no longer reach it.
        if(dialog != null){
            dialog.dismiss();
        }
            dialog = new Dialog(context, R.style.loading_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The back key cancels this dialog, but touching outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        dialog.show();
    }

    /**
     * 显示加载提示框，提示框不可取消
     *
     * @param context Context上下文
     * @param msg     加载信息
     */
    public static void showLoadingNotCancelable(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        ImageView loadingImage = (ImageView) view.findViewById(R.id.imgDialog);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);//提示文字
        //加载动画
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingImage
                .getBackground();
        // 使用ImageView显示动画
        loadingAnimation.start();
        tipTextView.setText(msg);// 设置加载信息

        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(context, R.style.loading_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // Neither the back key nor an outside touch closes this one; only dismissLoading or a
        // later show call does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        dialog.show();
    }

    /**
     * 取消显示加载提示框
     */
    public static void dismissLoading() {
        // Skips a dialog that is already closed. The field keeps its reference either way.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 提示当前无网络，可跳转到系统设置
     */
    public static void showNoNetworkDialog(final Context context) {
        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("温馨提示")
                .setMessage("当前无网络").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On API levels above 10 this opens the general settings screen; on older ones it
                // opens the wireless settings screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        }).setNegativeButton("知道了 ", null).show();
    }

    /**
     * 以不可取消的对话框显示自定义视图
     */
    public static void showCustomDialog(Context context, View view) {
        // The earlier dialog is closed before the shared reference is replaced, so dismissLoading
        // closes this one from now on.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Uses a different style from the loading dialogs and cannot be cancelled with the back
        // key.
        dialog = new Dialog(context,R.style.MyDialogStyle);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }
}
