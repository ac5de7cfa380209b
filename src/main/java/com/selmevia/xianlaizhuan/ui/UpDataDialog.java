/*
 * Shows an app-update prompt filled from the ApkBean that BaseDialog hands over through getData,
 * and starts the download when its one button is pressed. initView sets the fixed title and button
 * text. initData then copies the bean's message and, when its force value is "true", turns off
 * cancelling. The button goes through openPermission, which either passes the bean's address,
 * version name and message to UpgradeManagerWrapper and dismisses, or asks the user to allow
 * installing unknown apps. Each dismiss posts a VersionUpData event on the default EventBus.
 */
package com.selmevia.xianlaizhuan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseDialog;
import com.selmevia.xianlaizhuan.bean.ApkBean;
import com.selmevia.xianlaizhuan.event.EventEntity;
import com.selmevia.xianlaizhuan.utils.DensityUtil;
import com.selmevia.xianlaizhuan.utils.upgrade.UpgradeManagerWrapper;
import com.selmevia.xianlaizhuan.widget.MyDialog;

import org.greenrobot.eventbus.EventBus;

public class UpDataDialog extends BaseDialog<ApkBean> {
    private TextView tv_title;
    private TextView tv_content;
    private TextView btn_know;
    /**
     * Set in initData and read again by openPermission when the button is pressed.
     */
    private ApkBean apk;

    public UpDataDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_dialog;
    }

    @Override
    protected void initView() throws Exception {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("版本更新");
        tv_content = findViewById(R.id.tv_content);
        btn_know = findViewById(R.id.btn_know);
        btn_know.setText("立即更新");
        btn_know.setOnClickListener(this);
    }

    @Override
    protected void initData() throws Exception {
        apk = getData();
        // With no bean the dialog keeps its layout's default text and stays cancelable.
        if (apk == null) return;
        tv_content.setText(apk.getMessage());
        // An empty force value leaves the dialog cancelable; only the exact string "true" makes
        // the update forced.
        if ("".equals(apk.getForce())) return;


        //强制更新
        if (apk.getForce().equals("true")) {
            // Together these block both the back key and taps outside the dialog, so the user can
            // only close it through the update button.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

    }

    @Override
    public void onClick(View v) {
        // Base dialog click handling runs first, then the update button is checked by id.
        super.onClick(v);
        if (v.getId() == R.id.btn_know) {
            //立即更新
            openPermission();
        }
    }

    @Override
    public int setWidth() {
        // Width and height are given in dp and converted to pixels, so the dialog keeps the same
        // physical size on screens of different density.
        return DensityUtil.dip2px(context, 280);
    }

    @Override
    public int setHeight() {
        return DensityUtil.dip2px(context, 340);
    }

    @Override
    public void dismiss() {
        // Posting after super.dismiss means listeners hear of every close, including the one
        // openPermission triggers once the download starts; Dialog.cancel also goes through
        // dismiss.
        super.dismiss();
        EventBus.getDefault().post(new EventEntity.VersionUpData());
    }

    /**
     * 前往设置授权未知来源
     *
     * @param context
     * @param message
     */
    public static void showToAppSettingDialog(final Context context, String message) {
        // Static, so it can be shown without an update dialog; the title is hidden, the cancel
        // button only closes it, and the OK button opens the system page where the user can let
        // this app install unknown apps.
        MyDialog.Builder builder = new MyDialog.Builder(context);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 检查安装未知来源应用的权限，已授权则开始下载更新
     */
    private void openPermission() {
        // canRequestPackageInstalls reports whether the user has granted this app the right to
        // install packages; without it the download is not started and the settings prompt is
        // shown instead.
        boolean b = context.getPackageManager().canRequestPackageInstalls();
        if (b) {
            Toast.makeText(context, "版本下载中，可以在通知栏查看进度", Toast.LENGTH_SHORT).show();
            String appName = context.getString(R.string.app_name);
            // The cast requires the dialog to have been built with an Activity as its context.
            UpgradeManagerWrapper.upgrade((Activity) context, apk.getAddress(), appName, apk.getVersionName(), apk.getMessage());
            // Dismissing here also posts the VersionUpData event.
            dismiss();
        } else {
            showToAppSettingDialog(context, "安装应用需要打开未知来源权限，请去设置中开启权限");
        }

    }
}
