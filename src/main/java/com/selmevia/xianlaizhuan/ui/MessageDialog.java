/*
 * Pop-up that shows a system message as HTML with a single acknowledge button. initData reads the
 * MessageBean set on the dialog, renders its content and keeps its sysNotifyId. Pressing btn_know
 * reports that id to the server and dismisses the dialog. Every dismissal posts ShowArticle on
 * EventBus, which MainActivity uses to move on to the hot-article dialog.
 */
package com.selmevia.xianlaizhuan.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseDialog;
import com.selmevia.xianlaizhuan.bean.MessageBean;
import com.selmevia.xianlaizhuan.event.EventEntity;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class MessageDialog extends BaseDialog<MessageBean> {
    private TextView tv_content, btn_know;
    /**
     * Starts empty so that the acknowledge call has a value even before initData runs.
     */
    private String sysNotifyId="";
    public MessageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() throws Exception {
        tv_content = findViewById(R.id.tv_content);
        btn_know = findViewById(R.id.btn_know);
        btn_know.setOnClickListener(this);
    }

    @Override
    protected void initData() throws Exception {
        MessageBean data = getData();
        tv_content.setText(Html.fromHtml(data.getContent()));
        sysNotifyId = data.getSysNotifyId();

    }

    @Override
    public int setWidth() {
        // Fixed size of 280 by 340 dp, converted to pixels for the current screen density.
        return DensityUtil.dip2px(context,280);
    }

    @Override
    public int setHeight() {
        return DensityUtil.dip2px(context,340);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_dialog;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_know:
                // The acknowledgement result is ignored either way, and the dialog closes without
                // waiting for it.
                NetPresenter.census_message(sysNotifyId, new ApiCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {

                    }

                    @Override
                    protected void onFailure(String err) {

                    }
                });
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        //展示每日热文
        EventBus.getDefault().post(new EventEntity.ShowArticle());
    }
}
