// Stand-in for the ad SDK's DevAdsVo: one ad (an app to install) on the offer wall.
package com.daltalix.ui.vo;

public class DevAdsVo {
	private String softPack;
	private int softID;
	private int softGetScoreId;
	private int signmark;
	private int signType;
	private int installed;

	public String getSoftPack() {
		return softPack;
	}

	public void setSoftPack(String softPack) {
		this.softPack = softPack;
	}

	public int getSoftID() {
		return softID;
	}

	public void setSoftID(int softID) {
		this.softID = softID;
	}

	public void setSoftGetScoreId(int softGetScoreId) {
		this.softGetScoreId = softGetScoreId;
	}

	public void setSignmark(int signmark) {
		this.signmark = signmark;
	}

	public void setSignType(int signType) {
		this.signType = signType;
	}

	public void setInstalled(int installed) {
		this.installed = installed;
	}
}
