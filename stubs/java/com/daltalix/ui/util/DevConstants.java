// Stand-in for the ad SDK's DevConstants: apps whose points could not be credited, by package name.
package com.daltalix.ui.util;

import com.daltalix.ui.vo.DevAdsVo;

import java.util.HashMap;
import java.util.Map;

public class DevConstants {
	public static Map<String, DevAdsVo> SOFT_CANT_GET_SCORE = new HashMap<String, DevAdsVo>();
}
