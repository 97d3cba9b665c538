/*
 * Keeps paging state for the laugh list in its own preference store: the current page (default 1),
 * the total page count (default 100) and the current index (default 0).
 */
package sz.xy.xhuo.db;

import android.content.Context;

import rx.lxy.base.db.PrefBase;

public class OtherPref extends PrefBase {

    public static final String prefName = "opprf";

    public OtherPref(Context ctx) {
        super(ctx, prefName);
    }

    public int getLaughPage() {
        return getNote("laupage", 1);
    }

    public void setLaughPage(int page) {
        setNote("laupage", page);
    }

    public int getLaughTotalPage() {
        return getNote("lautpage", 100);
    }

    public void setLaughTotalPage(int page) {
        setNote("lautpage", page);
    }

    public int getLaughCurrentIndex() {
        return getNote("laucuridx", 0);
    }
    public void setLaughCurrentIndex(int page) {
        setNote("laucuridx", page);
    }
}
