/*
 * Counts per-day uses under the keys "ocr" and "obj", each kept as one JSON string holding a day
 * and a count. Only the current day's count survives. Reading or adding on a new day finds the
 * stored day different, treats the count as 0, and overwrites the entry.
 */
package sz.xy.xhuo.db;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import rx.lxy.base.db.PrefBase;
import rx.lxy.base.utils.TimeUtil;

public class StatisticPref extends PrefBase {

    public static final String prefName = "sttprf";

    public StatisticPref(Context context) {
        super(context, prefName);
    }

    private JSONObject createObject(String day, int count) {
        try {
            JSONObject object = new JSONObject();
            object.put("day", day);
            object.put("count", count);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 for an empty day, a missing or empty entry, unparsable JSON, or an entry stamped
     * with another day.
     */
    private int getCountByDay(String key, String day) {
        if (day == null || day.length() < 1) {
            return 0;
        }
        String strInfo = getNote(key);
        if (strInfo == null || strInfo.length() < 1) {
            return 0;
        }

        try {
            JSONObject jsonObject = new JSONObject(strInfo);
            String tmpDay = jsonObject.optString("day");
            if (day.equals(tmpDay)) {
                return jsonObject.optInt("count");
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getOcrCount() {
        return getCountByDay("ocr", TimeUtil.generateDayStr());
    }

    /**
     * Reads, increments, then writes. For example, an entry holding yesterday with count 4 reads
     * as 0 today, so the new entry holds today with count 1.
     */
    public void addOcrCount() {
        String day = TimeUtil.generateDayStr();
        int count = getCountByDay("ocr", day);
        JSONObject object = createObject(day, count + 1);
        setNote("ocr", object.toString());
    }

    public int getObjCount() {
        return getCountByDay("obj", TimeUtil.generateDayStr());
    }

    public void addObjCount() {
        String day = TimeUtil.generateDayStr();
        int count = getCountByDay("obj", day);
        JSONObject object = createObject(day, count + 1);
        setNote("obj", object.toString());
    }

}
