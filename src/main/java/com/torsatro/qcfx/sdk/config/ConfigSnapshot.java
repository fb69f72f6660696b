/*
 * Plain Serializable record of SDK ids, agreement texts and exit-dialog flags, with no logic of
 * its own.
 */
package com.torsatro.qcfx.sdk.config;

import java.io.Serializable;

public class ConfigSnapshot implements Serializable {
    public boolean handleExitEvent;
    public String privacyPolicy;
    public String gameId;
    public String sdkVersion;
    public String userAgreement;
    public String appId;
    public boolean showAgreement;
    public boolean showSdkExitDialog;
}
