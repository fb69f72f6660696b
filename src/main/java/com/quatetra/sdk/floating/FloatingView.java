/*
 * Shows a draggable floating icon with a small red dot that docks half-hidden against an edge of
 * its parent. Every touch goes to the gesture detector: drags move the view through
 * positionCallback.moveTo, which keeps it inside the parent, and a release or fling animates it
 * onto the edge chosen by EdgeUtils with TYPE_SYSTEM_MESSAGE. When that move ends, dockToEdge
 * waits, then slides the view half its width past the edge, rotating it for top and bottom, while
 * fadeAnimator moves the red dot to the visible half. The three animator fields are shared state:
 * onDown cancels all of them and restores the view before a new gesture.
 */
package com.quatetra.sdk.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatetra.common.util.DoubleFingerGestureDetector;
import com.quatetra.common.util.ResourceUtils;

public class FloatingView extends FrameLayout {

    /**
     * Hooks through which the gesture code reads and moves the view, in the view's x and y within
     * its parent. The implementation can be replaced through setViewPropertyListener.
     */
    public interface PositionCallback {

        /**
         * 将浮动按钮回到当前位置
         */
        void snapToCurrent();

        /**
         * 将浮动按钮移动到x,y位置(相对于父控件的坐标)，超出父控件范围时会被限制在范围内
         */
        void moveTo(float top_x, float top_y);

        /**
         * 靠边动画正常结束(未被取消)后调用，方便子类处理位置矫正相关逻辑。
         */
        void onReleased();

        /**
         * 返回父控件的尺寸
         *
         * @return (width, height)
         */
        float[] getBounds();

        /**
         * 返回控件在父控件中的坐标位置
         *
         * @return (top_x, top_y)
         */
        float[] getPosition();
    }

    /**
     * Pixel sizes of the icon and red dot, read from dimension resources; computeDotPosition
     * treats the icon as a viewSize square.
     */
    public final int viewSize;
    public final int dotSize;
    public final ImageView redDot;

    public FloatingView(final Context context) {
        super(context);

        final int unit_size = ResourceUtils.getDimen(context, "qy2_dp_60");
        viewSize = Math.round(context.getResources().getDimension(unit_size));
        final int dot_size = ResourceUtils.getDimen(context, "qy2_dp_10");
        dotSize = Math.round(context.getResources().getDimension(dot_size));
        // 浮标图标
        ImageView userView = new ImageView(context);
        LayoutParams userViewParams = new LayoutParams(viewSize, viewSize);
        userView.setLayoutParams(userViewParams);
        userView.setImageResource(ResourceUtils.getMipmap(context, "qy2_ic_floating_view"));
        this.addView(userView);
        // 红点
        redDot = new ImageView(context);
        LayoutParams redDotParams = new LayoutParams(dotSize, dotSize);
        redDot.setLayoutParams(redDotParams);
        redDot.setImageResource(ResourceUtils.getMipmap(context, "qy2_ic_red_dot"));
        redDot.setElevation(16f);
        redDot.setTranslationZ(2f);
        this.addView(redDot);
        // 设置红点的初始位置
        float[] position = computeDotPosition(0);
        redDot.setX(position[0]);
        redDot.setY(position[1]);
        // 3秒后靠边停靠
        this.post(new Runnable() {
            @Override
            public void run() {
                dockToEdge(3000);
            }
        });
    }

    /**
     * 手指抬起或轻扫后的移动动画
     */
    public ValueAnimator moveAnimator;

    /**
     * 靠边收起动画(平移与旋转)
     */
    public ViewPropertyAnimator edgeAnimator;

    /**
     * 红点动效耗时1秒: 0-0.5淡出；0.5-1.0移动到新位置后淡入
     */
    public ValueAnimator fadeAnimator;

    //手势处理
    public final DoubleFingerGestureDetector gestureDetector =
        new DoubleFingerGestureDetector(getContext(),
            new DoubleFingerGestureDetector.MyGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                    // Returning false reports the fling as unhandled and starts no trajectory.
                    if (!flingEnabled) {
                        return false;
                    }
                    float[] pos = positionCallback.getPosition();
                    float x = pos[0];
                    float y = pos[1];
                    float[] bounds = positionCallback.getBounds();
                    float[] region_params = new float[]{getWidth(), getHeight()};
                    // Projected landing point is the position plus velocity times 0.125 s (500 ms
                    // scaled by 1/4). For example, a 2000 px/s horizontal fling aims 250 px
                    // further right.
                    float[] endPos = new float[]{
                        x + velocityX * 500f * 0.001f / 4f,
                        y + velocityY * 500f * 0.001f / 4f
                    };
                    FlingTrajectory trajectory = new FlingTrajectory(
                        EdgeUtils.TYPE_SYSTEM_MESSAGE, bounds, region_params, pos, endPos);
                    // The trajectory is itself the animator. Its animated value is a float
                    // fraction that getPoint turns into a parent-relative point, and moveTo clamps
                    // each point inside the parent.
                    moveAnimator = trajectory;
                    moveAnimator.setDuration(1000);
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (Float) animation.getAnimatedValue();
                            float[] pos = trajectory.getPoint(fraction);
                            float x = pos[0];
                            float y = pos[1];
                            positionCallback.moveTo(x, y);
                        }
                    });
                    moveAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Runs whether the fling ends or is cancelled by onDown, so docking is
                            // scheduled in both cases.
                            dockToEdge(2000);
                        }
                    });
                    moveAnimator.start();
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // 如果moveAnimator运行中, 则停住
                    if (moveAnimator != null && moveAnimator.isRunning()) {
                        moveAnimator.cancel();
                    }
                    // 如果edgeAnimator运行中, 则停住
                    if (edgeAnimator != null) {
                        edgeAnimator.cancel();
                        fadeAnimator.cancel();
                    }
                    // getX includes the dock translation, so moveTo's clamping pulls a half-hidden
                    // view back inside. A view docked left at x = -30 returns to x = 0, and the
                    // rotation is then reset.
                    positionCallback.snapToCurrent();
                    setRotation(0f);
                    // 红点回到初始位置并完全显示
                    float[] position = computeDotPosition(0);
                    redDot.setX(position[0]);
                    redDot.setY(position[1]);
                    redDot.setAlpha(1.0f);
                    return super.onDown(e);
                }

                @Override
                public void onActionUp(boolean fling) {
                    float[] regionParams = new float[]{getWidth(), getHeight()};
                    final float[] start = positionCallback.getPosition();
                    final float[] target = EdgeUtils.clampToRegion(EdgeUtils.TYPE_SYSTEM_MESSAGE,
                        positionCallback.getBounds(), regionParams, start[0], start[1]);
                    if (!fling) {
                        // Without a fling, dist is the gap between the current position and its
                        // edge target, not the drag length. Under 2 px the view already sits on
                        // its edge, so the release is reported as a click and docking is
                        // rescheduled.
                        double dist = Math.sqrt(Math.pow(target[0] - start[0], 2)
                            + Math.pow(target[1] - start[1], 2));
                        if (dist < 2) {
                            performClick();
                            dockToEdge(2000);
                            return;
                        }
                    } else {
                        // A fling trajectory already in flight keeps control of the view; its own
                        // end listener docks it.
                        if (moveAnimator != null && moveAnimator.isRunning()) {
                            return;
                        }
                    }
                    // Straight-line move from start to target over 1 s, slowing toward the end. At
                    // fraction 0.5 the view is midway between them.
                    moveAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    moveAnimator.setDuration(1000);
                    moveAnimator.setInterpolator(new DecelerateInterpolator());
                    moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (Float) animation.getAnimatedValue();
                            float x = start[0] + (target[0] - start[0]) * fraction;
                            float y = start[1] + (target[1] - start[1]) * fraction;
                            positionCallback.moveTo(x, y);
                        }
                    });
                    moveAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Also runs when onDown cancels this move, which is why onDown cancels
                            // the edge animators afterwards.
                            dockToEdge(2000);
                        }
                    });
                    moveAnimator.start();
                }

                @Override
                public void onTranslate(float tx, float ty) {
                    // Dragging cancels any dock rotation. tx and ty are deltas added to the
                    // current position, and moveTo keeps the result inside the parent.
                    setRotation(0f);
                    float[] pos = positionCallback.getPosition();
                    float x = pos[0];
                    float y = pos[1];
                    x += tx;
                    y += ty;
                    positionCallback.moveTo(x, y);
                }

            });
    //动画监听器
    public final AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
        // One flag shared by every dock animation, because dockToEdge reuses this listener.
        // onAnimationStart clears it, and a cancel sets it before the framework delivers
        // onAnimationEnd, so onReleased runs only after a slide that was not cancelled.
        boolean cancelled;

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (cancelled) {
                return;
            }
            positionCallback.onReleased();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
        }
    };

    public PositionCallback positionCallback = new PositionCallback() {

        // Reused on every call, so callers get the same array each time, overwritten by the next
        // getPosition or getBounds.
        private final float[] position = new float[2];
        private final float[] bounds = new float[2];

        @Override
        public float[] getBounds() {
            // With no parent, the previous size is returned unchanged, or 0x0 before any parent
            // was seen.
            if (getParent() != null) {
                ViewGroup parent = (ViewGroup) getParent();
                bounds[0] = parent.getWidth();
                bounds[1] = parent.getHeight();
            }
            return bounds;
        }

        @Override
        public float[] getPosition() {
            position[0] = getX();
            position[1] = getY();
            return position;
        }

        @Override
        public void snapToCurrent() {
            moveTo(getX(), getY());
        }

        @Override
        public void moveTo(float x, float y) {
            float[] bounds = getBounds();

            // Clamps each axis to [0, bounds minus view size]. For example, with bounds width 400
            // and view width 60, x 380 becomes 340.
            if (x < 0) {
                x = 0;
            } else if (x > bounds[0] - getWidth()) {
                x = bounds[0] - getWidth();
            }

            if (y < 0) {
                y = 0;
            } else if (y > bounds[1] - getHeight()) {
                y = bounds[1] - getHeight();
            }
            setX(x);
            setY(y);
        }

        @Override
        public void onReleased() {
            // 默认不做处理
        }
    };

    public boolean flingEnabled = true;

    /**
     * 延迟dockTime后靠边收起；红点动效耗时1秒: 0-0.5淡出；0.5-1.0移动到新位置后淡入
     */
    public final void dockToEdge(long dockTime) {
        // Replaces any earlier docking. fadeAnimator is always created alongside edgeAnimator
        // below, so it is non-null here.
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
            fadeAnimator.cancel();
        }
        // animate() returns the view's property animator, so each call reconfigures it. The By
        // translations are relative to the current offset.
        edgeAnimator = animate().setDuration(1000);
        // The region is taken from the current position, using the same scheme onActionUp used to
        // pick the edge.
        int region = getRegion();

        float[] position;

        switch (region) {
            case EdgeUtils.REGION_TOP:
                // Slides half the width past the top edge and turns 90 degrees clockwise about the
                // centre. The dot at the REGION_LEFT angle (upper-right) then ends at the
                // lower-right, on the half that stays visible.
                edgeAnimator.translationYBy(-getWidth() / 2f);
                edgeAnimator.rotation(90f);
                position = computeDotPosition(0);
                break;
            case EdgeUtils.REGION_RIGHT:
                edgeAnimator.translationXBy(getWidth() / 2f);
                // Index 1 selects the REGION_TOP angle, which puts the dot at the upper-left, the
                // side still visible when half the view is past the right edge.
                position = computeDotPosition(1);
                break;
            case EdgeUtils.REGION_BOTTOM:
                // The upper-left dot, rotated 90 degrees clockwise, ends at the upper-right, in
                // the visible top half.
                edgeAnimator.translationYBy(getWidth() / 2f);
                edgeAnimator.rotation(90f);
                position = computeDotPosition(1);
                break;
            default:
            case EdgeUtils.REGION_LEFT:
                edgeAnimator.translationXBy(-getWidth() / 2f);
                position = computeDotPosition(0);
                break;
        }

        // Uses the same delay and 1 s duration as fadeAnimator below, so the dot hides during the
        // first half of the slide and reappears in the second.
        edgeAnimator.setStartDelay(dockTime);
        edgeAnimator.setListener(endListener);
        edgeAnimator.start();

        // 红点先淡出, 再在新位置淡入
        fadeAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeAnimator.setDuration(1000);
        final float[] dockPos = position;
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Alpha falls from 1 to 0 over the first half and rises from 0 to 1 over the
                // second; fractions 0.25 and 0.75 both give 0.5. The dot jumps to dockPos only
                // once it is invisible.
                if (fraction < 0.5) {
                    redDot.setAlpha((0.5f - fraction) * 2f);
                } else {
                    redDot.setX(dockPos[0]);
                    redDot.setY(dockPos[1]);
                    redDot.setAlpha((fraction - 0.5f) * 2f);
                }
            }
        });
        fadeAnimator.setStartDelay(dockTime);
        fadeAnimator.start();
    }

    public final float[] computeDotPosition(int region) {
        // Example with viewSize 60 and dotSize 10: the radius is (60 - 4) / 2 = 28 and the centre
        // is 30. For REGION_LEFT (7π/4) the dot's top-left is about (44.8, 5.2), the upper-right
        // of the icon, since y grows downward.
        float balloonRadius = viewSize - viewSize / 15f;
        // 红点中心所在圆的半径
        balloonRadius = balloonRadius / 2f;
        float centerX = viewSize / 2f;
        float centerY = viewSize / 2f;
        double rad = 0;
        float dotCenterX = dotSize / 2f;
        float dotCenterY = dotSize / 2f;
        // Takes region constants; dockToEdge passes 0 and 1, which select the REGION_LEFT and
        // REGION_TOP angles. Any other value uses the REGION_LEFT angle.
        switch (region) {
            case EdgeUtils.REGION_TOP:
                rad = Math.PI * 5 / 4;
                break;
            case EdgeUtils.REGION_RIGHT:
                rad = Math.PI * 3 / 4;
                break;
            case EdgeUtils.REGION_BOTTOM:
                rad = Math.PI / 4;
                break;
            default:
            case EdgeUtils.REGION_LEFT:
                rad = Math.PI * 7 / 4;
                break;
        }
        // Subtracting half the dot size turns the dot's centre into the top-left that setX and
        // setY expect.
        float dotX = (float) Math.cos(rad) * balloonRadius + centerX - dotCenterX;
        float dotY = (float) Math.sin(rad) * balloonRadius + centerY - dotCenterY;
        return new float[] { dotX, dotY };
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public void setViewPropertyListener(final PositionCallback positionCallback) {
        // The gesture handlers and endListener read this field at each event, so a replacement
        // takes effect from the next event.
        this.positionCallback = positionCallback;
    }

    public PositionCallback getViewPropertyListener() {
        return this.positionCallback;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its result decides whether this view keeps
        // receiving the gesture.
        return gestureDetector.onTouchEvent(event);
    }

    public int getRegion() {
        // Uses the same scheme as onActionUp, so the docking side matches the edge the release
        // moved the view to.
        float[] regionParams = new float[]{getWidth(), getHeight()};
        final float[] start = positionCallback.getPosition();
        return EdgeUtils.findRegion(EdgeUtils.TYPE_SYSTEM_MESSAGE, positionCallback.getBounds(),
            regionParams, start[0], start[1]);
    }

    public void setRedDotVisible(boolean visible) {
        // INVISIBLE keeps the dot's layout slot, and the fade animation still sets its alpha and
        // position while it is hidden.
        redDot.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
