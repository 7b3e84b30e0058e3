package com.jalroro.calculator;

import com.innovapp.calculator.free.R;

/**
 * The styleables that the font views read, as R holds them.
 */
public final class StyleableRefs {

    public static final class Styleable {
        public static final int[] TypefaceEditText = R.styleable.TypefaceEditText;
    }
}
