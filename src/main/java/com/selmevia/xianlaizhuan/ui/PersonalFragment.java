/*
 * Shows the signed-in member's avatar, nickname, mobile number and balance. onCreateView binds the
 * four views, then asks the server for the member's data with the saved uid and fills the views
 * when a successful answer arrives. A refusal from the server takes the same toast path as a
 * network failure. The views are fields because the callback runs after onCreateView has returned
 * and still has to reach them.
 */
package com.selmevia.xianlaizhuan.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.login.FindMemberBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.utils.NumberUtils;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

/**
 * 个人中心: the signed-in member's data.
 */
public class PersonalFragment extends Fragment {
    private ImageView iv_head;
    private TextView tv_nickname, tv_mobile, tv_balance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_fragment, container, false);
        iv_head = view.findViewById(R.id.iv_head);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_balance = view.findViewById(R.id.tv_balance);
        // The uid is read from preferences each time the view is created; before sign-in it is ""
        // and is sent as is.
        NetPresenter.mine_info(PreferenceUtil.getInstance(getContext()).getUid(), new ApiCallBack<FindMemberBean>() {
            @Override
            protected void onSuccess(FindMemberBean data) {
                if (data.isSuccess()) {
                    ImageManager.loadUrlImage(getContext(), data.getHeadUrl(), iv_head);
                    tv_nickname.setText(data.getNickname());
                    tv_mobile.setText("手机号：" + data.getMobile());
                    // The balance is rounded half up to two decimals: 12.5 shows as "余额：¥ 12.50"
                    // and 0.125 as "0.13".
                    tv_balance.setText("余额：¥ " + NumberUtils.getDecimal(data.getBalance()));
                } else {
                    // A reply whose isSuccess is false carries the server's message, which is
                    // shown through onFailure like any other error.
                    onFailure(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String err) {
                // The callback can fire after the fragment has been detached, when getContext is
                // null and no toast can be made; the message is dropped then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
}
