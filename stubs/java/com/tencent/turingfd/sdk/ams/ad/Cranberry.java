// Stand-in for the turingfd vendor SDK's constants (outside code, not in this tree): the name of the file,
// in the app's "turingfd" folder, where Betelnut keeps its records.
package com.tencent.turingfd.sdk.ams.ad;

public class Cranberry {
    public static String recordFileName = "records";
}
