/*
 * Drives two sign-in paths that meet in callback. Phone login sends mobile and SMS code to
 * mobile_login. When the reply has no member id, isType becomes true and WeChat authorisation
 * opens; the returned code goes to wxBind and then to register, along with the phone and code
 * still in the inputs. The WeChat button sets isType false, so its code goes to wxLogin, which
 * either signs in or forwards the profile to BindPhoneActivity. isType alone tells callback which
 * path is active, so it must be set before openWxLogin.
 */
package com.selmevia.xianlaizhuan.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.socks.library.KLog;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseActivity;
import com.selmevia.xianlaizhuan.bean.login.BaseInfoBean;
import com.selmevia.xianlaizhuan.bean.login.WxloginBean;
import com.selmevia.xianlaizhuan.callback.WxCallBack;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.ui.MainActivity;
import com.selmevia.xianlaizhuan.ui.feedback.FeedbackActivity;
import com.selmevia.xianlaizhuan.utils.ChatInterfaceManager;
import com.selmevia.xianlaizhuan.utils.NumberUtils;
import com.selmevia.xianlaizhuan.wxapi.WxLoginTool;

import java.util.HashMap;

/**
 * Entry screen offering phone+SMS login and WeChat login. Success saves unionid and uid and opens
 * MainActivity. A response with no member id detours through WeChat authorisation or
 * BindPhoneActivity.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, WxCallBack {

    /**
     * One Intent is reused for both clause pages. Each click resets the target class and
     * overwrites the webUrl extra.
     */
    private Intent intent = null;
    private TextView tv_phone_login, tv_wx_login, tv_send_code,tv_serve_clause,tv_privacy_clause;
    private EditText ed_input_phone, ed_input_code;

    //短信验证码倒计时
    private TimeCount timeCount;
    //输入的手机号
    private String phone_number = "";
    private boolean isType = false;
    /**
     * Shared by both inputs. After any edit, it enables the login button with the red background
     * only when phone and code are both non-blank after trimming; otherwise it greys the button
     * out and disables it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //获取输入的手机号吗和验证码
            if (TextUtils.isEmpty(ed_input_phone.getText().toString().trim())|| TextUtils.isEmpty(ed_input_code.getText().toString().trim())){
                tv_phone_login.setClickable(false);
                tv_phone_login.setBackgroundResource(R.drawable.login_shape_black);
            }else {
                tv_phone_login.setClickable(true);
                tv_phone_login.setBackgroundResource(R.drawable.login_shape_red);
            }
        }
    };


    /**
     * Assigned in onCreate so that BindPhoneActivity.register can finish this screen after a
     * successful registration.
     */
    public static LoginActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_login_layout);
        setTitle("登录");
        // INVISIBLE hides the left title image but keeps its layout space, unlike GONE.
        helper.mLeftImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() throws Exception {
        tv_phone_login = findViewById(R.id.tv_phone_login);
        tv_wx_login = findViewById(R.id.tv_wx_login);
        tv_send_code = findViewById(R.id.tv_send_code);
        ed_input_code = findViewById(R.id.ed_input_code);
        ed_input_phone = findViewById(R.id.ed_input_phone);
        tv_serve_clause = findViewById(R.id.tv_serve_clause);
        tv_privacy_clause = findViewById(R.id.tv_privacy_clause);
    }

    @Override
    protected void initData() throws Exception {
        // A 60-second countdown at one-second ticks, started only after a successful SMS request.
        timeCount = new TimeCount(60000, 1000);
        intent = new Intent();
        tv_wx_login.setOnClickListener(this);
        // Registers this activity as the receiver for callback, which is where the WeChat
        // authorisation code comes back.
        ChatInterfaceManager.setWxCallBack(this);
        tv_send_code.setOnClickListener(this);
        tv_phone_login.setOnClickListener(this);
        ed_input_phone.addTextChangedListener(textWatcher);
        ed_input_code.addTextChangedListener(textWatcher);
        // The watcher runs only on edits, so the button is disabled explicitly until both fields
        // hold text.
        tv_phone_login.setClickable(false);
        tv_serve_clause.setOnClickListener(this);
        tv_privacy_clause.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating tv_send_code after the activity is destroyed.
        timeCount.cancel();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_wx_login:
                // Setting isType false routes the coming WeChat code to wxLogin rather than
                // wxBind.
                isType = false;
                WxLoginTool.getInstance(this).openWxLogin();
                break;
            case R.id.tv_send_code:
                phone_number = ed_input_phone.getText().toString().trim();
                if (!NumberUtils.isMobileNum(phone_number)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                sendCode(phone_number);
                break;
            case R.id.tv_phone_login:
                phone_number = ed_input_phone.getText().toString().trim();
                String input_code = ed_input_code.getText().toString().trim();
                // The login request needs a valid phone number and a non-empty code. The watcher
                // already requires non-empty fields but does not check the number.
                if (!NumberUtils.isMobileNum(phone_number)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                if (TextUtils.isEmpty(input_code)) {
                    showToast("请输入验证码");
                    break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", phone_number);
                params.put("checkCode", input_code);
                phoneLogin(params);
                break;
            case R.id.tv_serve_clause:
                intent.setClass(this,FeedbackActivity.class);
                intent.putExtra("webUrl","https://app.example/app/agreement-user.jhtml");
                startActivity(intent);

                break;
            case R.id.tv_privacy_clause:
                intent.setClass(this,FeedbackActivity.class);
                intent.putExtra("webUrl","https://app.example/app/agreement-privacy.jhtml");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void callback(HashMap<String, String> params) {
        // isType was set by whichever action opened WeChat: true after a phone login with no
        // member id, false after the WeChat button. Both branches forward only the code value from
        // params.
        if (isType){
            String code = params.get("code");
            HashMap<String, String> wx_params = new HashMap<>();
            wx_params.put("code", code);
            wxBind(wx_params);
        }else {
            wxLogin(params.get("code"));
        }
    }

    /**
     * 登录
     *
     * @param code 参数
     */
    private void wxLogin(String code) {
        NetPresenter.WXLogin(code, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.d("lgh","---------打印3--------"+data);
                // An empty member id sends the nickname, avatar and unionid on to
                // BindPhoneActivity. This screen stays open so that BindPhoneActivity can finish
                // it later.
                if (TextUtils.isEmpty(data.getMemberId())){
                    Intent intent = new Intent();
                    intent.putExtra("mobile",ed_input_phone.getText().toString().trim());
                    intent.putExtra("checkCode",ed_input_code.getText().toString().trim());
                    intent.putExtra("nickname",data.getNickname());
                    intent.putExtra("headUrl",data.getHeadUrl());
                    intent.putExtra("unionid",data.getUnionid());
                    intent.setClass(LoginActivity.this,BindPhoneActivity.class);
                    startActivity(intent);
                }else {
                    // For a known member, unionid and uid are saved to preferences, then
                    // MainActivity replaces this screen.
                    preferenceUtil.setString("unionid",data.getUnionid());
                    preferenceUtil.setUid(data.getMemberId());
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                LoginActivity.this.onFailure(errMsg);
            }
        });
    }

    /**
     * 手机号码点击发送短信
     */
    private void sendCode(String phoneNum) {

        NetPresenter.mobile_auto_code(phoneNum, new ApiCallBack<BaseInfoBean>() {
            @Override
            protected void onSuccess(BaseInfoBean data) {
                KLog.e("lgh", data);
                if (data.isSuccess()) {
                    showToast("短信已发送手机中，请注意查收");
                    // The countdown starts only after the server confirms the send. A rejected
                    // request shows its message and leaves the button enabled.
                    timeCount.start();
                } else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                KLog.e("lgh", "--------errMsg-------" + errMsg);
                LoginActivity.this.onFailure(errMsg);
            }
        });

    }

    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            tv_send_code.setClickable(false);
            // Shows whole seconds of the remaining time; for example, 27800 ms shows 27 and the
            // seconds suffix. Clicks stay blocked until onFinish.
            tv_send_code.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            tv_send_code.setClickable(true);
            tv_send_code.setText("发送短信");
        }
    }

    private void phoneLogin(HashMap<String, String> params) {

        NetPresenter.mobile_login(params, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.e("lgh", data);
                if (data.isSuccess()) {
                    // A success with an empty member id sends the user through WeChat
                    // authorisation. isType must be true before openWxLogin so that callback picks
                    // wxBind.
                    if (TextUtils.isEmpty(data.getMemberId())){
                        //不存在
                        isType = true;
                        //获取微信登录
                        WxLoginTool.getInstance(LoginActivity.this).openWxLogin();

                    }else {
                        preferenceUtil.setString("unionid",data.getUnionid());
                        preferenceUtil.setUid(data.getMemberId());
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                LoginActivity.this.onFailure(errMsg);
            }
        });
    }

    /**
     * 手机号绑定
     */
    private void wxBind(HashMap<String,String>params){
        // Exchanges the WeChat code through mobile_bind_wx. On success, the returned profile is
        // combined with the phone and code still in the inputs and passed to register.
        NetPresenter.mobile_bind_wx(params, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.e("lgh",data);
                if (data.isSuccess()){
                    HashMap<String, String> params = new HashMap<>();
                    // The inputs are read when the response arrives, so edits made while WeChat
                    // was open change what is registered.
                    params.put("mobile",ed_input_phone.getText().toString().trim());
                    params.put("checkCode", ed_input_code.getText().toString().trim());
                    params.put("nickname", data.getNickname());
                    params.put("headUrl", data.getHeadUrl());
                    params.put("unionid", data.getUnionid());
                    //绑定注册
                    register(params);
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                LoginActivity.this.onFailure(errMsg);
            }
        });
    }


    /**
     * 手机号码注册
     */
    private void register(HashMap<String,String>params){
        // Final step of the phone-then-WeChat path. A successful register saves unionid and uid,
        // opens MainActivity and finishes this screen; a failure only shows the server message.
        NetPresenter.mobile_register(params, new ApiCallBack<WxloginBean>() {
            @Override
            protected void onSuccess(WxloginBean data) {
                KLog.e("lgh",data);
                if (data.isSuccess()){
                    preferenceUtil.setString("unionid",data.getUnionid());
                    preferenceUtil.setUid(data.getMemberId());
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    showToast(data.getMessage());
                }
            }

            @Override
            protected void onFailure(String errMsg) {
                LoginActivity.this.onFailure(errMsg);
            }
        });
    }


    /**
     * 打开app设置页面
     *
     * @param activity 当前activity
     */
    public static void toAppSetting(Context activity) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, which the parameter
        // type allows.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and later use the app-details settings action with a package URI. API 8 and
        // earlier fall back to the settings app's InstalledAppDetails component, with the package
        // name as an extra. The two conditions cover every SDK level, so one branch always runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(intent);
    }
}
