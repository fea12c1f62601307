package com.example.photoviewlibrary;

/** 自动生成该文件，请勿修改。
 */
public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f020043;
	}
	public static final class id {
		public static final int menu_settings=0x7f090147;
	}
	public static final class menu {
		public static final int activity_main=0x7f0b0000;
	}
	public static final class string {
		public static final int app_name=0x7f08001a;
		public static final int hello_world=0x7f08001c;
		public static final int menu_settings=0x7f08001b;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0a0005;
		public static final int AppTheme=0x7f0a0006;
	}
}
