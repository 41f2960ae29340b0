package com.daldatia.utils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps at most a fixed number of items: adding past the limit drops the oldest items
 * (those at the front). Used for the room's chat history.
 */
public class FixedLengthArrayList<E> extends ArrayList<E> {

    /** Limit used by the no-argument constructor. */
    public static final int DEFAULT_MAX_LENGTH = 300;

    private final int maxLength;

    public FixedLengthArrayList() {
        this(DEFAULT_MAX_LENGTH);
    }

    public FixedLengthArrayList(int maxLength) {
        super();
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        trim();
        return added;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        trim();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean added = super.addAll(c);
        trim();
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        boolean added = super.addAll(index, c);
        trim();
        return added;
    }

    private void trim() {
        if (maxLength > 0 && size() > maxLength) {
            removeRange(0, size() - maxLength);
        }
    }
}
