/*
 * Checks two utilities under Robolectric: small two-finger twists near the horizontal must produce
 * no rotation callback from the gesture detector, and meta-data read from an app whose meta-data
 * bundle is null must come back as the text "null". The event helper keeps finger 0 fixed, so each
 * test only varies the second finger's height.
 */
package com.quatetra.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void twoFingersTwistedSlightlyAcrossTheStraightAngleDoNotRotate() {
        // Collects every degreeDelta passed to onRotate; an empty list at the end means the
        // detector never reported a rotation.
        List<Float> rotations = new ArrayList<>();
        DoubleFingerGestureDetector detector = new DoubleFingerGestureDetector(RuntimeEnvironment.getApplication(),
                new DoubleFingerGestureDetector.MyGestureListener() {
                    @Override
                    public void onRotate(float degreeDelta, float pivotX, float pivotY) {
                        rotations.add(degreeDelta);
                    }
                });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN));
        // Pointer index 1 shifted into the action bits marks the second finger as the one going
        // down, at (200, 101), so the line between the fingers rises 1 over a run of 100.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 101));
        // Over these moves the second finger's y goes 99, 98 and 102 against finger 0's 100, a
        // slope of at most 2/100, about 1.1 degrees either side of horizontal.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 99));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 98));
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 102));
        assertEquals(new ArrayList<Float>(), rotations);
    }

    /** Finger 0 stays at (100, 100); a second finger, if given, is at (200, y). */
    static MotionEvent event(int action, float... ys) {
        // There is one slot per finger: finger 0 plus one per given y, and each pointer id equals
        // its index.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ys.length + 1];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length + 1];
        for (int i = 0; i <= ys.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 100 : 200;
            coords[i].y = i == 0 ? 100 : ys[i - 1];
        }
        // Both times are 0 and both precisions are 1; with no ys the event carries only finger 0.
        return MotionEvent.obtain(0, 0, action, ys.length + 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void metaDataOfAnAppThatDeclaresNoneReadsAsNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's package info is edited in place so the app reports a null meta-data
        // bundle; the expected result is the four-letter text, not a null reference.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("null", ApplicationUtils.getMetaData(app, "Qy2SplashForwardActivity"));
    }
}
