/*
 * Callback for a position fix with its city and address.
 */
package sz.xy.xhuo.mode.loc;

public interface LocationListener {
	void onLocated(double latitude, double longitude, String city, String addr);
}
