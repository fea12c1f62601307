/*
 * Download state record: the URL and file name are write-only here, while the saved path, progress
 * code and message can be read and updated as the download advances.
 */
package com.brivafen.mobile.giftbag.entity;

/** progress: 0-100 百分比，101 出错（见 msg），102 取消 */
public class XDownloadInfo extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	private String fileName;
	private String absolutePath;
	private int progress;
	private String msg;

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
