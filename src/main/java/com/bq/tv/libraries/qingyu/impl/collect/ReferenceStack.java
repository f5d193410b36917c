/*
 * Saves and restores one reference held by the subclass: push stores topItem() in a fixed array
 * and pop hands the latest one back through setTopItem.
 */
package com.bq.tv.libraries.qingyu.impl.collect;

public abstract class ReferenceStack<T> {
   private final T[] array;
   private int size;

   public ReferenceStack(int maxSize) {
      assert maxSize >= 0;

      @SuppressWarnings("unchecked")
      T[] newArray = (T[]) new Object[maxSize];
      array = newArray;
      size = 0;
   }

   public final void pop() {
      assert size > 0;
      --size;
      setTopItem(array[size]);
      // Clears the freed slot so the stack keeps no stale reference.
      array[size] = null;
   }

   public final void push() {
      assert size < array.length;
      array[size] = topItem();
      ++size;
   }

   protected abstract void setTopItem(T item);
   protected abstract T topItem();
}
