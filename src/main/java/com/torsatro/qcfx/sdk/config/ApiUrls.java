/*
 * Process-wide holder of service base URLs, each made by joining a fixed host prefix with one
 * shared suffix. The constructor starts from an empty suffix, and setSuffix rebuilds the URLs from
 * a new one.
 */
package com.torsatro.qcfx.sdk.config;

public class ApiUrls {

    public String sdkGameUrl, sdkGameTempUrl, sdkUserUrl, sdkGameBase, h5SdkUrl;
    public String issueGameUrl, h5SdkLoginUrl, h5SdkPayUrl;
    public String suffix;

    /**
     * Rebuilds every URL except sdkGameBase and sdkGameTempUrl, which keep their earlier values;
     * the three h5sdk fields always end up equal.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        this.issueGameUrl = "https://issue-game" + this.suffix;
        this.sdkGameUrl = "https://sdk-game" + this.suffix;
        this.sdkUserUrl = "https://sdk-user" + this.suffix;
        this.h5SdkPayUrl = "https://h5sdk" + this.suffix;
        this.h5SdkLoginUrl = "https://h5sdk" + this.suffix;
        this.h5SdkUrl = "https://h5sdk" + this.suffix;
    }

    public static volatile ApiUrls instance;

    public static ApiUrls getInstance() {
        // Double-checked creation; the volatile field makes the built instance visible to other
        // threads.
        if(instance == null)
            synchronized (ApiUrls.class) {
                if(instance == null) {
                    instance = new ApiUrls();
                }
            }

        return instance;
    }

    public ApiUrls() {
        this.sdkGameBase = "https://sdk-game" + "";
        this.suffix = "";
        this.issueGameUrl = "https://issue-game" + suffix;
        this.sdkGameUrl = "https://sdk-game" + suffix;
        this.sdkUserUrl = "https://sdk-user" + suffix;
        this.h5SdkUrl = "https://h5sdk" + suffix;
        this.h5SdkPayUrl = "https://h5sdk" + suffix;
        this.h5SdkLoginUrl = "https://h5sdk" + suffix;
    }
}
