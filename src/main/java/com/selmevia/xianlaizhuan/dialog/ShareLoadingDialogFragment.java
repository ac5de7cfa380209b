/*
 * A DialogFragment whose view is the share_loading_dialog layout. showDialog shows it through the
 * activity's support fragment manager under the given tag, and the caller keeps the instance so it
 * can dismiss it later.
 */
package com.selmevia.xianlaizhuan.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmevia.xianlaizhuan.R;

/**
 * Shown while a share is being prepared; WxShareUtils closes it.
 */
public class ShareLoadingDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_loading_dialog, container, false);
    }

    /**
     * The tag lets the fragment manager find this dialog again.
     */
    public void showDialog(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }
}
