/*
 * Plain mutable holder for one downloadable package entry: a title, a size kept as display text
 * and a download URL, each stored by a setter and returned unchanged by its getter with no checks.
 */
package com.lordarix.entity;

public class GappsDownloadInfo {
    private String gappsTitle ;
    private String gappsSize ;
    private String gappsDownLoadUrl ;
    public String getGappsTitle() {
        return gappsTitle;
    }
    public void setGappsTitle(String gappsTitle) {
        this.gappsTitle = gappsTitle;
    }
    public String getGappsSize() {
        return gappsSize;
    }
    public void setGappsSize(String gappsSize) {
        this.gappsSize = gappsSize;
    }
    public String getGappsDownLoadUrl() {
        return gappsDownLoadUrl;
    }
    public void setGappsDownLoadUrl(String gappsDownLoadUrl) {
        this.gappsDownLoadUrl = gappsDownLoadUrl;
    }
    
    
}
