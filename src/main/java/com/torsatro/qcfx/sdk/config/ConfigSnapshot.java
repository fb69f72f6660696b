package com.torsatro.qcfx.sdk.config;

import java.io.Serializable;

public class ConfigSnapshot implements Serializable {
    public boolean sandbox;
    public String h5Url;
    public String baseUrl;
    public String issueUrl;
    public String h5PayUrl;
    public String suffix;
    public boolean userEnabled;
    public boolean logEnabled;
}
