/*
 * Base screen: onCreate sets context and the shared preference helper. setContentView(int) then
 * wraps the screen's layout in base_activity's content area, keeps the title bar's views in a
 * TitleHelper, binds the views and runs initView and initData. Every title setter works through
 * helper, so none may be called before setContentView(int) has run. Screens override request() to
 * load their data and onClick for their own views.
 */
package com.selmevia.xianlaizhuan.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;

/**
 * Every screen: its layout under the base title bar, bound through its *_ViewBinding, then
 * initView() and initData(). load() runs the screen's request().
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Intent intent;
    protected Context context;
    protected PreferenceUtil preferenceUtil;
    protected TitleHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferenceUtil = PreferenceUtil.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = LayoutInflater.from(this).inflate(R.layout.base_activity, null);
        helper = new TitleHelper(root);
        // Attaching to base_content makes the screen's layout a child placed under the title bar,
        // with its layout params taken from base_content.
        LayoutInflater.from(this).inflate(layoutResID, root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        // Binding runs after super.setContentView, so lookups reach both the base views and the
        // screen's own.
        ButterKnife.bind(this);
        // Checked exceptions from initView or initData are rethrown unchecked, so a failing screen
        // crashes inside setContentView instead of being left half set up.
        try {
            initView();
            initData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract void initView() throws Exception;

    protected abstract void initData() throws Exception;

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and goes through setTitle(String), which writes to the base
        // title bar.
        setTitle(getString(titleId));
    }

    public void setTitle(String title) {
        helper.mTitle.setText(title);
    }

    public void setTitleBackgroundResource(int resId) {
        helper.mTitleBar.setBackgroundResource(resId);
    }

    public void setTitleTextColor(int colorId) {
        // colorId is a color resource id resolved through ContextCompat; a raw ARGB value passed
        // here would be read as an id.
        helper.mTitle.setTextColor(ContextCompat.getColor(this, colorId));
    }

    public void isShowTitleLine(boolean show) {
        helper.mLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftButton(int drawableId) {
        helper.mLeftImage.setImageResource(drawableId);
        // Setting an image also makes the button visible.
        setLeftReturnShow();
    }

    public void setLeftReturnShow() {
        helper.mLeftImage.setVisibility(View.VISIBLE);
    }

    public void setLeftReturnHide() {
        helper.mLeftImage.setVisibility(View.GONE);
    }

    /**
     * Replaces the listener that TitleHelper sets, so the button no longer closes the screen
     * unless the new listener does so.
     */
    public void setOnLeftReturnListener(View.OnClickListener listener) {
        helper.mLeftImage.setOnClickListener(listener);
    }

    public void request() {
    }

    public void load() {
        // request() does nothing here; screens override it and call load() to fetch their data.
        request();
    }

    public void onFailure(String msg) {
        showToast(msg);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empty, so that screens can pass this as a click listener and override it only when they
     * handle clicks.
     */
    @Override
    public void onClick(View v) {
    }

    /** the base title bar; its return button closes the screen unless a screen sets its own */
    public class TitleHelper {
        public final View mTitleBar;
        public final ImageView mLeftImage;
        public final TextView mTitle;
        public final View mLine;

        TitleHelper(View root) {
            // Looks the views up in the root before it becomes the content view, so these ids must
            // exist in base_activity.
            mTitleBar = root.findViewById(R.id.base_title_bar);
            mLeftImage = root.findViewById(R.id.base_left_image);
            mTitle = root.findViewById(R.id.base_title_text);
            mLine = root.findViewById(R.id.base_title_line);
            mLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the enclosing activity, which the inner class can reach.
                    finish();
                }
            });
        }
    }
}
