package sz.xy.xhuo.view.navi.gaode;

import com.amap.api.services.core.LatLonPoint;

/**
 * Sub-places of a search result; the list screens take their choice through this listener.
 */
public class SubPoiAdapter {
    public interface onGetChildrenLocationListener {
        void onClickChildrenLocation(String addrName, LatLonPoint point);
    }
}
