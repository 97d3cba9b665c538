/*
 * Turns recognized speech into a NaviCmdData, chosen by the current state. deal runs the private
 * recv* matchers in a fixed order and returns null when none of them matches. mState is static, so
 * every instance reads and writes the same state through setState and deal.
 */
package sz.xy.xhuo.mode.navi.cmd;

import rx.lxy.base.log.LLog;

public class NaviCmdManager {
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_DEST_CONFIRM = 1;
	public static final int STATE_NAVI = 2;

	/**
	 * Static field, so setState on any instance changes what every instance's deal sees.
	 */
	public static int mState;

	public double mDestLat; // 目的地点lat
	public double mDestLot; // 目的地点lon

	public static int mTryCount;

	public void setDest(double lat, double lon) {
		this.mDestLat = lat;
		this.mDestLot = lon;
	}

	public void setState(int state) {
		mState = state;
	}
	
	/**
	 * Callers must handle a null return, which means the text was not recognized in the current
	 * state.
	 */
	public NaviCmdData deal(String str, boolean bNavi) {
		LLog.e("+++++++++++++++++++++++ deal speech=" + str + ",bNavi=" + bNavi);
		if (mState == STATE_IDLE) {
			return recvStartCmd(str, bNavi);
		} else if (NaviCmd.SUPPORT_CONFIRM_TTS && mState == STATE_DEST_CONFIRM) { // 语音确认模式
			NaviCmdData naviCmdData = recvStartCmd(str, bNavi);
			if (naviCmdData != null) {
				// A new destination given while waiting for confirmation drops back to IDLE.
				mState = STATE_IDLE;
			} else {
				// The OK phrases are tested before the cancel phrases, and neither table is
				// reached if a start keyword matched first.
				naviCmdData = recvConfirmOkCmd(str);
				if (naviCmdData == null) {
					naviCmdData = recvConfirmCancelCmd(str);
				}
			}
			return naviCmdData;
		} else {
			// Reached in NAVI state, or in DEST_CONFIRM when confirm mode is off. An exact stop
			// phrase stops; any other start phrase is reported as ALREADY_RUN with its text.
			NaviCmdData naviCmdData = recvStartCmd(str, bNavi);
			// The stop check is needed because, with bNavi true, "停止导航" has no start keyword, so
			// it yields offset 0 and becomes a START command; without this check it would be
			// reported as ALREADY_RUN instead of stopping.
			if (naviCmdData != null && !NaviCmd.isNaviStopCmd(str)) {
				naviCmdData.cmd = NaviCmd.VOICECMD_NAVICMD_ALREADY_RUN;
				return naviCmdData;
			} else {
				return recvStopCmd(str);
			}
		}

	}
	
	/**
	 * The remainder after the keyword must be longer than one character. For "去X", only "X" is
	 * left, so the result is null.
	 */
	private NaviCmdData recvStartCmd(String str, boolean bNavi) {
		int index = NaviCmd.getNaviStartCmd_KW(str, bNavi);
		NaviCmdData naviCmdData = null;
		if (index != -1) {
			String resultStr = str.substring(index);
			if (resultStr != null && resultStr.length() > 1) {
				naviCmdData = new NaviCmdData();
				naviCmdData.cmd = NaviCmd.VOICECMD_NAVICMD_START;
				naviCmdData.msg = resultStr;
				return naviCmdData;
			}
		}
		return naviCmdData;
	}
	
	private NaviCmdData recvConfirmOkCmd(String str) {
		NaviCmdData naviCmdData = null;
		if (NaviCmd.isNaviConfirmOkCmd(str)) {
			naviCmdData = new NaviCmdData();
			naviCmdData.cmd = NaviCmd.VOICECMD_NAVICMD_CONFIRMOK;
			naviCmdData.msg = "";
			return naviCmdData;
		}
		return naviCmdData;
		
	}
	
	private NaviCmdData recvConfirmCancelCmd(String str) {
		NaviCmdData naviCmdData = null;
		if (NaviCmd.isNaviConfirmCancelCmd(str)) {
			naviCmdData = new NaviCmdData();
			naviCmdData.cmd = NaviCmd.VOICECMD_NAVICMD_CONFIRMCANCEL;
			naviCmdData.msg = "";
			return naviCmdData;
		}
		return naviCmdData;
		
	}
	private NaviCmdData recvStopCmd(String str) {
		NaviCmdData naviCmdData = null;
		if (NaviCmd.isNaviStopCmd(str)) {
			naviCmdData = new NaviCmdData();
			naviCmdData.cmd = NaviCmd.VOICECMD_NAVICMD_STOP;
			naviCmdData.msg = "";
			return naviCmdData;
		}
		return naviCmdData;
	}
}
