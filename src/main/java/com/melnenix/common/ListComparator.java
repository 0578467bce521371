/*
 * Compares arbitrary objects by calling a named public getter through reflection on every
 * comparison.
 */
package com.melnenix.common;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Sorts objects in ascending order of what a no-argument getter returns (Comparable values,
 * nulls first), e.g. new ListComparator("getCreatTime").
 */
public class ListComparator implements Comparator<Object> {

    private final String mGetterName;

    public ListComparator(String getterName) {
        mGetterName = getterName;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public int compare(Object lhs, Object rhs) {
        Comparable a = value(lhs);
        Comparable b = value(rhs);
        if (a == null || b == null) {
            // Nulls come first whether the item or its getter's result is null: comparing null
            // with "b" gives -1, and two nulls give 0.
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    @SuppressWarnings("rawtypes")
    private Comparable value(Object item) {
        if (item == null) {
            return null;
        }
        try {
            // getMethod finds public methods only, inherited ones included; a missing getter or a
            // non-Comparable result ends the whole sort with IllegalArgumentException.
            Method getter = item.getClass().getMethod(mGetterName);
            return (Comparable) getter.invoke(item);
        } catch (Exception e) {
            throw new IllegalArgumentException(mGetterName + " on " + item.getClass(), e);
        }
    }
}
