/*
 * Declares only a constructor; all its behavior comes from GLElementWithChildren.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

public class GLStackElement extends GLElementWithChildren {
    public GLStackElement(GLQingyuContext glQingyuContext) {
        super(glQingyuContext);
    }
}
