/*
 * A LitePal model for one membership offer, filled through setters. There are no getters, so
 * readers use the public fields.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * A membership offer; mId is the server id.
 */
public class MemShip extends DataSupport {
    public int mId;
    /**
     * Both prices are kept as text, so nothing here parses or checks them as numbers.
     */
    public String oriPrice;
    public String price;
    public String name;
    public String duration;
    /**
     * Spelled creatTime, the same as in Job and Shop; LitePal uses this spelling for the column
     * name.
     */
    public long creatTime;
    public long updateTime;

    public void setMId(int mId) {
        this.mId = mId;
    }

    public void setOriPrice(String oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
