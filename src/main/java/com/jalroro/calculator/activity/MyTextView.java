/*
 * A TextView that draws its text in a font loaded from the app's assets. The asset path comes from
 * the fontPath attribute of the TypefaceEditText styleable when the view is inflated from XML, or
 * from setTypeface(String) at runtime. The one-argument constructor reads no attributes, so such a
 * view keeps the default typeface until setTypeface(String) is called.
 */
package com.jalroro.calculator.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.innovapp.calculator.free.R;

public class MyTextView extends TextView{
    String fontPath = null ;
    Context context;

    public MyTextView(Context context) {
        super(context,null);
        this.context = context;
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadTypeface(attrs);
    }

    private void loadTypeface(AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.TypefaceEditText);
        fontPath = array.getString(R.styleable.TypefaceEditText_fontPath);
        array.recycle();
        // A missing or empty attribute leaves the inherited default typeface in place.
        if(!TextUtils.isEmpty(fontPath)){
            setTypeface(Typeface.createFromAsset(context.getAssets(),fontPath));
        }
    }

    /**
     * A null or empty path is ignored, so neither the stored fontPath nor the current typeface
     * changes.
     */
    public void setTypeface(String fontPath) {
        if(!TextUtils.isEmpty(fontPath)){
            this.fontPath = fontPath;
            setTypeface(Typeface.createFromAsset(context.getAssets(),fontPath));

        }
    }
}
