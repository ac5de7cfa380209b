/*
 * Ties a WeChat sign-in that has no member id to a phone number. The nickname, avatar URL and
 * unionid arrive as intent extras. The send button asks mobile_auto_code for an SMS code, and the
 * bind button sends phone, code and those three extras to mobile_register. A successful register
 * stores unionid and uid in preferenceUtil, opens MainActivity and closes both this screen and the
 * LoginActivity instance it reaches through that class's static field. TimeCount locks the send
 * button for about sixty seconds after each confirmed send.
 */
package com.selmevia.xianlaizhuan.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.bean.login.BaseInfoBean;
import com.selmevia.xianlaizhuan.bean.login.WxloginBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.ui.MainActivity;
import com.selmevia.xianlaizhuan.utils.NumberUtils;

import java.util.HashMap;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener{
    //短信验证码倒计时
    private TimeCount timeCount;
    private TextView tv_send_phone,tv_bind_phone;
    private EditText ed_input_phone,ed_input_code;
    /**
     * mobile_num is reread from the phone field on every press of either button, so it holds the
     * latest input whether or not it passed validation.
     */
    private String mobile_num = "",memberId="";
    private String headUrl,nickname,unionid;
    private boolean isType =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() throws Exception {

        tv_send_phone=findViewById(R.id.tv_send_phone);
        tv_bind_phone=findViewById(R.id.tv_bind_phone);
        ed_input_code=findViewById(R.id.ed_input_code);
        ed_input_phone=findViewById(R.id.ed_input_phone);


    }

    @Override
    protected void initData() throws Exception {
        // LoginActivity.wxLogin supplies nickname, headUrl and unionid. A missing string extra
        // comes back null and later goes into the register map as a null value.
        isType = getIntent().getBooleanExtra("isType",false);
        nickname = getIntent().getStringExtra("nickname");
        headUrl = getIntent().getStringExtra("headUrl");
        unionid = getIntent().getStringExtra("unionid");
        KLog.e("lgh"," nickname: "+nickname+" headUrl: "+headUrl+" unionid: "+unionid);

        setTitle("手机号码绑定");
        tv_bind_phone.setText("手机号码绑定");
        // The timer runs for 60000 ms with 1000 ms ticks, so the label counts down for about a
        // minute before onFinish restores it. It is started only after the server confirms the SMS
        // was sent.
        timeCount = new TimeCount(60000,1000);

        tv_send_phone.setOnClickListener(this);
        tv_bind_phone.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating tv_send_phone after the activity is gone.
        timeCount.cancel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_send_phone:

                mobile_num = ed_input_phone.getText().toString().trim();
                // The SMS request goes out only for a number NumberUtils accepts. Otherwise a
                // toast is shown and the switch exits.
                if (!NumberUtils.isMobileNum(mobile_num)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                wxSend(mobile_num);

                break;
            case R.id.tv_bind_phone:
                mobile_num = ed_input_phone.getText().toString().trim();
                String checkCode = ed_input_code.getText().toString().trim();
                if (!NumberUtils.isMobileNum(mobile_num)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // Only emptiness of the code is checked here. Whether it is correct is decided by
                // the server response.
                if (TextUtils.isEmpty(checkCode)){
                    showToast("验证码不能为空");
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile",mobile_num);
                params.put("checkCode", checkCode);
                // The WeChat profile values from the intent extras travel in the same request as
                // the phone and code.
                params.put("nickname", nickname);
                params.put("headUrl", headUrl);
                params.put("unionid", unionid);
                //绑定注册
                register(params);

                break;
        }
    }

    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Blocking clicks on every tick keeps the user from requesting another code until
            // onFinish re-enables the button.
            tv_send_phone.setClickable(false);
            // Integer division truncates the remaining milliseconds. For example, 42300 becomes 42
            // followed by the seconds suffix.
            tv_send_phone.setText(l/1000+"秒");
        }

        @Override
        public void onFinish() {
            tv_send_phone.setClickable(true);
            tv_send_phone.setText("发送短信");
        }
    }


    private void wxSend(String mobile){
        NetPresenter.mobile_auto_code(mobile, new ApiCallBack<BaseInfoBean>() {
            @Override
            protected void onSuccess(BaseInfoBean data) {
                KLog.e("lgh",data);
                // The countdown starts only on a successful response. A rejected request shows the
                // server message and leaves the button usable.
                if (data.isSuccess()){
                    showToast("短信已发送手机中，请注意查收");
                    timeCount.start();
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                // Transport failures are passed to the activity-level onFailure handler rather
                // than handled per request.
                BindPhoneActivity.this.onFailure(errMsg);
            }
        });
    }

    /**
     * Sends params to WXBindMobile. On success it stores the memberId field under both the unionid
     * key and the uid, then moves to MainActivity.
     */
    private void wxBindPhone(HashMap<String,String> params){
        NetPresenter.WXBindMobile(params, new ApiCallBack<BaseInfoBean>() {
            @Override
            protected void onSuccess(BaseInfoBean data) {
                KLog.e("lgh",data);
                if (data.isSuccess()){
                    showToast("手机号码绑定成功");
                    preferenceUtil.setString("unionid",memberId);
                    preferenceUtil.setUid(memberId);
                    Intent intent = new Intent();
                    intent.setClass(BindPhoneActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                BindPhoneActivity.this.onFailure(errMsg);
            }
        });
    }

    /**
     * Same success path as register (store the server's unionid and member id, open MainActivity,
     * finish), but LoginActivity stays open.
     */
    private void wxBind(HashMap<String,String>params){
        NetPresenter.mobile_bind_wx(params, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.e("lgh",data);
                if (data.isSuccess()){
                    preferenceUtil.setString("unionid",data.getUnionid());
                    preferenceUtil.setUid(data.getMemberId());
                    Intent intent = new Intent();
                    intent.setClass(BindPhoneActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                BindPhoneActivity.this.onFailure(errMsg);
            }
        });
    }


    private void register(HashMap<String,String>params){
        NetPresenter.mobile_register(params, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.e("lgh",data);
                if (data.isSuccess()){
                    preferenceUtil.setString("unionid",data.getUnionid());
                    preferenceUtil.setUid(data.getMemberId());
                    Intent intent = new Intent();
                    intent.setClass(BindPhoneActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                    // LoginActivity stores itself in a static field, and finishing it here means
                    // Back from MainActivity does not return to the login screen. The null check
                    // covers the case where no LoginActivity has set that field.
                    if (LoginActivity.activity!=null){
                        LoginActivity.activity.finish();
                    }
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                BindPhoneActivity.this.onFailure(errMsg);
            }
        });
    }



}
