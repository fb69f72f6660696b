/*
 * Stand-in for AndroidAutoSize's CustomAdapt (a screen-size adaptation library, not served): the interface a
 * page implements to give its design size. Without the library nothing reads it.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
