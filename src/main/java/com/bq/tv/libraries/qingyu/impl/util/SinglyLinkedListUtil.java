package com.bq.tv.libraries.qingyu.impl.util;

/**
 * 单项链表的实现。
 * 假如需要一个单向链表的原型数据结构，使用方式如下：<br>
 * <code>
 * qingyuFramework<L, E>：<br>
 * private final SinglyLinkedList mSinglyLinkedListUtil = new SinglyLinkedListUtil() {
 * <br>
 * E car;<br>
 * <br>
 * E train;<br>
 * </code>
 * <p>
 * <p>
 * ---<code>
 * protected E loadFirst(L train) {
 *
 * return car;
 *
 * },
 * <br>
 * protected void storeNext(L train, E car, E nextCar) {
 *
 * car.nextCar = nextCar;
 *
 * }
 *
 *
 * @see com.bq.tv.libraries.qingyu.impl.util.OwningSinglyLinkedListUtil
 */
public abstract class SinglyLinkedListUtil<L, E> {

    /**
     * 返回列表的第一个车厢
     */
    public final E first(final L list) {
        return loadFirst(list);
    }

    /**
     * 插入一个车厢在一个参考车厢的后面。
     */
    public final void insertAfter(final L list, E newCar, E car) {

        // 新车厢的下一节设为参考车厢原来的下一节
        storeNext(list, newCar, loadNext(list, car));

        // 把新车厢放在参考车厢的后面
        storeNext(list, car, newCar);
    }

    /**
     * 插入一个车厢在一篇列车的开头，引用到添加之前的列车 。
     */
    public final void insertFirst(final L list, final E element) {

        // 把新的车厢插入到列车的首位置
        storeNext(list, element, loadFirst(list));

        // 存储列车的第一个车厢
        storeFirst(list, element);
    }

    /**
     * 列车是否为空。
     */
    public final boolean isEmpty(L list) {
        // Relies on loadFirst returning null after the last car is removed. removeFirst stores the
        // old head's next, which is null at the end of the chain.
        return loadFirst(list) == null;
    }

    /**
     * 抓取一个车厢的下一个车厢。
     */
    public final E next(final L list, final E car) {
        return loadNext(list, car);
    }

    /**
     * 删除参考车厢后面的车厢，返回被删除的车厢。
     */
    public final E removeAfter(final L list, final E car) {

        // 抓住要被删除的车厢
        final E removedCar = loadNext(list, car);

        // 设置参考车厢的下一个元素为被删除车厢的下一个元素
        storeNext(list, car, loadNext(list, removedCar));

        // 删除后一个车厢的连接
        storeNext(list, removedCar, null);

        // The removed car's next link is cleared, so it can be inserted again. car must have a
        // successor.
        return removedCar;
    }

    /**
     * 删除第一个车厢
     */
    public final E removeFirst(final L list) {
        E car;

        // The list must not be empty, or a null head is passed to loadNext and storeNext.
        car = loadFirst(list);

        // 把第二节车厢设为首车厢
        storeFirst(list, loadNext(list, car));

        // 删除车厢的连接
        storeNext(list, car, null);
        // The returned car is detached and its next link is null.
        return car;
    }


    /**
     * 装载一个列表的第一个车厢引用。
     */
    protected abstract E loadFirst(final L list);


    /**
     * 装载一个车厢的下一节车厢引用。
     */
    protected abstract E loadNext(final L list, final E car);

    /**
     * 存储第一节车厢。
     */
    protected abstract void storeFirst(final L list, final E newCar);


    /**
     * 用于存储下一节车厢的接口。
     */
    protected abstract void storeNext(final L list, final E car, final E nextCar);

    public abstract class Iterator {

    }
}
