package sz.xy.xhuo.view.navi.gaode;

public class AMapUtil {
    /** True for null or text that is empty once trimmed. */
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }
}
