/*
 * Orders map keys by String.compareTo for signing; the constructor argument is ignored.
 */
package com.torsatro.qcfx.sdk.sign;

import java.util.Comparator;

public class KeyComparator implements Comparator {
	public KeyComparator(RequestSignInterceptor interceptor) {}

	@Override
	public int compare(Object o1, Object o2) {
		return ((String) o1).compareTo((String) o2);
	}
}
