package com.bravitix.washingtondctransitapp.controller.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's edit text. No font asset ships with the app, so it keeps the default typeface.
 */
public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
