/*
 * Measures the straight-line distance between two coordinates with AMapUtils, and formats a metre
 * count as text in metres or kilometres using string resources.
 */
package sz.xy.xhuo.view.navi;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import rx.lxy.base.utils.bytestring.FormatUtil;

import sz.xy.xhuo.R;

public class MapUtil {

    public static int getDistance(double startLat, double startLot, double endLat, double endLot) {
        LatLng pointStart = new LatLng(startLat, startLot);
        LatLng pointEnd = new LatLng(endLat, endLot);
        float dist = AMapUtils.calculateLineDistance(pointStart, pointEnd);
        // The cast drops fractional metres, so 999.9 becomes 999.
        return (int)dist;
    }

    public static String getFarmatMeter(Context ctx, int meter) {
        String formatdata = "";
        // For example, 850 becomes "850" plus the metre suffix, and 2500 becomes 2.5f, passed
        // through FormatUtil.formatFloat_2Digit, plus the kilometre suffix.
        if (meter < 1000) {
            formatdata = meter + ctx.getString(R.string.distance_meter);
        } else {
            float fmeter = meter / 1000.0f;
            formatdata = FormatUtil.formatFloat_2Digit(fmeter) + ctx.getString(R.string.distance_kmeter);
        }
        
        return formatdata;
    }

}
