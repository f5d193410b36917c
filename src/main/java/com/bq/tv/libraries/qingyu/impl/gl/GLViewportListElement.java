package com.bq.tv.libraries.qingyu.impl.gl;

import com.bq.tv.libraries.qingyu.ViewportListElement;

/**
 * Draws only those child items whose bounds overlap the (animated) viewport.
 * A cursor item remembers where the last walk through the list stopped; the
 * walk direction depends on whether the viewport end moved backwards or
 * forwards since the last draw.
 */
public class GLViewportListElement extends GLElementWithChildren {

	public ViewportListElement.Orientation orientation = ViewportListElement.Orientation.VERTICAL;
	public int viewportStart;
	public int viewportEnd;
	public GLAnimation viewportStartAnimation;
	public GLAnimation viewportEndAnimation;
	public Item cursorItem;
	private float cursorEnd = 0f;

	public GLViewportListElement(GLQingyuContext engine) {
		super(engine);
	}

	@Override
	final void draw() {

		int visibleStart = GLAnimation.animatedIntValue(
				viewportStartAnimation, viewportStart);
		int visibleEnd = GLAnimation.animatedIntValue(
				viewportEndAnimation, viewportEnd);

		Item firstChild = (Item) this.firstChild;
		if (cursorItem == null) {
			if (firstChild == null) {
				// No drawing for us!
				return;
			} else {
				while (firstChild != null) {
					// The overlap test excludes the edges. An item spanning 100 to 200 is skipped
					// for a viewport from 200 to 500.
					if (visibleStart < firstChild.boundingEnd
							&& visibleEnd > firstChild.boundingStart) {
						firstChild.draw();
						// cursorEnd changes only when an item is drawn.
						cursorEnd = visibleEnd;
					}
					firstChild = (Item) firstChild.nextSibling;
					// The cursor follows the walk, so it ends up null once the last sibling is
					// passed.
					cursorItem = firstChild;
				}
			}
		} else {

			Item lastChild = cursorItem;
			// Only the viewport end picks the walk direction. If the end hasn't moved, nothing is
			// drawn, even when the start changed.
			float deltaViewportEnd = cursorEnd - visibleEnd;
			if (deltaViewportEnd > 0f) {
				// Viewport end moved backwards: walk towards the start
				while (lastChild != null) {
					if (visibleStart < lastChild.boundingEnd
							&& visibleEnd > lastChild.boundingStart) {
						lastChild.draw();
						cursorEnd = visibleEnd;
					}
					lastChild = (Item) lastChild.previousSibling;
					cursorItem = lastChild;
				}
			} else if (deltaViewportEnd < 0f) {
				// Viewport end moved forwards: walk towards the end
				while (lastChild != null) {
					if (visibleStart < lastChild.boundingEnd
							&& visibleEnd > lastChild.boundingStart) {
						lastChild.draw();
						cursorEnd = visibleEnd;
					}
					lastChild = (Item) lastChild.nextSibling;
					cursorItem = lastChild;
				}
			} else {
				// Viewport end unchanged since the last draw
				return;
			}
		}
	}

	public static class Item extends GLElementWithChildren {

		/**
		 * Extent of this item along the list, compared against the viewport.
		 */
		public int boundingStart;
		public int boundingEnd;

		public Item(GLQingyuContext engine) {
			super(engine);
		}

	}

}
