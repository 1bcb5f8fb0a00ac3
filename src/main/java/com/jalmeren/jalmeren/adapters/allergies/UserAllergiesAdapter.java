/*
 * Comparator used to sort resources by allergy name, ignoring case. Only UserAllergy entries have
 * a name; any other resource, and an allergy with a null name, counts as unnamed and sorts after
 * every named one.
 */
package com.jalmeren.jalmeren.adapters.allergies;

import br.com.rubythree.jalmeren.api.models.RestfulResource;
import br.com.rubythree.jalmeren.api.models.UserAllergy;

import java.util.Comparator;

/**
 * Orders the user's allergies by name, ignoring case; entries without a name go last.
 */
public class UserAllergiesAdapter implements Comparator<RestfulResource> {

    @Override
    public int compare(RestfulResource first, RestfulResource second) {
        String name1 = first instanceof UserAllergy ? ((UserAllergy) first).getAllergyName() : null;
        String name2 = second instanceof UserAllergy ? ((UserAllergy) second).getAllergyName() : null;
        // Two unnamed entries compare equal, so a stable sort such as Collections.sort keeps their
        // order.
        if (name1 == null && name2 == null) {
            return 0;
        }
        if (name1 == null) {
            return 1;
        }
        if (name2 == null) {
            return -1;
        }
        // "dust" before "Eggs": case is ignored, so letter order alone decides.
        return name1.compareToIgnoreCase(name2);
    }
}
