/*
 * Turns a JSON request from the "result_action" extra into a phone-call flow. The JSON is parsed
 * into a CortanaRequest holding contacts and their numbers. If hasMultiplePhoneNumbers is false,
 * the first contact's primary number is dialled through the live CortanaActivity once call
 * permission is granted. Otherwise a contact list or a number picker opens. A failed parse or a
 * missing primary number opens the picker with no data. Each launched screen or dialled call logs
 * a "launcher_cortana_call" event with the value 1, 2 or 3.
 */
package com.telbenex.thirdsdk.cortana.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cmcm.launcher.utils.ActionDispatcher;
import com.cmcm.launcher.utils.LauncherLogs.Logger2;
import com.telbenex.thirdsdk.cortana.contacts.model.Contacter;
import com.telbenex.thirdsdk.cortana.contacts.model.CortanaRequest;
import com.telbenex.thirdsdk.cortana.contacts.model.PhoneNumber;
import com.telbenex.thirdsdk.cortana.ui.CortanaActivity;
import com.telbenex.thirdsdk.cortana.ui.MultiContacterResultActivity;
import com.telbenex.thirdsdk.cortana.ui.MultiPhoneNumActivity;
import com.telbenex.thirdsdk.cortana.util.CortanaCaller;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * cortana 协议打电话服务
 */
public class CortanaCallService extends BaseCortanaService<CortanaRequest>{
    /**
     * Tag for the debug logs written while parsing.
     */
    final String logTag = "IPXSTDDDZJJFPHXIXADXI";

    @Override
    protected CortanaRequest createData() {
        return createRequest();
    }

    @Override
    protected void handleResult(CortanaRequest request, String action) {
        showResult(request,action);
    }

    public CortanaCallService() {
        super("Tel");
    }

    public CortanaCallService(String name) {
        super(name);
    }

    /**
     * The service is driven by started intents, so binding is refused.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected CortanaRequest createRequest() {
        return new CortanaRequest();
    }


    /**
     * Any exception from parsing or from launching the result falls back to showResult with null,
     * which opens the picker without data. A null action skips parsing, and the request goes to
     * showResult as createRequest built it.
     */
    protected void showResult(CortanaRequest data, String action) {
        try {
            if (action != null) {
                Logger2.d(logTag,"resultData:" + action);
                parseResult(data,action);
            }
            showResult(data);
        } catch (Exception e) {
            showResult((CortanaRequest)null);
        }

    }

    /***调起打电话界面*/
    private void showResult(final CortanaRequest request) {
        if (request != null) {
            if (!request.hasMultiplePhoneNumbers()) {
                // Looked up before the number check. When a number exists but there is no live,
                // unfinished activity, nothing is opened or dialled.
                final CortanaActivity activity = CortanaActivity.getLiveInstance();

                if (request.getFirstContact().getPrimaryPhoneNumber() == null) {
                    showResult((CortanaRequest) null);
                } else if (activity != null && !activity.isFinishing()) {
                    // This runs on the service's worker thread; the request goes to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.requestPermission(new ActionDispatcher.PermissionCallback() {
                                @Override
                                public void onPermissionResult(int action, boolean isSupport, ActionDispatcher.PermissionState result) {
                                    // Bit 0x10 marks the call-permission result and matches the 16
                                    // passed to requestPermission below: an action of 16 or 17
                                    // passes the check, while 32 does not.
                                    boolean financing = (action & 0x10) == 16;
                                    if (financing) {
                                        if (isSupport) {
                                            CortanaCaller.call(CortanaCallService.this, request.getFirstContact().getPrimaryPhoneNumber().number);
                                            CortanaHelper.logEvent(false, "launcher_cortana_call", "value", "1");
                                        } else {
                                            // Permission was refused, so the activity returns to
                                            // its ready state instead of dialling.
                                            activity.resetToReady();
                                        }
                                    }
                                }
                            }, 16, ActionDispatcher.CALL_PERMISSION);
                        }
                    });
                }
            } else {
                Intent dataIntent;
                // Several contacts go to the contact list with the whole request; a single contact
                // with several numbers goes to the number picker with just that contact.
                if (request.getContactCount() > 1) {
                    CortanaHelper.logEvent(false, "launcher_cortana_call", "value", "2");
                    dataIntent = MultiContacterResultActivity.createIntent(this, request);
                } else {
                    CortanaHelper.logEvent(false, "launcher_cortana_call", "value", "1");
                    dataIntent = MultiPhoneNumActivity.createIntent(this, request.getFirstContact());
                }
                // Required because startActivity is called from a Service context, which has no
                // task of its own.
                dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dataIntent);
            }
        } else{
            // No usable request: the picker opens with null, and the event records value 3.
            Intent intent = MultiPhoneNumActivity.createIntent(this, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            CortanaHelper.logEvent(false, "launcher_cortana_call", "value", "3");
        }
    }

    /***json解析*/
    private void parseResult(CortanaRequest data, String action) throws JSONException {
        // Throws JSONException when the string is not a JSON object; showResult catches it.
        JSONObject root = new JSONObject(action);
        data.queryText = JsonUtils.getString(root,"queryText");
        data.uri = JsonUtils.getString(root,"uri");
        data.version = JsonUtils.getString(root,"version");
        // Appends to the request's existing contact list rather than replacing it.
        parseContacts(data.contacts, root);
    }

    private void parseContacts(List<Contacter> contacts, JSONObject root) throws JSONException {
        // When JsonUtils returns null for "contacts", no contacts are added and parsing still
        // succeeds.
        JSONArray jsonArray = JsonUtils.getJSONArray(root, "contacts");
        if(jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an element is not an object, which abandons the parse of
                // the whole request.
                contacts.add(parseContact(jsonArray.getJSONObject(i)));
            }
        }
    }

    private Contacter parseContact(JSONObject jsonObject) throws JSONException {
        Contacter contacter = new Contacter();
        contacter.displayName = JsonUtils.getString(jsonObject,"displayName");
        contacter.nickName = JsonUtils.getString(jsonObject,"nickName");
        JSONArray numberArray = JsonUtils.getJSONArray(jsonObject, "phoneNumbers");
        if (numberArray != null) {
            int length = numberArray.length();
            Logger2.d(logTag,"length:" + length);
            for (int i = 0; i < length; i++) {
                addPhoneNumber(numberArray.getJSONObject(i),contacter);
            }
        }
        return contacter;
    }

    /**
     * Numbers are appended in array order, so the contact's list mirrors the JSON order.
     */
    private void addPhoneNumber(JSONObject jsonObject, Contacter contacter) throws JSONException {
        PhoneNumber phoneNumber = parsePhoneNumber(jsonObject);
        contacter.phoneNumbers.add(phoneNumber);
    }

    /**
     * Each field goes through JsonUtils.getString, so the handling of a missing key depends on
     * that helper.
     */
    private PhoneNumber parsePhoneNumber(JSONObject jsonObject) throws JSONException {
        PhoneNumber phoneNumber = new PhoneNumber();
        phoneNumber.name = JsonUtils.getString(jsonObject,"name");
        phoneNumber.number = JsonUtils.getString(jsonObject,"number");
        phoneNumber.type = JsonUtils.getString(jsonObject,"type");
        return phoneNumber;
    }



}
