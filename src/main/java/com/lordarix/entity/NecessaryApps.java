/*
 * Mutable holder for one app row shown by AssistantActivity: display text, icon source and
 * download link, plus the package name used to match install broadcasts and an installed flag.
 */
package com.lordarix.entity;

public class NecessaryApps {
	private String appTitle ;
	private String appSubhead ;
	/**
	 * Optional display text; when empty, the list row hides its size view instead of showing a
	 * blank.
	 */
	private String appsize ;
	private String packageName;
	private String appIcon ;
	private String appDownloadUrl ;
	/**
	 * Decides whether the row button launches or downloads; it is computed when rows are loaded
	 * and recomputed when a matching package is added or removed.
	 */
	private boolean isInstalled;
	
	public String getAppTitle() {
		return appTitle;
	}
	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
	public String getAppSubhead() {
		return appSubhead;
	}
	public void setAppSubhead(String appSubhead) {
		this.appSubhead = appSubhead;
	}
	public String getAppsize() {
		return appsize;
	}
	public void setAppsize(String appsize) {
		this.appsize = appsize;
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
	public boolean isInstalled() {
		return isInstalled;
	}
	public void setInstalled(boolean isInstalled) {
		this.isInstalled = isInstalled;
	}
	
}
