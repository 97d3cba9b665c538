/*
 * Classifies recognized speech text against four keyword tables. Start detection finds a keyword
 * anywhere in the text and returns the offset just past it, so the remainder can be used as the
 * destination. Stop and confirm detection need the whole text to equal a table entry exactly. The
 * two confirm checks always return false unless the static SUPPORT_CONFIRM_TTS flag, which starts
 * false, is switched on.
 */
package sz.xy.xhuo.mode.navi.cmd;

import rx.lxy.base.log.LLog;

public class NaviCmd {

	public static final int VOICECMD_NAVICMD_UNKNOW = 256;	// 未知
	public static final int VOICECMD_NAVICMD_START = 257;	// 导航开始指令
	public static final int VOICECMD_NAVICMD_STOP = 258;	// 导航停止指令
	public static final int VOICECMD_NAVICMD_CONFIRMOK = 259; // 导航确认指令
	public static final int VOICECMD_NAVICMD_CONFIRMCANCEL = 260; // 导航取消指令
	public static final int VOICECMD_NAVICMD_ALREADY_RUN = 261;	// 导航已经开始

	/**
	 * Order matters because the first entry found wins. For "带我去车站", "去" is checked first, is
	 * found at index 2, and the method returns 3, leaving "车站" as the destination.
	 */
	public static final String[] NAVI_START = {"去", "到", "导航到", "我要去", "导航去", "我要到", "我要步行到", "我要走路到", "我要走到", "走到", "走去", "带我到", "带我去"};

	public static final String[] NAVI_STOP = {"停止导航", "结束导航", "关闭导航", "关掉导航", "导航停止", "导航结束", "导航关闭", "导航关掉"};

	public static final String[] NAVI_CONFIRM_OK = {"确定", "是确定", "确定导航", "确定开始导航", "好的", "对", "对的", "可以", "开始", "开始导航", "Okay", "是", "是的"};

	public static final String[] NAVI_CONFIRM_CANCEL = {"取消", "关闭", "停止", "不要", "不需要", "取消导航", "不是", "No", "否", "不要导航", "关闭导航"};

	/** 判断是否导航命令，并返回导航命令字符串起点 */
	public static int getNaviStartCmd_KW(String str, boolean bNavi) {
		if (str == null || str.length() < 1) {
			return -1;
		}
		for (int i=0; i<NAVI_START.length; i++) {
			int index = str.indexOf(NAVI_START[i]);
			if (index != -1) {
				return (index + NAVI_START[i].length());
			}
		}
		// With bNavi set, text with no start keyword returns 0, so the caller takes the whole
		// string as the destination.
		if (bNavi) {
			LLog.e("+++++++++++++++++++++++ deal getNaviStartCmd_KW str=" + str + ",bNavi=" + bNavi);
			return 0;
		}
		return -1;
	}

	/** 是否导航关闭的关键字，“停止导航；结束导航；关闭导航；关掉导航”*/
	public static boolean isNaviStopCmd(String str) {
		if (str == null || str.length() < 1) {
			return false;
		}
		for (int i=0; i<NAVI_STOP.length; i++) {
			// equals is exact, so extra spaces or punctuation around a stop phrase prevent a
			// match.
			if (str.equals(NAVI_STOP[i])) {
				return true;
			}
		}
		return false;
	}

	/** 是否确认导航命令，用来启动导航，“确定、好的、可以”*/
	public static boolean isNaviConfirmOkCmd(String str) {
		if (!SUPPORT_CONFIRM_TTS || str == null || str.length() < 1) {
			return false;
		}
		for (int i=0; i<NAVI_CONFIRM_OK.length; i++) {
			if (str.equals(NAVI_CONFIRM_OK[i])) {
				return true;
			}
		}
		return false;
	}

	/** 是否取消导航命令，“取消、不要、不需要”*/
	public static boolean isNaviConfirmCancelCmd(String str) {
		if (!SUPPORT_CONFIRM_TTS || str == null || str.length() < 1) {
			return false;
		}
		for (int i=0; i<NAVI_CONFIRM_CANCEL.length; i++) {
			if (str.equals(NAVI_CONFIRM_CANCEL[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Static and mutable, so a change affects every caller, including the confirm branch in
	 * NaviCmdManager.deal.
	 */
	public static boolean SUPPORT_CONFIRM_TTS = false; // 语音确认模式
}
