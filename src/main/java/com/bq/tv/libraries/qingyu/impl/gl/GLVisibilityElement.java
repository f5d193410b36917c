/*
 * Draws its children only while visibility is VISIBLE; any other value skips the whole subtree for
 * that draw.
 */
package com.bq.tv.libraries.qingyu.impl.gl;

import com.bq.tv.libraries.qingyu.VisibilityElement;

/*
 * VisibilityElement mirror: draws its children only while visible.
 */
public class GLVisibilityElement extends GLElementWithChildren {

	public VisibilityElement.Visibility visibility = VisibilityElement.Visibility.VISIBLE;

	public GLVisibilityElement(GLQingyuContext engine) {
		super(engine);
	}

	@Override
	final void draw() {
		if (visibility == VisibilityElement.Visibility.VISIBLE) {
			drawChildren();
		}
	}

}
