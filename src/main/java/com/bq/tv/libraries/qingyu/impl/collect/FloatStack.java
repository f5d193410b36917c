/*
 * Declares an abstract class that has no members of its own.
 */
package com.bq.tv.libraries.qingyu.impl.collect;

public abstract class FloatStack {}
