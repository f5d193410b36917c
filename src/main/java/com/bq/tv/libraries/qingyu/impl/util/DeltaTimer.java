/*
 * Measures elapsed running time in seconds and leaves out the spans between stop and the next
 * start. start moves the reference forward by the paused span, stop records when the pause began,
 * and timeDelta reports the time since the reference and then moves the reference to now.
 */
package com.bq.tv.libraries.qingyu.impl.util;

import android.os.SystemClock;

import com.google.common.base.Preconditions;

/**
 * 测量Delta Time的工具类型。
 */
public class DeltaTimer {

    /**
     * 上一次start或stop的时戳
     */
    private long startStopTimeMillis;
    /**
     * 计算Delta用的参考时戳
     */
    private long referenceTimeMillis;

    /**
     * 是否在运转
     */
    private boolean isRunning;

    /**
     * 启动Timer，如果Timer已经启动，一样可以启动。
     */
    public final void start() {
        if (isRunning) {
            // Already running: there is no paused time to leave out, so the reference stays.
            return;
        }
        isRunning = true;

        // 计算新的参考时间，保证上一次stop到这次start之间的时间不计入delta
        long now = SystemClock.elapsedRealtime();

        // Example: with reference 1000, stopped at 5000 and restarted at 8000, the reference
        // becomes 1000 + 8000 - 5000 = 4000, so timeDelta at 9000 returns 5.0: 4 s before the stop
        // plus 1 s since.
        referenceTimeMillis = referenceTimeMillis + now - startStopTimeMillis;

        startStopTimeMillis = now;
    }

    /**
     * 暂停Timer，这个方法必须在start方法调用之后被调用，否则抛异常
     */
    public final void stop() {
        Preconditions.checkState(isRunning);

        isRunning = false;

        startStopTimeMillis = SystemClock.elapsedRealtime();
    }

    /**
     * 获取距离参考时间经过了多少秒，并且在结果不为负时把参考时间重置为当前时间。<br>
     * 注意：没有防护Timer是否已经处于了开始状态。
     */
    public final float timeDelta() {
        long timeSinceBoot = SystemClock.elapsedRealtime();
        float delta = (timeSinceBoot - referenceTimeMillis) / 1000f;
        if (delta >= 0f) {
            referenceTimeMillis = timeSinceBoot;
        }
        return delta;
    }
}
