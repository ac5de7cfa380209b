/*
 * Holds the user-facing UI strings as public static fields, each starting with an English default.
 * A static initializer runs once, when the class is first loaded, and reads the default locale's
 * language. If that language is Chinese, it overwrites every field with a Chinese translation.
 * Callers read the fields directly, so the choice is fixed for the life of the process.
 */
package com.uzmap.pkg.uzcore;

import java.util.Locale;

public final class LocaleStrings {
	/**
	 * Fields are deliberately non-final so the static block below can replace them; any other code
	 * could also reassign them at runtime.
	 */
	public static String back = "Back";
	public static String ok = "Ok";
	public static String cancel = "Cancel";
	public static String alert = "Alert";
	public static String prompt = "Prompt";
	public static String confirm = "Confirm";
	public static String ignore = "Ignore";
	public static String decline = "Decline";
	public static String continueLabel = "Continue";
	public static String exit = "Exit";
	public static String message = "Message";
	public static String pleaseWait = "Please wait";
	public static String ellipsis = "...";
	public static String exitConfirmMessage = "Exit Application?";
	public static String exitTitle = "Exit Prompt";
	public static String errorTitle = "Error";
	public static String appBrokenMessage = "Application Broken!";
	public static String configMissingMessage = "Config File Was Missing!";
	public static String jailbreakMessage = "Do Not Allow Jailbreak Device!";
	public static String loading = "Loading";
	public static String locationPrompt = "wants to know your location";
	public static String shareLocation = "Share location";
	public static String certificateWarning = "There are problems with the security certificate for this site.";
	public static String checkingTrusted = "Checking Trusted";
	public static String appRestricted = "This application be limited";

	public static String pullToRefresh = "Pull to refrash...";
	public static String releaseToRefresh = "Release to refrash...";
	public static String refreshing = "Refrashing";
	public static String lastUpdate = "Last update";

	public static String chooseMailApp = "Choose application";
	public static String downloadAttachment = "Download attachment";

	public static String downloadFailed = "Download failed";
	public static String noAppFound = "Not find any application";
	
	public static String selectDate = "Please select a date";
	public static String selectTime = "Please select a time";
	
	public static String newMessageTitle = "A new message";


	static {
		// The locale is read only here, so a locale change after class loading does not switch the
		// strings until the process restarts.
		String lang = Locale.getDefault().getLanguage().toLowerCase();
		// A prefix match catches every Chinese variant: for example "zh" from zh_CN or zh_TW. Any
		// other language keeps the English defaults.
		if (lang.startsWith("zh")) {
			back = "返回";
			ok = "确定";
			cancel = "取消";
			alert = "提醒";
			prompt = "提示";
			confirm = "确认";
			ignore = "忽略";
			decline = "拒绝";
			continueLabel = "继续";
			exit = "退出";
			message = "消息";
			pleaseWait = "请稍候";
			// Reassigned to the same value so that the Chinese branch covers every field.
			ellipsis = "...";
			exitConfirmMessage = "确定要退出程序吗？";
			exitTitle = "退出提示";

			errorTitle = "错误提示";
			appBrokenMessage = "缺少必须的资源!";
			configMissingMessage = "应用config文件损坏或不存在!";
			jailbreakMessage = "Root设备不允许使用本应用!";

			loading = "加载中";
			locationPrompt = "需要了解您的位置信息";
			shareLocation = "共享位置信息";
			certificateWarning = "该网站的安全证书有问题。";

			checkingTrusted = "正在安全认证";
			appRestricted = "您的应用被限制运行";

			pullToRefresh = "下拉可以刷新...";
			releaseToRefresh = "松开可以刷新...";
			lastUpdate = "最后更新";
			refreshing = "刷新中";

			chooseMailApp = "选择发送邮件程序";
			downloadAttachment = "下载附件";

			downloadFailed = "下载失败";
			noAppFound = "未找到可执行的应用";
			
			selectDate = "请选择日期";
			selectTime = "请选择时间";
			
			newMessageTitle = "新的提醒";
		}
	}
}
