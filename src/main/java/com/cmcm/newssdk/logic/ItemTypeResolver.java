/*
 * Maps raw integer codes from article data onto display enums: how an item is shown, how it is
 * browsed, and which corner icon it gets. Each method compares the input against enum constant
 * codes in order and falls back to a default (Text, WebPage or Null) when nothing matches. The
 * show type depends first on the content type, then on SdkConfig2.enabled, which switches between
 * rules based on item type, browse mode and picture count and rules based only on the card style
 * code.
 */
package com.cmcm.newssdk.logic;

import com.cmcm.newssdk.config.SdkConfig2;
import com.cmcm.newssdk.entity.enums.ItemCornerIconType;
import com.cmcm.newssdk.entity.enums.ItemShowType;
import com.cmcm.newssdk.entity.enums.NewsBrowseMode;

import java.util.List;

public class ItemTypeResolver {
    private static final String TAG = ItemTypeResolver.class.getSimpleName();

    //
    // select item show type
    //
    public static ItemShowType resolveItemShowType(int itemType, int browseMode, int contentType, List<String> pictures, int cardStyle){
        try {
            // For video content, a non-null picture list picks the big or small variant by
            // browseMode, while a null list gives plain Video even when browseMode is 1.
            if (ItemShowType.Video.getTypeCode() == contentType){
                if (pictures != null){
                    if (1 == browseMode){
                        return ItemShowType.VideoBig;
                    } else {
                        return ItemShowType.VideoSmall;
                    }
                }
                return ItemShowType.Video;
            } else {
                // With the flag on, cardStyle is ignored; with it off, only cardStyle decides.
                if (SdkConfig2.enabled) {
                    if (ItemShowType.Text.getTypeCode() == itemType) {
                        return ItemShowType.Text;
                    } else if (1 == browseMode) {
                        return ItemShowType.OneBigPic;
                    } else {
                        if (pictures != null) {
                            // Exactly one picture gives SinglePic and three or more give MultiPic;
                            // a list of size 2 fails both tests and, like size 0 or a null list,
                            // returns Text.
                            if (1 == pictures.size()) {
                                return ItemShowType.SinglePic;
                            } else if (2 < pictures.size()) {
                                return ItemShowType.MultiPic;
                            }
                        }
                        return ItemShowType.Text;
                    }
                } else {
                    // card style codes
                    if (cardStyle == 0){
                        return ItemShowType.Text;
                    } else if (cardStyle == 100){
                        return ItemShowType.SinglePic;
                    } else if (cardStyle == 101){
                        return ItemShowType.OneBigPic;
                    } else if (cardStyle == 102){
                        return ItemShowType.MultiPic;
                    }
                    // Any other cardStyle, such as 103 or -1, falls back to Text.
                    return ItemShowType.Text;
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // Reached only after an exception, which is printed before Text is returned.
        return ItemShowType.Text;
    }

    //
    // select browse mode
    //
    public static NewsBrowseMode resolveBrowseMode(int mode) {
        if (NewsBrowseMode.NativePage.getModeCode() == mode) {
            return NewsBrowseMode.NativePage;
        }
        else if (NewsBrowseMode.WebPage.getModeCode() == mode) {
            return NewsBrowseMode.WebPage;
        }
        else if (NewsBrowseMode.NewsCardList.getModeCode() == mode) {
            return NewsBrowseMode.NewsCardList;
        }
        // Any unmatched mode code yields WebPage.
        return NewsBrowseMode.WebPage;
    }


    //
    // select corner icon type
    //
    public static ItemCornerIconType resolveCornerIconType(int cornerIcon){
        if (ItemCornerIconType.Null.getTypeCode() == cornerIcon) {
            return ItemCornerIconType.Null;
        }
        else if (ItemCornerIconType.Hot.getTypeCode() == cornerIcon) {
            return ItemCornerIconType.Hot;
        }
        else if (ItemCornerIconType.Recommend.getTypeCode() == cornerIcon) {
            return ItemCornerIconType.Recommend;
        }
        // An unknown corner icon code gives the same result as an explicit Null code.
        return ItemCornerIconType.Null;
    }

}
