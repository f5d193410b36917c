/*
 * Creates a Qingyu in onCreate through the overridable createQingyu and, unless
 * shouldSetQingyuContentView returns false, uses its view as the content view.
 */
package com.bq.tv.libraries.qingyu;

import android.app.Activity;
import android.os.Bundle;

public class QingyuActivity extends Activity {
    private Qingyu qingyu;

    protected Qingyu createQingyu() {
        return new Qingyu(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    protected final Qingyu Qingyu() {
        return this.qingyu;
    }

    /**
     * Dereferences qingyu, so calling it before onCreate throws NullPointerException.
     */
    protected final QingyuContext QingyuContext() {
        return this.qingyu.context();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.qingyu = createQingyu();
        if (shouldSetQingyuContentView()) {
            setContentView(this.qingyu.view());
        }
    }

    protected boolean shouldSetQingyuContentView() {
        return true;
    }
}
