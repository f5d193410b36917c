/*
 * Saves and restores one boolean held by the subclass: push stores top() in a fixed-size array and
 * pop hands the latest saved value back through setTop.
 */
package com.bq.tv.libraries.qingyu.impl.collect;

public abstract class BooleanStack {
   private final boolean[] array;
   private int size;

   public BooleanStack(int maxSize) {
      assert maxSize >= 0;

      array = new boolean[maxSize];
      size = 0;
   }

   public final void pop() {
      assert size > 0;
      --size;
      setTop(array[size]);
   }

   public final void push() {
      assert size < array.length;
      array[size] = top();
      ++size;
   }

   protected abstract void setTop(boolean value);
   protected abstract boolean top();
}
