package com.bridabex.subtemp.utilities;

import java.util.List;

public class CollectionUtils {

    /**
     * A test on one element of a collection.
     */
    public interface PredicateBlock {
        boolean callback(Object param);
    }

    /**
     * The first element, in list order, for which the predicate holds; null when none does.
     */
    public static Object findFirstWithPredicate(List<?> list, PredicateBlock predicate) {
        for (Object item : list) {
            if (predicate.callback(item)) {
                return item;
            }
        }
        return null;
    }
}
