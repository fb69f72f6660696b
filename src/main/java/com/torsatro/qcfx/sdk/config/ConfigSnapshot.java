package com.torsatro.qcfx.sdk.config;

import java.io.Serializable;

public class ConfigSnapshot implements Serializable {
    public boolean exitEnabled;
    public String privacyPolicy;
    public String gameId;
    public String sdkVersion;
    public String userAgreement;
    public String suffix;
    public boolean userEnabled;
    public boolean showSdkExitDialog;
}
