/*
 * Checks small language helpers: Lazy running its initializer once, int ranges and progressions
 * stepping to their last value, range emptiness and equality, and the shared empty and singleton
 * lists that CollectionsOptimizer returns.
 */
package com.quatetra.sdk.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.quatetra.sdk.collect.CollectionsOptimizer;
import com.quatetra.sdk.ranges.IntProgression;
import com.quatetra.sdk.ranges.IntRange;
import com.quatetra.sdk.ranges.RangesKt;

public class HelpersTest {

    @Test
    public void lazyComputesItsValueOnce() {
        int[] calls = {0};
        // The counter sits in a one-element array so the lambda can change it.
        Lazy<String> lazy = LazyKt.lazy(() -> "v" + ++calls[0]);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("v1", lazy.getValue());
        assertEquals("v1", lazy.getValue());
        assertEquals(1, calls[0]);
    }

    @Test
    public void intRangesStepToTheirLastValueAndKnowWhenEmpty() {
        List<Integer> seen = new ArrayList<>();
        for (int x : RangesKt.downTo(10, 1)) seen.add(x);
        assertEquals(Arrays.asList(10, 9, 8, 7, 6, 5, 4, 3, 2, 1), seen);
        IntProgression thirds = IntProgression.Companion.fromClosedRange(10, 0, -3);
        // Stepping -3 from 10 gives 10, 7, 4, 1; the next value, -2, is below 0, so the last is 1.
        assertEquals(1, thirds.getLast());
        seen.clear();
        for (int x : thirds) seen.add(x);
        assertEquals(Arrays.asList(10, 7, 4, 1), seen);
        assertTrue(RangesKt.downTo(1, 2).isEmpty());
        assertFalse(RangesKt.downTo(1, 2).iterator().hasNext());
        assertTrue(new IntRange(3, 1).isEmpty());
        // Empty ranges equal each other whatever their bounds.
        assertEquals(new IntRange(3, 1), new IntRange(9, 2));
        assertEquals("1..3", new IntRange(1, 3).toString());
        try {
            // A step of 0 throws IllegalArgumentException.
            IntProgression.Companion.fromClosedRange(0, 5, 0);
            fail("a zero step is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void collectionHelpersShareTheEmptyListAndWrapOneElement() {
        assertSame(CollectionsOptimizer.emptyList(), CollectionsOptimizer.listOf());
        // An empty input list gives back the shared empty list.
        assertSame(CollectionsOptimizer.emptyList(), CollectionsOptimizer.optimizeReadOnlyList(new ArrayList<String>()));
        assertEquals(Collections.emptyList(), CollectionsOptimizer.emptyList());
        List<String> one = CollectionsOptimizer.optimizeReadOnlyList(new ArrayList<>(Arrays.asList("a")));
        assertEquals(Collections.singletonList("a"), one);
        try {
            one.add("b");
            fail("a singleton list is read-only");
        } catch (UnsupportedOperationException expected) {
        }
        List<String> two = Arrays.asList("a", "b");
        // A list of two or more elements comes back as the same list, not a copy.
        assertSame(two, CollectionsOptimizer.optimizeReadOnlyList(two));
        assertEquals(two, CollectionsOptimizer.listOf("a", "b"));
    }
}
