/*
 * Plain holder for one route stage: an id, a name, turn text, a length, an angle and a lat/lot
 * position, all filled in by callers.
 */
package sz.xy.xhuo.mode.navi.bean;

public class XyStage {

	public int id;

	public String name; // 名称

	public String action; // 转向描述

	public float length;

	public float angle;

	public double lat;

	public double lot;


}
