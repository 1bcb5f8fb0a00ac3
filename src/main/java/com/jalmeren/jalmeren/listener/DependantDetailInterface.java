/*
 * Callbacks for a dependant row, each given that row's position in the list.
 */
package com.jalmeren.jalmeren.listener;

/** Row actions of the dependant list, reported to its screen by position. */
public interface DependantDetailInterface {
    void onClickDependant(int position);

    void onDeleteDependant(int position);
}
