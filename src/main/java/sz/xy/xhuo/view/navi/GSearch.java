/*
 * Turns a latitude and longitude into a readable address through the AMap reverse-geocoding
 * service, then hands the address to a caller's listener with the part up to the province removed.
 * getAddress returns at once, and the answer arrives later in the callback it registers. The
 * Context given to the constructor is the only shared state, and every search is built from it.
 */
package sz.xy.xhuo.view.navi;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GSearch {

    /**
     * preTag comes back unchanged, so a caller with several lookups running can tell which answer
     * belongs to which request.
     */
    public interface onGSearchListener {
        void onSearchAddress(String preTag, int resultCode, String result);
    }

    private Context mContext = null;

    public GSearch(Context context) {
        mContext = context;
    }

    public void getAddress(final double lat, final double lot, final String preTag, final onGSearchListener lis) {
        // Each lookup has its own search, so its answer reaches its own listener and tag.
        GeocodeSearch gs = new GeocodeSearch(mContext);
        gs.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
                // No callback is made when the result, its address, the formatted address, the
                // province or lis is null, so a request can end with no answer at all.
                if (result != null && result.getRegeocodeAddress() != null) {
                    final String province = result.getRegeocodeAddress().getProvince();
                    String arrName = result.getRegeocodeAddress().getFormatAddress();
                    if (lis != null && arrName != null && province != null) {
                        // strip everything up to and including the province name
                        int index = arrName.lastIndexOf(province);
                        // For example, the address "ProvX CityY Road 1" with province "ProvX"
                        // gives index 0 and start 5, leaving " CityY Road 1". If the province does
                        // not occur, the full address is passed on.
                        if (index >= 0) {
                            int start = index + province.length();
                            arrName = arrName.substring(start);
                        }
                        lis.onSearchAddress(preTag, rcode, arrName);
                    }
                }
            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });

        LatLonPoint llp = new LatLonPoint(lat, lot);
        // AMap reads 200 as the search radius in metres, and GeocodeSearch.AMAP marks the point as
        // being in AMap coordinates.
        RegeocodeQuery query = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
        gs.getFromLocationAsyn(query);
    }

}
