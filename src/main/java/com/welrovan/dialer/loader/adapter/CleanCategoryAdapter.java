/*
 * Binds each category row to its title, its count and an icon chosen from the item's type and the
 * theme's font color style, and passes row taps to one optional listener. The row layout is fixed
 * in the constructor, and the theme manager also supplies each row's background selector.
 */
package com.welrovan.dialer.loader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.welrovan.dialer.R;
import com.welrovan.dialer.loader.model.CleanCategoryItem;
import com.welrovan.dialer.theme.DialerThemeManager;

public class CleanCategoryAdapter extends BaseLoaderAdapter<CleanCategoryItem> {
    private OnCategoryClickListener categoryClickListener;
    public CleanCategoryAdapter(Context context) {
        super(context, R.layout.dialer_item_contact_clean);
    }

    /**
     * The click listener captures this bind's position and item, so a tap reports the values from
     * the row's latest bind. With no listener set, taps do nothing.
     */
    @Override
    public void bindViewHolder(ItemViewHolder holder, CleanCategoryItem item, final int position) {
        String title = item.title;
        holder.setText(R.id.txt_title, title);
        holder.setText(R.id.contact_count, String.valueOf(item.getCount()));
        setCategoryIcon((ImageView) holder.findView(R.id.icon_image), item);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    categoryClickListener.onCategoryClick(position, item);
                }
            }
        });
    }

    @Override
    public void applyItemBackground(ItemViewHolder holder) {
        final Drawable selector = DialerThemeManager.getInstance().getListItemSelector();
        holder.getItemView().setBackgroundDrawable(selector);
    }

    private void setCategoryIcon(ImageView image, CleanCategoryItem item) {
        // Any non-zero font color style picks the light icon variants; style 0 picks the regular
        // ones.
        boolean isLightFont = DialerThemeManager.getInstance().getFontColorStyle() != 0;
        // Types 1 and 4 have their own icons. Type 2 and every value not listed here share one
        // icon pair, so an unknown type still shows an image.
        switch (item.type) {
            case 2 : {
                if (isLightFont) {
                    image.setImageResource(R.drawable.dialer_ic_no_contact_light);
                } else {
                    image.setImageResource(R.drawable.dialer_ic_no_contact);
                }
                break;
            }
            case 1 : {
                if (isLightFont) {
                    image.setImageResource(R.drawable.dialer_ic_no_phone_light);
                } else {
                    image.setImageResource(R.drawable.dialer_ic_no_phone);
                }
                break;
            }
            case 4 : {
                if (isLightFont) {
                    image.setImageResource(R.drawable.dialer_ic_all_contact_light);
                } else {
                    image.setImageResource(R.drawable.dialer_ic_all_contact);
                }
                break;
            }
            default: {
                if (isLightFont) {
                    image.setImageResource(R.drawable.dialer_ic_no_contact_light);
                } else {
                    image.setImageResource(R.drawable.dialer_ic_no_contact);
                }
                break;
            }
        }
    }

    /**
     * Replaces any previous listener; passing null makes row taps do nothing.
     */
    public void setCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int position, CleanCategoryItem item);
    }
}
