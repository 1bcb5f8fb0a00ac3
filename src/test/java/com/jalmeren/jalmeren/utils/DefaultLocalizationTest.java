/*
 * Checks that the default localization map gives the default text for known keys and null for an
 * unknown key.
 */
package com.jalmeren.jalmeren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DefaultLocalizationTest {
    @Test
    public void givesTheDefaultTextForAKeyAndNoneForAnUnknownOne() {
        assertEquals("Join Now", DefaultLocalization.getDefaultValue().get("kJoinNow"));
        // The leading space belongs to the stored value.
        assertEquals(" My Appointments", DefaultLocalization.getDefaultValue().get("kTitleAppointments"));
        assertNull(DefaultLocalization.getDefaultValue().get("kNoSuchKey"));
    }
}
