/*
 * Extends the platform GestureDetector to report one-finger drags and two-finger scaling and
 * rotation through MyGestureListener callbacks. Every event is still passed to the base class, so
 * taps and flings keep working. onTouchEvent runs a small state machine over mCanTranslate,
 * mCanScale and mCanRotate. The first finger arms translation, and a second finger switches to
 * scaling. Rotation is armed once the finger pair turns more than mRotateTrigger degrees from
 * where it started, and up or cancel clears everything. The mIsMoved, mIsScaled and mIsRotated
 * flags record what happened in the current gesture and can be read through the getters until the
 * gesture ends.
 */
package com.quatetra.common.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 双指手势监听
 */
public class DoubleFingerGestureDetector extends GestureDetector {
    /**
     * The same object given to the base class, kept with its own type so the extra callbacks can
     * be called.
     */
    private final MyGestureListener mListener;
    /**
     * Paging touch slop: how far a single finger must travel before drags are reported.
     */
    private final int mTouchSlop;
    /**
     * Degrees the two-finger vector must turn from its starting direction before rotation is
     * reported.
     */
    private float mRotateTrigger = 15;
    private boolean mCanTranslate;
    private boolean mIsMoved;
    private float mLastDistance;
    /**
     * Raw screen coordinates of the last point a drag was measured from, so the deltas do not
     * depend on where the view itself sits.
     */
    private final PointF mLastSinglePoint = new PointF();
    /**
     * Midpoint of the two fingers when the second one went down; it is the pivot for every scale
     * and rotate callback and is not updated while moving.
     */
    private final PointF mLastCenterPoint = new PointF();
    /**
     * Finger-pair vector when the second finger went down. It is the reference for arming
     * rotation, while mLastVector is the reference for each reported step.
     */
    private final PointF mInitVector = new PointF();
    private final PointF mLastVector = new PointF();
    private final PointF mNewVector = new PointF();
    private boolean mCanScale;
    private boolean mCanRotate;
    private boolean mIsRotated;
    private boolean mIsScaled;

    public DoubleFingerGestureDetector(Context context, MyGestureListener myGestureListener) {
        super(context, myGestureListener);
        mListener = myGestureListener;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledPagingTouchSlop();
    }

    /**
     * Angle from startVector to endVector, taken as the difference of their atan2 angles and wrapped
     * into -180..180, e.g. (1,0) to (0,1) gives 90.
     */
    private float calcDeltaDegree(PointF startVector, PointF endVector) {
        float startRad = (float) Math.atan2(startVector.y, startVector.x);
        float endRad = (float) Math.atan2(endVector.y, endVector.x);
        float rad = endRad - startRad;
        if (rad > Math.PI) {
            rad -= (float) (2 * Math.PI);
        } else if (rad < -Math.PI) {
            rad += (float) (2 * Math.PI);
        }
        return ((float) Math.toDegrees(rad));
    }

    private void fingerCenter(MotionEvent event, PointF outCenter) {
        // Uses pointer indices 0 and 1, so with three or more fingers only the first two count.
        float centerX = (event.getX(0) + event.getX(1)) / 2;
        float centerY = (event.getY(0) + event.getY(1)) / 2;
        outCenter.set(centerX, centerY);
    }

    private float fingerDistance(MotionEvent event) {
        float xDelta = event.getX(0) - event.getX(1);
        float yDelta = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
    }

    private void fingerVector(MotionEvent event, PointF outVector) {
        float xLen = event.getX(0) - event.getX(1);
        float yLen = event.getY(0) - event.getY(1);
        outVector.set(xLen, yLen);
    }

    public float getCenterX() {
        return mLastCenterPoint.x;
    }

    public float getCenterY() {
        return mLastCenterPoint.y;
    }

    public boolean isMoved() {
        return mIsMoved;
    }

    public boolean isRotated() {
        return mIsRotated;
    }

    public boolean isScaled() {
        return mIsScaled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base detector sees each event first, so standard gestures still reach the listener.
        // Its result is ignored and true is returned, so the rest of the gesture keeps arriving.
        super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onPointerDown(1);
                this.mIsRotated = false;
                this.mIsScaled = false;
                this.mIsMoved = false;
                mLastSinglePoint.set(ev.getRawX(), ev.getRawY());
                mCanTranslate = true;
                mCanScale = false;
                mCanRotate = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pair ends scaling and rotation, and dragging does not
                // resume with the remaining finger.
                if (ev.getPointerCount() >= 2) {
                    mCanRotate = false;
                    mCanScale = false;
                    mCanTranslate = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether anything moved before the flags are cleared for the next
                // gesture.
                mListener.onActionUp(mIsMoved);
                mCanRotate = false;
                mCanScale = false;
                mCanTranslate = false;
                this.mIsRotated = false;
                this.mIsScaled = false;
                this.mIsMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCanTranslate) {
                    float xDelta = ev.getRawX() - mLastSinglePoint.x;
                    float yDelta = ev.getRawY() - mLastSinglePoint.y;
                    // Nothing is reported until the slop is crossed, and crossing it only sets the
                    // baseline. Example: with a slop of 16, moves to 10 and then 20 px report
                    // nothing, and a later move to 25 px reports 5.
                    if (mIsMoved) {
                        mListener.onTranslate(xDelta, yDelta);
                        mLastSinglePoint.set(ev.getRawX(), ev.getRawY());
                    } else if (Math.abs(xDelta) > mTouchSlop || Math.abs(yDelta) > mTouchSlop) {
                        mIsMoved = true;
                        mLastSinglePoint.set(ev.getRawX(), ev.getRawY());
                    }
                }
                if (mCanScale) {
                    float newDistance = fingerDistance(ev);
                    // Scale is relative to the previous move; for example, a distance of 200 and
                    // then 220 gives 1.1, so listeners multiply each step into their current
                    // scale.
                    float deltaScale = newDistance / mLastDistance;
                    mListener.onScale(deltaScale, mLastCenterPoint.x, mLastCenterPoint.y);
                    fingerVector(ev, mNewVector);
                    // Until rotation is armed, the turn is measured from the starting vector and
                    // the move that arms it reports nothing. After that, each move reports only
                    // the turn since the last move.
                    if (!this.mCanRotate) {
                        float deltaDegree = calcDeltaDegree(mInitVector, mNewVector);
                        mCanRotate = Math.abs(deltaDegree) > mRotateTrigger;
                    } else {
                        float deltaDegree = calcDeltaDegree(mLastVector, mNewVector);
                        mListener.onRotate(deltaDegree, mLastCenterPoint.x, mLastCenterPoint.y);
                        mIsRotated = true;
                    }
                    mLastDistance = newDistance;
                    mLastVector.set(mNewVector.x, mNewVector.y);
                    mIsScaled = true;
                    // Scaling counts as movement, so onActionMoved fires and onActionUp reports a
                    // moved gesture.
                    this.mIsMoved = true;
                }
                if (mIsMoved) {
                    mListener.onActionMoved();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Called with the new pointer count, for example 2 when the second finger lands.
                mListener.onPointerDown(ev.getPointerCount());
                if (ev.getPointerCount() >= 2) {
                    mCanTranslate = false;
                    mCanScale = true;
                    fingerCenter(ev, mLastCenterPoint);
                    fingerVector(ev, mLastVector);
                    // Both vectors start equal, so the first rotation check measures the turn from
                    // this moment.
                    fingerVector(ev, mInitVector);
                    mLastDistance = fingerDistance(ev);
                }
                break;
        }
        return true;
    }

    /**
     * Degrees compared with the absolute turn, so the trigger applies in both directions.
     */
    public void setRotateTrigger(float rotateTrigger) {
        this.mRotateTrigger = rotateTrigger;
    }

    /**
     * Extends SimpleOnGestureListener so subclasses may also override the standard gesture
     * callbacks; each added method does nothing by default.
     */
    public abstract static class MyGestureListener extends SimpleOnGestureListener {
        public void onPointerDown(int numPointer) {
        }

        public void onActionMoved() {
        }

        public void onActionUp(boolean hasMoved) {
        }

        public void onTranslate(float xDelta, float yDelta) {
        }

        public void onScale(float scale, float pivotX, float pivotY) {
        }

        public void onRotate(float degreeDelta, float pivotX, float pivotY) {
        }
    }
}
