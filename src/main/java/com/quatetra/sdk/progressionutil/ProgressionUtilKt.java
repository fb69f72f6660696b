/*
 * Integer helpers giving the last value an arithmetic progression reaches, built on a floor modulo
 * that never goes negative for a positive divisor.
 */
package com.quatetra.sdk.progressionutil;

public final class ProgressionUtilKt {


	public static final int floorMod(int a, int b) {
		int mod = a % b;
		return mod >= 0 ? mod : mod + b;
	}

	public static final int stepDistance(int a, int b, int step) {
		int aMod = floorMod(a, step);
		int bMod = floorMod(b, step);
		return floorMod(aMod - bMod, step);
	}

	public static final int getProgressionLast(int start, int end, int step) {
		if (step > 0) {
			// Example: start 1, end 9, step 3 gives stepDistance 2, so the last value is 7.
			return start >= end ? end : end - stepDistance(end, start, step);
		} else if (step < 0) {
			return start <= end ? end : end + stepDistance(start, end, -step);
		} else {
			throw new IllegalArgumentException("Step is zero.");
		}
	}


}
