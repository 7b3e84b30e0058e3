/*
 * Checks that MyTextView and TypefaceEditText take an optional font path, from the fontPath
 * attribute or from setTypeface(String), and look up a typeface from assets only when that path is
 * non-empty. A plain Activity hosts the views, so MainActivity's launch prompts do not run here.
 * No font asset exists, so a lookup is detected by the RuntimeException it throws and not by a
 * loaded typeface.
 */
package com.jalroro.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.innovapp.calculator.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MyTextView and TypefaceEditText read their font path from the TypefaceEditText styleable.
 */
@RunWith(RobolectricTestRunner.class)
public class FontViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutFontPathTheDefaultTypefaceStays() {
        // The views in activity_main carry no font path, so fontPath stays null and each view's
        // typeface equals that of a newly made view of the same class.
        activity.setContentView(R.layout.activity_main);
        MyTextView key = activity.findViewById(R.id.iv_1);
        TypefaceEditText input = activity.findViewById(R.id.edit_input);
        assertNull(key.fontPath);
        assertNull(input.fontPath);
        assertEquals(new MyTextView(activity).getTypeface(), key.getTypeface());
        assertEquals(new TypefaceEditText(activity).getTypeface(), input.getTypeface());
    }

    @Test
    public void fontPathAttributeGoesToTheAssetLookup() {
        // The app ships no font, so a given path fails in createFromAsset; without one nothing is
        // looked up (see above).
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fontPath, "fonts/absent.ttf").build();
        assertThrows(RuntimeException.class, () -> new MyTextView(activity, attrs));
        assertThrows(RuntimeException.class, () -> new TypefaceEditText(activity, attrs));
    }

    @Test
    public void setTypefaceIgnoresAnEmptyOrNullPath() {
        MyTextView key = new MyTextView(activity);
        TypefaceEditText input = new TypefaceEditText(activity);
        key.setTypeface(Typeface.MONOSPACE);
        input.setTypeface(Typeface.MONOSPACE);
        // An empty path and a null path are both skipped: fontPath stays null and the view keeps
        // the very MONOSPACE instance set before.
        for (String path : new String[] {"", null}) {
            key.setTypeface(path);
            input.setTypeface(path);
        }
        assertNull(key.fontPath);
        assertNull(input.fontPath);
        assertSame(Typeface.MONOSPACE, key.getTypeface());
        assertSame(Typeface.MONOSPACE, input.getTypeface());

        // A non-empty path does reach the asset lookup, which fails because no such font exists.
        assertThrows(RuntimeException.class, () -> key.setTypeface("fonts/absent.ttf"));
        assertThrows(RuntimeException.class, () -> input.setTypeface("fonts/absent.ttf"));
    }
}
