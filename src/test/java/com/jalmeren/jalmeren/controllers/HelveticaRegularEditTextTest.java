/*
 * Checks that the edit text gets a typeface other than the default one, accepts an e-mail address
 * as typed, and leaves its text unchanged when an append carries a disallowed character.
 */
package com.jalmeren.jalmeren.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelveticaRegularEditTextTest {
    @Test
    public void getsTheAssetTypefaceAndDropsInputWithADisallowedCharacter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelveticaRegularEditText edit = new HelveticaRegularEditText(activity, Robolectric.buildAttributeSet().build());
        assertNotNull(edit.getTypeface());
        assertNotSame(Typeface.DEFAULT, edit.getTypeface());

        edit.setText("john.doe@mail.com");
        assertEquals("john.doe@mail.com", edit.getText().toString());
        // The whole append is dropped, not just the "<", so the text equals the address again.
        edit.getText().append("<b>");
        assertEquals("john.doe@mail.com", edit.getText().toString());
    }
}
