/*
 * Declares a listener interface that has no methods.
 */
package com.bq.tv.card;

public interface OnCardSelectListener {
}
