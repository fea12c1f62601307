/*
 * Update-check reply with a status and download URL, both readable, plus version name, code and
 * forced flag, which have setters but no getters here.
 */
package com.brivafen.mobile.giftbag.entity;

public class Version {
	private int status;
	private String down_url;
	private String versionName;
	private int versionCode;
	private int is_forced;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setIs_forced(int is_forced) {
		this.is_forced = is_forced;
	}
}
