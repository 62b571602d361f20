/*
 * Plain mutable holder of five strings, each read back by its getter exactly as set, with no
 * parsing or checks. A new instance has every field null until its setter runs, so readers must
 * expect null for any field that was never set.
 */
package com.lordarix.entity;

/**
 * One Google app of the Google apps data file; AssistantActivity maps it to a NecessaryApps row.
 */
public class GoogleApps {
    private String appTitle ;
    private String appSize ;
    private String appIcon ;
    private String appDownloadUrl ;
    private String packageName ;
    public String getAppTitle() {
        return appTitle;
    }
    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }
    public String getAppSize() {
        return appSize;
    }
    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }
    public String getAppIcon() {
        return appIcon;
    }
    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }
    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
