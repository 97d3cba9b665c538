/*
 * Callback interface for asynchronous results: a destination address lookup, with success flag,
 * text, district and lat/lot, and the name and description of a nearby POI.
 */
package sz.xy.xhuo.mode.navi.cmd;

/** 导航监听接口 */
public interface NaviListener {
	// 导航到当前位置地址信息返回
	public void onDestAddressFound(boolean isOk, String msg, String desc, String districtName, double lat, double lot);
	public void onBoundPoiFound(String name, String desc);
	
}
