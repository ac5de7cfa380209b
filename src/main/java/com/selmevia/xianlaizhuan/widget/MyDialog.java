/*
 * A dialog in the BaseDialog style with a title that can be hidden, a message and two buttons. The
 * Builder collects the text and the listeners. create inflates the my_dialog layout, fills it and
 * binds each button to its listener. The Builder's values are read only when create runs, so a
 * setter called later affects only dialogs created after it.
 */
package com.selmevia.xianlaizhuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selmevia.xianlaizhuan.R;

/**
 * A message with a cancel and a confirm button.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * The title is visible by default; pass View.GONE or View.INVISIBLE to hide it.
         */
        private int titleVisibility = View.VISIBLE;
        private String message;
        private String negativeText, positiveText;
        private DialogInterface.OnClickListener negativeListener, positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleVisibility(int visibility) {
            titleVisibility = visibility;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public MyDialog create() {
            final MyDialog dialog = new MyDialog(context);
            // Inflating with no parent leaves the root view's layout attributes unapplied.
            View view = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
            // Only the title's visibility is set; its text is whatever the layout holds.
            view.findViewById(R.id.tv_dialog_title).setVisibility(titleVisibility);
            ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
            button(dialog, view.findViewById(R.id.btn_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            button(dialog, view.findViewById(R.id.btn_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Both listeners must be set before create, because a click calls the listener without a
         * null check. The click passes the dialog, and BUTTON_NEGATIVE or BUTTON_POSITIVE as
         * which. It does not dismiss the dialog, so a listener that should close it must call
         * dismiss itself.
         */
        private static void button(final MyDialog dialog, TextView button, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
