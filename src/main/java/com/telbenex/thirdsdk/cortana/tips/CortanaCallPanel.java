/*
 * Binds a call panel's views (a call button, a phone edit field and an avatar) and relays avatar
 * clicks, edit-field clicks and text changes to a CallListener, while switching the call button
 * between enabled and disabled styles. bind must run first: it looks up the views, wires the
 * listeners and leaves the button disabled. unbind only drops the listener, so later events are
 * ignored rather than delivered. placeCall asks the client from CortanaManager2 to open the
 * dialer, and getPhoneNumber reads the field's current text.
 */
package com.telbenex.thirdsdk.cortana.tips;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.client.CortanaClient;
import com.telbenex.thirdsdk.cortana.client.CortanaManager2;

public class CortanaCallPanel {

    private Button callButton;
    private EditText phoneEditText;
    private ImageView avatarView;
    private CallListener callback;

    public void bind(View view, CallListener callback){

        this.callback = callback;

        // The view must be non-null and contain the avatar and edit-field ids, because the
        // listener wiring below dereferences those fields without a check.
        if(view != null){
            callButton = view.findViewById(R.id.btn_cortana_call);
            avatarView = view.findViewById(R.id.avatar);

            phoneEditText = view.findViewById(R.id.et_phone);
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so a click after unbind reaches no
                // listener.
                if(CortanaCallPanel.this.callback != null){
                    CortanaCallPanel.this.callback.onAvatarClick();
                }
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including programmatic ones. Empty text calls
                // onPhoneNumberCleared and any other text calls onPhoneNumberEntered.
                if(TextUtils.isEmpty(s.toString())){
                    if (CortanaCallPanel.this.callback != null) {
                        CortanaCallPanel.this.callback.onPhoneNumberCleared();
                    }

                }else{
                    if (CortanaCallPanel.this.callback != null) {
                        CortanaCallPanel.this.callback.onPhoneNumberEntered();
                    }
                }
            }
        });

        phoneEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CortanaCallPanel.this.callback != null) {
                    CortanaCallPanel.this.callback.onPhoneEditClick();
                }
            }
        });

        // The button stays disabled until enableCallButton is called.
        disableCallButton();

    }

    // Enables the call button.
    public void enableCallButton(){
        // Both style methods do nothing when bind found no call button.
        if(callButton != null){
            // Clickability, background and text colour change together, so the button's look
            // matches whether it accepts taps.
            callButton.setClickable(true);
            callButton.setBackgroundResource(R.drawable.bg_cortana_call_enable);
            callButton.setTextColor(Color.parseColor("#1644b7"));
        }
    }



    // Disables the call button.
    public void disableCallButton(){
        if(callButton != null){
            callButton.setClickable(false);
            callButton.setBackgroundResource(R.drawable.bg_cortana_call_unable);
            callButton.setTextColor(Color.parseColor("#acb1be"));
        }
    }

    public void placeCall(Context context){
        CortanaClient client = CortanaManager2.getClient();
        // With no client available, no dialer opens and nothing is reported.
        if(client != null){
            client.openDialer(context);
        }
    }

    // Returns the phone number typed in the edit field.
    public  String getPhoneNumber() {
        // Gives an empty string before bind or when the field was not found, so callers never get
        // null.
        return phoneEditText != null? phoneEditText.getText().toString():"";
    }

    public void unbind(){
          // Views and their listeners stay attached; only the callback reference is cleared, and
          // every listener checks it before calling.
          callback = null;
    }

    public interface  CallListener{
        void onAvatarClick();
        void onPhoneEditClick();
        void onPhoneNumberEntered();
        void onPhoneNumberCleared();
    }

    public EditText getPhoneEditText() {
        return phoneEditText;
    }
}
