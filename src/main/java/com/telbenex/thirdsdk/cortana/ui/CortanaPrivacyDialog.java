/*
 * Modal privacy-consent dialog. The constructor dims the backdrop to 0.6, blocks cancelling by
 * back press or outside touch, inflates layout_dialog_cortana, and routes both buttons through one
 * click listener that forwards to the PrivacyListener as onAgree or onDeny. show attaches the
 * agree button to the Cortana client before displaying the dialog. show and dismiss act only when
 * the showing state would change, and they swallow exceptions.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;

public class CortanaPrivacyDialog extends CortanaBaseDialog {

    private View contentView = null;
    private Button denyButton;
    private Button agreeButton;
    private PrivacyListener listener;

    /**
     * Dispatches by view id. Clicks that happen before setListener is called are dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.agree) {
                if (listener != null) {
                    listener.onAgree();
                }
            } else if (id == R.id.deny) {
                if (listener != null) {
                    listener.onDeny();
                }
            }
        }
    };

    public CortanaPrivacyDialog(Context context) {
        this(context, R.style.cortanaDialogStyle);
    }

    public CortanaPrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0.6f;
        getWindow().setAttributes(attributes);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With both turned off, the dialog closes only through dismiss calls. The buttons
        // themselves do not dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    public void setListener(PrivacyListener listener) {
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
            if (!isShowing()) {
                // Runs before super.show. If getClient returns null, the exception is swallowed
                // and the dialog is not shown.
                CortanaManager2.getClient().attachView(agreeButton);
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
            // dismiss already catches its own exceptions, so this wrapper is a second guard around
            // the same call.
            dismiss();
        } catch (Exception ignore) {

        } finally {

        }
    }

    public int getLayoutId() {
        return R.layout.layout_dialog_cortana;
    }

    public interface PrivacyListener {
        void onAgree();

        void onDeny();
    }
}
