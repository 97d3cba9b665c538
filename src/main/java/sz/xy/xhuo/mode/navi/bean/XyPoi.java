/*
 * Plain holder for a found place: name, address, a direction string, a lat/lot position and a
 * distance, all public and unset until a caller writes them.
 */
package sz.xy.xhuo.mode.navi.bean;

public class XyPoi {

	public String name; // 名称

	public String address; // 地址

	public String direct;

	public double lat;

	public double lot;

	public float distance;


}
