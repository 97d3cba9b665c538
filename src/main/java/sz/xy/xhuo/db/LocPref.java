/*
 * Stores the last known location (city, address, area code, latitude and longitude) in its own
 * named preference store, through PrefBase's note getters and setters.
 */
package sz.xy.xhuo.db;

import android.content.Context;

import rx.lxy.base.db.PrefBase;

public class LocPref extends PrefBase {

    public static final String prefName = "locprf";

    public LocPref(Context context) {
        super(context, prefName);
    }

    public void setCity(String city) {
        setNote("dcity", city);
    }

    public String getCity() {
        return getNote("dcity");
    }

    public void setAddress(String address) {
        setNote("address", address);
    }

    public String getAddress() {
        return getNote("address");
    }

    public void setAdcode(String code) {
        setNote("adcode", code);
    }

    public String getAdcode() {
        return getNote("adcode");
    }

    public void setLat(double lat) {
        // Coordinates are kept as longs scaled by 10^8, and anything past eight decimals is
        // truncated. For example, 22.123456789 is stored as 2212345678.
        long tmp = (long) (lat * 100000000);
        setNote("lat", tmp);
    }

    public double getLat() {
        // An absent value reads as 0, and so as 0.0 degrees.
        long tmp = getNote("lat", 0L);
        return tmp / 100000000.0;
    }

    public void setLot(double lot) {
        long tmp = (long) (lot * 100000000);
        setNote("lot", tmp);
    }

    public double getLot() {
        long tmp = getNote("lot", 0L);
        return tmp / 100000000.0;
    }


}
