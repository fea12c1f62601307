// Stand-in for the QQ SDK's UiError: why a QQ request failed.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
