/*
 * Handles a Cortana contact request passed as the "cortana" extra. When the request holds multiple
 * phone numbers, a plain-text listing of each contact and its numbers is shown. Otherwise the
 * first contact's primary number is dialed directly and the activity closes. The extra is read
 * once in onCreate, but the display or dial work runs in onResume, so it repeats whenever the
 * activity resumes.
 */
package com.telbenex.thirdsdk.cortana.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.CortanaRequest;
import com.telbenex.thirdsdk.cortana.contacts.model.PhoneNumber;

import java.util.List;

public class ResultActivity extends CustomFragmentActivity {

    private TextView resultView;
    private ScrollView resultScroll;
    CortanaRequest cortanaResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        Intent intent = getIntent();
        // Null when the extra is absent; onResume then shows nothing.
        cortanaResult = (CortanaRequest) intent.getSerializableExtra("cortana");
    }

    private void bindViews() {
        resultScroll = findView(R.id.result_scroll);
        resultView = findView(R.id.result_view);
    }

    @Override
    protected int getBackgroundViewId() {
        return R.id.rootLayout;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringBuffer sb = new StringBuffer();
        if (cortanaResult != null) {
            if (cortanaResult.hasMultiplePhoneNumbers()) {
                List<Contacter> contactors = cortanaResult.contacts;
                int i, j;
                i = 0;
                // Indices start at 0, so the first contact is labelled 0 and its numbers 0, 1 and
                // so on. Each contact line is followed by one line per number.
                for (int count = cortanaResult.getContactCount(); i < count; i++) {
                    Contacter contactor = contactors.get(i);
                    sb.append("\n联系人" + i + ":" + contactor.displayName + "\n");
                    List<PhoneNumber> nums = contactor.phoneNumbers;
                    j = contactor.getPhoneNumberCount();
                    for (int k = 0; k < j; k++) {
                        PhoneNumber num = nums.get(k);
                        sb.append("电话" + k + ":" + num.number + "\n");
                    }
                }
                resultView.setText(sb.toString());
            } else {
                Contacter contactor = cortanaResult.getFirstContact();
                PhoneNumber num = contactor.getPrimaryPhoneNumber();
                // With no primary number, a message naming the contact is shown instead of
                // dialing, and the activity stays open.
                if(null == num) {
                    resultView.setText("没有" + contactor.displayName + "的联系电话:");
                } else {
                    String number = num.number;
                    // ACTION_CALL starts the call without the dialer's confirmation step and needs
                    // the call permission. A failure to start is only printed, and the activity
                    // finishes either way.
                    Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    try {
                        startActivity(intent2);
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                    finish();
                }
            }
        }
    }
}
