// Stand-in for the turingfd vendor SDK's context holder (outside code, not in this tree): the vendor's start
// puts the app context here; Betelnut reads it, locking on this class.
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;

public class ContextHolder {
    public static Context context;
}
