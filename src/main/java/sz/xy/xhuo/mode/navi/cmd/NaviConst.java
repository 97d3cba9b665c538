/*
 * Intent action strings that name the broadcasts used for voice commands and for navigation
 * control.
 */
package sz.xy.xhuo.mode.navi.cmd;

public class NaviConst {

	// 语音命令 广播
	public static final String ACTION_NAVI_VOICECMD = "com.lhs.blg.navi.voice";
	
	// 导航控制命令
	public static final String ACTION_NAVI_CTRLACTION = "com.lhs.blg.navi.control";
	
}
