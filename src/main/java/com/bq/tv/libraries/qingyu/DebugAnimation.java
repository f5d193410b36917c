/*
 * An Animation defined by two floats, kept as given and passed in the same order to the
 * GLDebugAnimation it creates on the context's GL side.
 */
package com.bq.tv.libraries.qingyu;

import com.bq.tv.libraries.qingyu.impl.gl.GLAnimation;
import com.bq.tv.libraries.qingyu.impl.gl.GLDebugAnimation;

public class DebugAnimation extends Animation {
    private final float first;
    private final float second;

    public DebugAnimation(QingyuContext qingyuContext, float first, float second) {
        super(qingyuContext);
        this.first = first;
        this.second = second;
    }

    final GLAnimation createGLAnimation() {
        return new GLDebugAnimation(this.context.glContext(), this.first, this.second);
    }
}
