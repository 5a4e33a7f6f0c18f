/*
 * Wraps libGDX's GestureDetector so a caller supplies only a four-method listener, and every fling
 * is reported to exactly one of its methods.
 */
package com.jalnetor.TapMePassMe;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Turns each fling into one of four directions: the larger velocity picks the axis and its sign
 * the direction. Screen y grows downward, so a negative y velocity is up.
 */
public class SimpleDirectionGestureDetector extends GestureDetector {
    /**
     * Callbacks get no velocities, only the chosen direction.
     */
    public interface DirectionListener {
        void onUp();

        void onRight();

        void onLeft();

        void onDown();
    }

    public SimpleDirectionGestureDetector(final DirectionListener directionListener) {
        super(new GestureAdapter() {
            @Override
            public boolean fling(float velocityX, float velocityY, int button) {
                // A tie between the axes falls to the vertical branch, so a fling with equal
                // speeds is reported as up or down.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        directionListener.onRight();
                    } else {
                        directionListener.onLeft();
                    }
                } else if (velocityY > 0) {
                    directionListener.onDown();
                } else {
                    directionListener.onUp();
                }
                // Returning true tells the detector the fling was handled.
                return true;
            }
        });
    }
}
