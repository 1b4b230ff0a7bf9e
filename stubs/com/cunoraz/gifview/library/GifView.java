// Stand-in for the GIF view library: shows the image the layout gives it (android:src), and
// play() and pause() start and stop a pulsing animation in place of the GIF's frames.
package com.cunoraz.gifview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play() {
        Animation pulse = new AlphaAnimation(1f, 0.3f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    /**
     * The library's pause keeps the current frame; clearAnimation here restores full opacity.
     */
    public void pause() {
        clearAnimation();
    }
}
