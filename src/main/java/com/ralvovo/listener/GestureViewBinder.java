package com.ralvovo.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Pinch to zoom and drag a view inside its container (e.g. the teacher's video in the live
 * screen). Touches on the container zoom the view between 1x and 4x and, once zoomed, move it.
 * With "full group" set, the view fills the container and is kept covering it while it moves.
 */
public class GestureViewBinder {

    /**
     * The zoom never goes above 4x, and setScale never lets it go below 1x.
     */
    private static final float MAX_SCALE = 4f;

    private final ViewGroup group;
    private final View target;
    private final ScaleGestureDetector scaleDetector;
    private boolean fullGroup;
    private float scale = 1f;
    private float lastX;
    private float lastY;
    /**
     * -1 means no finger is tracked; the next move picks one.
     */
    private int activePointer = -1;

    /**
     * Binds the gestures of group to target; null when either is missing.
     */
    public static GestureViewBinder bind(Activity activity, RelativeLayout group, View target) {
        // Callers must handle null when a view is not there.
        if (activity == null || group == null || target == null) {
            return null;
        }
        return new GestureViewBinder(activity, group, target);
    }

    private GestureViewBinder(Activity activity, ViewGroup group, View target) {
        this.group = group;
        this.target = target;
        scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors compound: at scale 2 a factor of 1.5 gives 3.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        // Replaces any touch listener already set on group.
        group.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onGroupTouch(event);
            }
        });
    }

    /**
     * With true the view is sized to fill the container, and moves only within it.
     */
    public void setFullGroup(boolean fullGroup) {
        this.fullGroup = fullGroup;
        if (fullGroup) {
            ViewGroup.LayoutParams params = target.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                target.setLayoutParams(params);
            }
        }
        // Run after the flag changes, because the allowed travel depends on it.
        clampTranslation();
    }

    /**
     * Back to normal size and place.
     */
    public void reset() {
        // fullGroup is left as it is.
        scale = 1f;
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0f);
        target.setTranslationY(0f);
    }

    private boolean onGroupTouch(MotionEvent event) {
        // The detector gets every event first, so isInProgress() below already reflects this one.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointer = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The drag goes on from the finger that stays.
                activePointer = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger drags, and only while no pinch is running.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    int index = event.findPointerIndex(activePointer);
                    // After a finger change the tracked id is gone. The drag restarts from the
                    // current point, so the view does not jump.
                    if (index < 0) {
                        activePointer = event.getPointerId(0);
                        index = 0;
                        lastX = event.getX(index);
                        lastY = event.getY(index);
                    }
                    float x = event.getX(index);
                    float y = event.getY(index);
                    // At 1x the view does not move, but lastX and lastY still follow the finger,
                    // so a later zoom starts dragging from the right place.
                    if (scale > 1f) {
                        target.setTranslationX(target.getTranslationX() + x - lastX);
                        target.setTranslationY(target.getTranslationY() + y - lastY);
                        clampTranslation();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointer = -1;
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the group get the later move and up events.
        return true;
    }

    private void setScale(float value) {
        // Example: 5 becomes 4, and 0.8 becomes 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, value));
        target.setScaleX(scale);
        target.setScaleY(scale);
        clampTranslation();
    }

    /**
     * Keeps the zoomed view from leaving the container (or, with full group, from showing the
     * container's background): the view, scaled about its centre, may move by at most its growth.
     */
    private void clampTranslation() {
        // Example: a view 400 wide at scale 2 may move 200 each way, (800 - 400) / 2. At 1x the
        // limit is 0, so the view is put back in place.
        float maxX = Math.max(0f, (target.getWidth() * scale - (fullGroup ? group.getWidth() : target.getWidth())) / 2f);
        float maxY = Math.max(0f, (target.getHeight() * scale - (fullGroup ? group.getHeight() : target.getHeight())) / 2f);
        // Runs after every drag and every scale change, so the translation is never outside these
        // limits.
        target.setTranslationX(Math.max(-maxX, Math.min(maxX, target.getTranslationX())));
        target.setTranslationY(Math.max(-maxY, Math.min(maxY, target.getTranslationY())));
    }
}
