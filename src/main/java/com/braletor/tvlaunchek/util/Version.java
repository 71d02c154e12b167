/*
 * Plain holder for one update description, with four strings filled through setters and read back
 * through getters.
 */
package com.braletor.tvlaunchek.util;

/**
 * One update.xml: the versionCode, versionName, versionIntro and updateUrl elements.
 */
public class Version {
    /**
     * Kept as text, as read from the XML; compare versions numerically only after parsing, since
     * "10" sorts before "9" as a string.
     */
    private String versionCode;
    private String versionName;
    private String introduce;
    private String updateUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
