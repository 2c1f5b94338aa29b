/*
 * Cleans a raw list of ad positions once, in the constructor. After that the list holds only
 * distinct, non-null, non-negative values in ascending order.
 */
package com.veltetor.adhome.model.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ad slots a news feed asks for: the list positions where an ad row goes, ascending.
 */
public class NewsAdWrapper {
    private final List<Integer> positions = new ArrayList<>();

    /**
     * A null list leaves the positions empty. For example, [5, null, 2, 5, -1] keeps 5 and 2,
     * drops the rest, and sorts to [2, 5].
     */
    public NewsAdWrapper(List<Integer> newsAds) {
        if (newsAds != null) {
            for (Integer position : newsAds) {
                if (position != null && position >= 0 && !positions.contains(position)) {
                    positions.add(position);
                }
            }
            Collections.sort(positions);
        }
    }

    public List<Integer> getPositions() {
        // Returns the field itself, not a copy, so changes made by the caller show up in this
        // wrapper.
        return positions;
    }

    public boolean isEmpty() {
        return positions.isEmpty();
    }
}
