/*
 * Holds the views of one call-log row plus per-row fields that callers set before calling
 * updateCallButton and bindContactPhoto. The call button's tag carries a CallActionTag. Tapping it
 * builds an intent, asks the host activity for call permission and then starts the intent. Taps on
 * the row body go to the shared item listener, and long presses go to the LongClickCallback.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.ActionDispatcher;
import com.welrovan.dialer.ContactPhotoManager;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme.DialerThemeManager;
import com.welrovan.dialer.util.ActivityStarter;
import com.welrovan.dialer.util.ContactNameUtils;
import com.welrovan.dialer.util.PhoneNumberFormatter;
import com.welrovan.dialer.widget.PrimaryActionHelper;
import com.welrovan.dialer.widget.TintImageView;

public final class CallLogListItemViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    /**
     * Called on a long press of the primary action view.
     */
    interface LongClickCallback {
        void onLongClick2();
    }

    private final Context context;
    public final View itemRoot;
    public final ImageView photoView;
    public final View primaryActionView;
    public final PrimaryActionHelper primaryActionHelper;
    public final TintImageView actionButton;
    /**
     * Read once from the contact_photo_size dimension; only the photo-URI branch of
     * bindContactPhoto uses it.
     */
    private final int photoSize;
    private View.OnClickListener itemClickListener;
    private LongClickCallback longClickCallback;

    /** 要使用的电话号码 */
    public String number;

    /** 电话号码标签 */
    public String numberLabel;

    public int callType;

    /**
     * Used as the photo label when callInfo carries an empty name.
     */
    public String fallbackName;

    /** 此 ViewHolder 所代表的通话记录中的行的 ID */
    public long[] callIds;

    /** 通过号码获取到的相关联系人信息 */
    public AdListener2 callInfo;
    /** 目前使用的 sim 卡槽位 */
    public int simSlot;

    /**
     * Wires the action button to this holder, row clicks to the shared listener and long presses
     * to the callback. Theme colors are applied here only, not on rebind.
     */
    private CallLogListItemViewHolder(Context context, View.OnClickListener itemClickListener, View itemRoot, ImageView photoView, View primaryActionView, PrimaryActionHelper primaryActionHelper, TintImageView actionButton) {
        super(itemRoot);
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.itemRoot = itemRoot;
        this.photoView = photoView;
        this.primaryActionView = primaryActionView;
        this.primaryActionHelper = primaryActionHelper;
        this.actionButton = actionButton;
        photoSize = this.context.getResources().getDimensionPixelSize(R.dimen.contact_photo_size);

        actionButton.setOnClickListener(this);
        primaryActionView.setOnClickListener(this.itemClickListener);
        primaryActionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (null != longClickCallback) {
                    longClickCallback.onLongClick2();
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        applyThemeColors();
    }

    /**
     * Looks up the row's child views by id; the casts expect these layout ids to be an ImageView
     * and a TintImageView.
     */
    public static CallLogListItemViewHolder create(View view,
                                                   Context context,
                                                   View.OnClickListener itemClickListener) {

        return new CallLogListItemViewHolder(context,
                itemClickListener,
                view,
                (ImageView) view.findViewById(R.id.quick_contact_photo),
                view.findViewById(R.id.primary_action_view),
                PrimaryActionHelper.of(view),
                (TintImageView) view.findViewById(R.id.primary_action_button));
    }

    /**
     * 根据传进来的电话号码，是否可以拨打，来设置拨打按钮
     */
    public void updateCallButton() {
        if (ContactNameUtils.isDialable(number, simSlot)) {
            //设置拨打电话需要的参数
            actionButton.setTag(CallActionTag.of(number));
            actionButton.setImageResource(R.drawable.dialer_ic_call);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            //不可拨打时，隐藏按键
            actionButton.setTag(null);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies theme colors where necessary.
     */
    private void applyThemeColors() {
        int colorStyle = DialerThemeManager.getInstance().getFontColorStyle();
        switch (colorStyle) {
            case 0:
            case 3:
                actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_recent_actionbar_background_color));
                break;
            case 1:
                actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_call_log_primary_color));
                actionButton.setAlpha(0.6f);
                break;
            case 2:
                actionButton.setColorFilter(context.getResources().getColorStateList(R.color.dialer_white));
                actionButton.setAlpha(0.6f);
                break;
            default:
                break;
        }
    }

    public void bindContactPhoto() {
        // Needs callInfo set. Without a contact id but with a photo URI, the photo loads from the
        // URI at photoSize; otherwise it loads by contact id. Either way the listener gets the
        // name and the formatted number for its default image.
        final String primaryText = callInfo.phoneNumber != null ? PhoneNumberFormatter.formatNumber(callInfo.phoneNumber) : null;
        final String name = TextUtils.isEmpty(callInfo.name) ? fallbackName : callInfo.name;
        ContactPhotoManager.DefaultPhotoLoadListener photoLoadListener = new ContactPhotoManager.DefaultPhotoLoadListener(name, primaryText, 1, true);

        if (callInfo.contactId == 0 && callInfo.photoUri != null) {
            // 没有联系人 id 时，通过图片 uri 加载
            ContactPhotoManager.getInstance(context).loadPhoto(photoView, callInfo.photoUri, photoSize, false,
                    true, photoLoadListener);
        } else {
            ContactPhotoManager.getInstance(context).loadPhoto(
                    photoView,
                    callInfo.contactId,
                    false,
                    true,
                    photoLoadListener);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.primary_action_button && !TextUtils.isEmpty("")) {
            itemClickListener.onClick(primaryActionView);
        } else {
            // Reads the CallActionTag set by updateCallButton. The intent starts only if it is
            // non-null and the context is a BaseFragmentActivity, after call permission is granted
            // under code 16.
            final CallActionTag tag = (CallActionTag) v.getTag();
            if (tag != null) {
                final Intent intent = tag.createIntent(context);
                if (intent != null && context instanceof BaseFragmentActivity) {
                    ((BaseFragmentActivity) context).requestPermission(new ActionDispatcher.PermissionCallback() {
                        @Override
                        public void onPermissionResult(int requestCode, boolean granted, ActionDispatcher.PermissionState result) {
                            if (granted) {
                                // Set inside the callback just before launch, and followed by
                                // reporting action "5" through CallLogFragment.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ActivityStarter.startSafely(context, intent);
                                CallLogFragment.reportAction("5");
                            }
                        }
                    }, 16, ActionDispatcher.CALL_PERMISSION);
                }
            }
        }
    }

    /**
     * Replaces any earlier callback; a null callback makes long presses do nothing but still
     * consumes them.
     */
    public void setLongClickCallback(LongClickCallback callback) {
        this.longClickCallback = callback;
    }

}
