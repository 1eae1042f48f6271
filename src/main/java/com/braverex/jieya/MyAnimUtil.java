/*
 * Builds a looping scale pulse for any view; the caller starts it and has to cancel it, because it
 * never ends on its own.
 */
package com.braverex.jieya;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

public class MyAnimUtil {
    /** A pulse that grows the view by a tenth and back, repeating until cancelled. */
    public static ObjectAnimator scaleAnim(View view) {
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f));
        anim.setDuration(1000);
        // Each 1000 ms cycle goes from 1 to 1.1 and back to 1, so every repeat starts at normal
        // size and the loop shows no jump.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        return anim;
    }
}
