package com.dallaren.apps.cricketworldcup;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in into swipes and double taps. A horizontal fling that is
 * long and fast enough calls onSwipe with SWIPE_LEFT or SWIPE_RIGHT.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public final static int SWIPE_LEFT = 3;
    public final static int SWIPE_RIGHT = 4;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private GestureDetector detector;
    private SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
        this.detector = new GestureDetector(context, this);
        this.listener = sgl;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // only a mostly horizontal move counts as a swipe
        if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())
                || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
            return false;
        }
        listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
