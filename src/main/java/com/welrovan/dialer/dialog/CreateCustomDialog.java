/*
 * Asks for a single name in an EditText and passes the trimmed text to a NameInputListener when
 * submit is pressed. Instances come only from the static create methods, which use an empty
 * prefill by default. Cancel closes the dialog with no callback. Submit calls the listener first
 * and then dismisses.
 */
package com.welrovan.dialer.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.util.ActivityStarter;

public class CreateCustomDialog extends SmartDialog {

    public interface NameInputListener {
        void onSubmit(String name);
    }

    private NameInputListener listener;

    private CreateCustomDialog(Context ctx, String prefillName, NameInputListener l) {
        super(ctx);
        listener = l;
        setupView(prefillName);
    }

    public static CreateCustomDialog create(Context ctx, NameInputListener listener) {
        return create(ctx, listener, "");
    }

    public static CreateCustomDialog create(Context ctx, NameInputListener listener, String prefillName) {
        return new CreateCustomDialog(ctx, prefillName, listener);
    }


    private void setupView(String prefillName) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialer_create_custom_dialog, null);
        setContentView(view);
        final EditText et = (EditText) view.findViewById(R.id.dialog_edit_name);
        et.setText(prefillName);
        // The cursor goes after the prefilled text, so typing adds to it.
        et.setSelection(et.length());
        // The keyboard request is queued on the view with a 300 ms delay, because the constructor
        // runs before show() and the field is not yet on screen.
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityStarter.showSoftKeyboard(et);
            }
        }, 300);

        View cancelButton = view.findViewById(R.id.cancel);
        View submitButton = view.findViewById(R.id.connect);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCustomDialog.this.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces arrives as an empty string, and
                // the listener decides how to handle it.
                listener.onSubmit(et.getText().toString().trim());
                CreateCustomDialog.this.dismiss();
            }
        });
    }

    @Override
    public FrameLayout.LayoutParams createLayoutParams() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The dialog takes the screen width times widthRatio and the full parent height, so 720 px
        // at 0.9 gives 648.
        width *= widthRatio;
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
