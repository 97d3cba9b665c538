/*
 * A LitePal model for a saved place: a name, an address, a lat/lot pair, a type code and a time.
 * clone gives a copy of the place data without its id.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * A saved place: type 0 is a searched place, 1 a waypoint, 2 a destination.
 */
public class PointRecord extends DataSupport {
    /**
     * Read through getId. clone leaves this field at 0 in the copy, so the copy shares every field
     * with the original except this one.
     */
    public int id;
    public String name;
    public String addr;
    public double lat;
    public double lot;
    /**
     * type and time have setters but no getters, so readers use the fields directly.
     */
    public int type;
    public long time;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAddr() {
        return addr;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat() {
        return lat;
    }

    public void setLot(double lot) {
        this.lot = lot;
    }

    public double getLot() {
        return lot;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    /** A fresh, unsaved copy: saving it adds a new row. */
    @Override
    public PointRecord clone() {
        // Copies the fields one by one. Any field added later must also be copied here, or copies
        // will hold its default value.
        PointRecord copy = new PointRecord();
        copy.name = name;
        copy.addr = addr;
        copy.lat = lat;
        copy.lot = lot;
        copy.type = type;
        copy.time = time;
        return copy;
    }
}
