/*
 * Builds a two-button confirmation dialog on SmartDialog and reports the user's choice through a
 * ConfirmListener. The constructor stores the message and button texts first, then inflates the
 * layout and binds them. Neither button closes the dialog, so the listener or the caller has to
 * dismiss it.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.welrovan.dialer.R;

public class ConfirmDialog extends SmartDialog {

    private String message;
    private String cancelText;
    private String confirmText;
    private ConfirmListener listener;
    private TextView messageView;

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public static ConfirmDialog create(Context ctx, String message, String cancelText, String confirmText, ConfirmListener listener) {
        return new ConfirmDialog(ctx, message, cancelText, confirmText, listener);
    }

    public ConfirmDialog(Context context, String message, String cancelText, String confirmText, ConfirmListener listener) {
        super(context);
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
        // This runs after the fields are assigned because initViews reads message, cancelText and
        // confirmText to fill the views.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialer_common_confirm_dialog);
        TextView confirmButton = (TextView) findViewById(R.id.dialer_btn_confirm);
        TextView cancelButton = (TextView) findViewById(R.id.dialer_btn_cancel);
        messageView = (TextView) findViewById(R.id.dialer_confirm_msg_text);

        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        messageView.setText(message);

        // With a null listener both buttons do nothing and the dialog stays open.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    /**
     * Only the message font changes; the buttons keep the font from the layout. messageView is set
     * during construction, so this works any time after create.
     */
    public void applyLightTypeface() {
        if(messageView != null){
            messageView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }
}
