/*
 * Contract a picker list calls back through, once per chosen row, with that row's name, value and
 * position.
 */
package com.jalmeren.jalmeren.activities;

/**
 * Answer from a picker list to the screen that shows it: the shown name of the chosen row, its
 * value (a country, a plan id, ...) and its position in the list.
 */
public interface CountryInterface {
    void countryvalue(String name, String value, int position);
}
