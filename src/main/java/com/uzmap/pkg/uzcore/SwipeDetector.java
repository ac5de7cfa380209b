/*
 * Classifies a touch stream into a tap or a four-way fling and reports it through onTap or
 * onFling. onTouchEvent must see every event of a gesture in order. It follows the average
 * position of the active pointers and keeps a tap possible until that focus passes the touch slop
 * or a second finger lands. On release it either checks the tap timeout or measures velocity.
 */
package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class SwipeDetector {

    /**
     * 用于记录开始滑动时的坐标
     */
    private float downX;
    private float downY;
    /**
     * 记录手指最近一次的坐标。
     */
    private float lastX;

    /**
     * 记录手指最近一次的坐标。
     */
    private float lastY;

    private boolean tracking;
    /**
     * The slop is kept squared so the distance can be compared without a square root.
     */
    private int touchSlopSquared;
    /**
     * 用于计算手指滑动的速度。
     */
    private VelocityTracker velocityTracker;

    /**
     * 计算滑动速度时使用的除数
     */
    private float velocityScale;

    public SwipeDetector(int touchSlop, float velocityScale) {
        this.velocityScale = velocityScale;
        touchSlopSquared = touchSlop * touchSlop;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // A lifting secondary pointer is left out of the average and the divisor drops by one.
        // With fingers at x 100 and 300 and the second lifting, the focus x is 100, not 200.
        int pointerUp =
                (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ? 1
                :
                0;
        int skipIndex = pointerUp != 0 ? event.getActionIndex() : -1;
        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final int div = pointerUp != 0 ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = focusX;
            lastX = focusX;
            downY = focusY;
            lastY = focusY;
            tracking = true;
            break;
        case MotionEvent.ACTION_MOVE:
            final float dx = lastX - focusX;
            final float dy = lastY - focusY;
            // While a tap is still possible, distance is measured from the down point. With slop 8
            // (squared 64), a move of 6 by 6 gives 72 and ends tap tracking.
            if(tracking) {
                final int deltaX = (int)(focusX - downX);
                final int deltaY = (int)(focusY - downY);
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance > touchSlopSquared) {
                    lastX = focusX;
                    lastY = focusY;
                    tracking = false;
                }
            } else if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                lastX = focusX;
                lastY = focusY;
            }
            break;
        // A second finger re-bases the down point on the new focus and rules out a tap for the
        // rest of the gesture, since tracking is set true again only on ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_DOWN:
            downX = focusX;
            lastX = focusX;
            downY = focusY;
            lastY = focusY;
            cancelTap();
            break;
        case MotionEvent.ACTION_POINTER_UP:
            downX = focusX;
            lastX = focusX;
            downY = focusY;
            lastY = focusY;
            break;
        case MotionEvent.ACTION_UP:
            if (tracking) {
                handleTap(event);
            } else {
                handleFling();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            handleFling();
            break;
        }
        // Always returns false, so the event is never reported as consumed.
        return false;
    }

    private void cancelTap() {
        tracking = false;
    }

    private void handleTap(MotionEvent e) {
        int tapTimeout = ViewConfiguration.getTapTimeout();
        long dt = e.getEventTime() - e.getDownTime();
        if (dt <= tapTimeout) {
          onTap();
        }
    }

    /**
     * Velocity is in pixels per second, divided by velocityScale, and fires only above 1000 on the
     * strictly dominant axis. For example, x 2400 and y 300 with scale 2 give 1200 and 150, so
     * onFling(17).
     */
    private void handleFling() {
        final VelocityTracker velocityTracker = this.velocityTracker;
        velocityTracker.computeCurrentVelocity(1000);
        int velocityX = (int) (velocityTracker.getXVelocity() / velocityScale);
        int velocityY = (int) (velocityTracker.getYVelocity() / velocityScale);
        // 回收VelocityTracker对象
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
        int absVY = velocityY < 0 ? -velocityY : velocityY;
        int absVX = velocityX < 0 ? -velocityX : velocityX;
        // fling direction codes: 17 right, 16 left, 19 down, 18 up
        if (velocityX > 1000 && absVX > absVY) {
            onFling(17);
        } else if (velocityX < -1000 && absVX > absVY) {
            onFling(16);
        } else if (velocityY > 1000 && absVY > absVX) {
            onFling(19);
        } else if (velocityY < -1000 && absVY > absVX) {
            onFling(18);
        }
    }

    abstract void onFling(int dir);
    abstract void onTap();
}
