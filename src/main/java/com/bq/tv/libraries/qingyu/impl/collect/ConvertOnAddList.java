package com.bq.tv.libraries.qingyu.impl.collect;

import java.util.AbstractList;

/**
 * A {@link java.util.List} implementation that converts from one type to another
 * as you call {@link #add(Object)}.
 *
 * @param <F>
 *            the "from" type that can be added.
 * @param <T>
 *            the "to" type that is actually wrapped within this list.
 */
public abstract class ConvertOnAddList<F, T> extends AbstractList<F> {}
