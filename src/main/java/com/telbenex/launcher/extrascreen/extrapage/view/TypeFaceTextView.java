/*
 * TextView that applies a typeface chosen by name, either from its XML attribute or in code,
 * resolving the name through TypefaceUtils.
 */
package com.telbenex.launcher.extrascreen.extrapage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.extrascreen.extrapage.utils.TypefaceUtils;

public class TypeFaceTextView extends TextView {

  private static int[] typefaceAttrs = {
      android.R.attr.typeface
  };

  public TypeFaceTextView(Context context) {
    this(context, null);
  }

  public TypeFaceTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TypeFaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.TypeFaceTextView);
    String typefaceName = typedArray.getString(0);
    // When the attribute is missing, the view keeps whatever typeface TextView set up.
    if (typefaceName != null) {
      setTypeface(typefaceName);
    }
    typedArray.recycle();
  }

  /**
   * Overloads TextView.setTypeface(Typeface) with a name form; a null name is ignored, and the
   * resolved font is passed on exactly as TypefaceUtils returns it.
   */
  public void setTypeface(String typeface) {
    if (typeface != null) {
      Typeface faceFont = TypefaceUtils.getTypeface(getContext(), typeface);
      setTypeface(faceFont);
    }
  }
}
