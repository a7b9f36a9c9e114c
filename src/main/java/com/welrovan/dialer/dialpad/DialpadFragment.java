/*
 * Shows a twelve-key dial pad over a text field and forwards each edit of the typed number to the
 * host activity. The host must implement DialpadQueryListener, ListActionListener and
 * DialpadActionListener and be a DialerActivity, since these casts are made without checks. A
 * number can come from a tel: intent via prepare; if that runs before the view exists, it is
 * parked in pendingNumber and applied in onCreateView. The call, hide and add-contact buttons hand
 * the current text to the host or to AddContactDialogActivity, and setProgress slides the pad
 * vertically for the host's animation.
 */
package com.welrovan.dialer.dialpad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import com.welrovan.dialer.R;
import com.welrovan.dialer.activity.AddContactDialogActivity;
import com.welrovan.dialer.activity.DialerActivity;
import com.welrovan.dialer.list.ListActionListener;

/**
 * The dial pad of DialerActivity: digit keys, the typed number, call, delete, add-to-contacts and
 * hide. Each change of the number goes to the host's onQueryChanged; the call goes through the
 * host's showDialOptions, which asks for the phone permission first.
 */
public class DialpadFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    public interface DialpadQueryListener {
        void onQueryChanged(String query);
    }

    public interface DialpadActionListener {
        boolean onDialpadBack(boolean backToCall);

        void onTabChanged(int tab);
    }

    /**
     * One key per character, in this order, added to the grid one after another. Each key carries
     * its character as a Character tag, which onClick uses to tell keys from the other buttons.
     */
    private static final String KEYS = "123456789*0#";

    private EditText digits;
    private boolean animated;
    private String pendingNumber;

    /** ACTION_DIAL, the touch-dialer action, and ACTION_VIEW of a tel: URI ask for the dial pad. */
    public static boolean isDialIntent(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_DIAL.equals(action) || "com.android.phone.action.TOUCH_DIALER".equals(action)) {
            return true;
        }
        Uri data = intent.getData();
        return Intent.ACTION_VIEW.equals(action) && data != null && "tel".equals(data.getScheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialer_dialpad_fragment, container, false);
        digits = (EditText) view.findViewById(R.id.dialpad_digits);
        GridLayout keys = (GridLayout) view.findViewById(R.id.dialpad_keys);
        for (int i = 0; i < KEYS.length(); i++) {
            Button key = new Button(getActivity());
            key.setText(String.valueOf(KEYS.charAt(i)));
            key.setTag(KEYS.charAt(i));
            key.setOnClickListener(this);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // A column weight of 1 with zero width makes the keys share each row's width equally.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            params.width = 0;
            keys.addView(key, params);
        }
        View delete = view.findViewById(R.id.dialpad_delete_button);
        delete.setOnClickListener(this);
        delete.setOnLongClickListener(this);
        view.findViewById(R.id.dialpad_call_button).setOnClickListener(this);
        view.findViewById(R.id.dialpad_hide_button).setOnClickListener(this);
        view.findViewById(R.id.dialpad_add_contact_button).setOnClickListener(this);
        digits.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires for key presses, deletes and setText alike, so the host sees every change,
            // including an empty string after a reset.
            @Override
            public void afterTextChanged(Editable s) {
                ((DialpadQueryListener) getActivity()).onQueryChanged(s.toString());
            }
        });
        // The pendingNumber check skips the intent when prepare already stored a number before the
        // view existed.
        if (pendingNumber == null && isDialIntent(getActivity().getIntent())) {
            // A dial or view intent of a tel: number opens the pad with that number.
            prepare(true);
        }
        // The watcher is registered above first, so applying the parked number also reaches the
        // host's onQueryChanged.
        if (pendingNumber != null) {
            digits.setText(pendingNumber);
            pendingNumber = null;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the host to reveal the pad whenever the fragment starts visible or is shown again.
        if (!isHidden()) {
            ((DialerActivity) getActivity()).revealDialpad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ((DialerActivity) getActivity()).revealDialpad();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The number is read before the click is handled, so delete works on the text as it was.
        String number = getNumber();
        if (v.getTag() instanceof Character) {
            digits.append(v.getTag().toString());
        } else if (id == R.id.dialpad_delete_button) {
            if (number.length() > 0) {
                // Removes only the last character, so "5551" becomes "555"; an empty field is left
                // alone.
                digits.getText().delete(number.length() - 1, number.length());
            }
        } else if (id == R.id.dialpad_call_button) {
            // An empty field places no call; the host gets isSip false and initiation type 0.
            if (!TextUtils.isEmpty(number)) {
                ((ListActionListener) getActivity()).showDialOptions(number, false, 0);
            }
        } else if (id == R.id.dialpad_hide_button) {
            ((DialpadActionListener) getActivity()).onDialpadBack(false);
        } else if (id == R.id.dialpad_add_contact_button) {
            Intent intent = new Intent(getActivity(), AddContactDialogActivity.class);
            // The number may be empty here.
            intent.putExtra("EXTRA_ADD_NUMBER", number);
            startActivity(intent);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Registered only on the delete button: a long press clears the whole number, and
        // returning true keeps the ordinary click from also deleting a character.
        resetState();
        return true;
    }

    public String getNumber() {
        // Returns an empty string before the view is created, so callers need no null check.
        return digits == null ? "" : digits.getText().toString();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean canAnimate() {
        return animated;
    }

    /** 0 shows the pad fully, 1 moves it down by its whole height. */
    public void setProgress(float progress) {
        View view = getView();
        if (view != null) {
            // For a height of 800 px, progress 0.5 moves the pad down 400 px; before the view
            // exists or after it is gone, nothing happens.
            view.setTranslationY(progress * view.getHeight());
        }
    }

    public void resetState() {
        if (digits != null) {
            digits.getText().clear();
        }
    }

    /** With fromIntent, fills the pad with the number of the host's tel: intent. */
    public void prepare(boolean fromIntent) {
        // A call with fromIntent false, or an intent without a tel: URI, changes nothing.
        Uri data = fromIntent ? getHostIntentData() : null;
        if (data == null || !"tel".equals(data.getScheme())) {
            return;
        }
        // Keypad letters become digits and separators stay, so tel:1-800-FLOWERS yields
        // 1-800-3569377.
        String number = PhoneNumberUtils.convertKeypadLettersToDigits(data.getSchemeSpecificPart());
        pendingNumber = number;
        // Without a view yet, the number waits in pendingNumber for onCreateView; with one, it is
        // shown at once and the parked copy is dropped.
        if (digits != null) {
            digits.setText(number);
            pendingNumber = null;
        }
    }

    private Uri getHostIntentData() {
        // Null once the fragment is detached from its activity.
        return getActivity() == null ? null : getActivity().getIntent().getData();
    }
}
