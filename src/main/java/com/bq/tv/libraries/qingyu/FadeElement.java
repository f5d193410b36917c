/*
 * Shows one element under an AlphaElement whose alpha is animated by a Transition with duration
 * 1.0. init builds that wrapper and must run before setElement, which would otherwise dereference
 * a null mAlpha. setElement places the element under the wrapper and sets alpha to 1.0.
 */
package com.bq.tv.libraries.qingyu;

public class FadeElement extends CustomElement {

    private Runnable mAction;
    private AlphaElement mAlpha;
    private Element mNewElement;
    private Transition mTransition;

    /**
     * super(element) first attaches the element as custom child; init then sets the alpha wrapper
     * as custom child, and setElement places the element under it.
     */
    public FadeElement(Element element) {
        super(element);
        init();
        setElement(element);
    }

    public FadeElement(QingyuContext context) {
        super(context);
        init();
    }

    private void init() {
        mTransition = new Transition(context()) {
            @Override
            protected void onFinish() {
                if (mNewElement != null) {
                    if (mAction != null) {
                        mAction.run();
                        mAction = null;
                    }
                    mAlpha.setChild(mNewElement);
                    mAlpha.setAlpha(1.0f);
                    mAction = null;
                }
            }
        };
        mTransition.setDuration(1.0f);
        mAlpha = new AlphaElement(context());
        // Alpha starts at 0.0, with the Transition attached as its animation before the wrapper
        // becomes the custom child.
        mAlpha.setAlpha(0.0f);
        mAlpha.setAlphaAnimation(mTransition);
        setCustomChild(mAlpha);
    }

    public void setElement(Element element) {
        mAlpha.setChild(element);
        mAlpha.setAlpha(1.0f);
    }
}
