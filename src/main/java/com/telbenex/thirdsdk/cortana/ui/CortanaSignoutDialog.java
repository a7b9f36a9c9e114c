/*
 * Sign-out confirmation dialog built like the privacy dialog but cancelable by back press or
 * outside touch. The constructor dims the backdrop to 0.6 and inflates layout_dialog_signout. One
 * click listener maps the agree button to onConfirm and the deny button to onCancel on the
 * SignoutListener. show and dismiss act only when the showing state would change, and they swallow
 * exceptions.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telbenex.thirdsdk.R;

public class CortanaSignoutDialog extends CortanaBaseDialog {

    private View contentView = null;
    private Button denyButton;
    private Button agreeButton;
    private SignoutListener listener;

    /**
     * Clicks do not close the dialog, so a listener that wants it gone has to call dismiss. Clicks
     * are dropped while no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.agree) {
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (id == R.id.deny) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    public CortanaSignoutDialog(Context context) {
        this(context, R.style.cortanaDialogStyle);
    }

    public CortanaSignoutDialog(Context context, int themeResId) {
        super(context, themeResId);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0.6f;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // This class routes only the deny button to onCancel. Cancelling by touch or back press
        // does not pass through clickListener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    public void setListener(SignoutListener listener) {
        this.listener = listener;
    }

    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        denyButton = (Button) contentView.findViewById(R.id.deny);
        agreeButton = (Button) contentView.findViewById(R.id.agree);
        bindListeners();
    }

    private void bindListeners() {
        denyButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        try {
            // The isShowing check turns repeated show calls into no-ops instead of showing the
            // dialog again.
            if (!isShowing()) {
                super.show();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ignore) {

        } finally {

        }
    }

    public int getLayoutId() {
        return R.layout.layout_dialog_signout;
    }

    public interface SignoutListener {
        void onConfirm();

        void onCancel();
    }
}
