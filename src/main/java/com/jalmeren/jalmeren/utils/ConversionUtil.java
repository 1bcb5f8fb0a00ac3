/*
 * Computes an age in completed years from a birth date and the current clock.
 */
package com.jalmeren.jalmeren.utils;

import java.util.Calendar;
import java.util.Date;

public class ConversionUtil {

    /** Age in whole years on today's date of someone born on birthDate. */
    public int getAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Takes one year off until this year's birthday has passed: a birth on June 15 with today
        // June 10, twenty-four years later, gives 24 - 1 = 23. A February 29 birth counts only
        // from March 1 in non-leap years.
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
