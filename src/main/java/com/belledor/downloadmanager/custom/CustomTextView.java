/*
 * Text view whose typeface comes from a custom fontFace attribute. The two constructors that
 * receive an AttributeSet read that attribute and load the matching font asset; the context-only
 * constructor keeps the default typeface.
 */
package com.belledor.downloadmanager.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belledor.downloadmanager.R;

public class CustomTextView extends AppCompatTextView {

    /**
     * These four codes are compared with the fontFace integer; 3, and any value outside 1 to 4,
     * load the regular font.
     */
    private static final int open_sans_bold = 1;

    private static final int open_sans_semi_bold = 2;

    private static final int open_sans_regular = 3;

    private static final int open_sans_light = 4;

    public CustomTextView(Context context) {

        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        applyFont(context, attrs);

    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        applyFont(context, attrs);

    }

    private void applyFont(Context context, AttributeSet attrs) {

        // The TypedArray must be recycled after use; the finally block does this even when loading
        // a font fails.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FontFaceStyle);

        try {

            // When the attribute is absent, the default 0 reaches the regular-font fallback.
            switch (styledAttrs.getInt(R.styleable.FontFaceStyle_fontFace, 0)) {

                case open_sans_bold: {

                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSansBold.ttf"));

                    break;
                }

                case open_sans_semi_bold: {

                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSansSemiBold.ttf"));

                    break;
                }

                case open_sans_regular: {

                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                    break;
                }

                case open_sans_light: {

                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf"));

                    break;
                }

                default: {

                    setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));

                    break;
                }
            }

        } catch (Exception e) {

            // If a font cannot be loaded, the error is only printed and the view keeps its
            // previous typeface.
            e.printStackTrace();

        } finally {

            // Runs on every path, including after the catch.
            styledAttrs.recycle();
        }

    }
}
