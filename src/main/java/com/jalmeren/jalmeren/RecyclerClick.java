/*
 * A single callback; each adapter defines the from codes its screen receives.
 */
package com.jalmeren.jalmeren;

/**
 * Tap callback from a RecyclerView adapter to its screen: which kind of tap (an adapter-defined
 * code), the row position and the row's item.
 */
public interface RecyclerClick {
    void onClicked(int from, int position, Object item);
}
