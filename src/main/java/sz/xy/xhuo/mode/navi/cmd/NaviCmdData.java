/*
 * Result of parsing one utterance: cmd holds a VOICECMD_NAVICMD_ code, and msg holds the
 * destination text for a start command or an empty string for confirm and stop.
 */
package sz.xy.xhuo.mode.navi.cmd;

public class NaviCmdData {
	
	public int cmd;
	public String msg;
}
