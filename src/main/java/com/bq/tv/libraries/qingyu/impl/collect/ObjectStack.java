/*
 * Saves and restores the state of one mutable top object by copying it into preallocated items, so
 * push and pop allocate nothing.
 */
package com.bq.tv.libraries.qingyu.impl.collect;

public abstract class ObjectStack<T> {

   private final T[] array;

   private int size;

   private final T top;

   public ObjectStack(int maxSize, T top) {
      assert maxSize >= 0;
      assert top != null;

      this.top = top;

      @SuppressWarnings("unchecked")
      T[] newArray = (T[]) new Object[maxSize];
      array = newArray;

      // newItem runs inside this constructor, before subclass field initializers, so it must not
      // depend on subclass fields.
      for (int index = 0; index < maxSize; ++index) {
         array[index] = newItem();
      }
   }

   protected abstract void copyItem(T source, T dest);

   protected abstract T newItem();

   public final void pop() {
      assert size > 0;
      --size;
      copyItem(array[size], top);
   }

   public final void push() {
      assert size < array.length;
      copyItem(top, array[size]);
      ++size;
   }
}
