/*
 * A response flag held as a boxed Boolean, so a missing key gives null, not false.
 */
package com.jalmeren.jalmeren.newModel;

public class UserHasNewNotification {

    private Boolean newNotification;

    public Boolean getNewNotification() {
        return newNotification;
    }
}
