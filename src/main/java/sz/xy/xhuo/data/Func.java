/*
 * Describes one launcher entry through its category type, function id, and string and drawable
 * resource ids. Function ids are grouped by hundreds: 1xx for tools, 2xx for entertainment and 3xx
 * for services. The FUNC_TYYPE constants name the category an entry belongs to.
 */
package sz.xy.xhuo.data;

public class Func {
    public static final int FUNC_MORE = 10;
    public static final int FUNC_OCR = 100;
    public static final int FUNC_OBJ = 101;
    public static final int FUNC_FACE = 102;
    public static final int FUNC_NAVI = 103;
    public static final int FUNC_COLOR = 104;
    public static final int FUNC_RTC = 105;
    public static final int FUNC_BARCODE = 106;

    public static final int FUNC_READBOOK = 209;
    public static final int FUNC_XIMALAYA = 210;
    public static final int FUNC_WEATHER = 211;
    public static final int FUNC_LIGHT = 212;
    public static final int FUNC_LAUGH = 213;
    public static final int FUNC_MIYU = 214;
    public static final int FUNC_QINGHUA = 215;
    public static final int FUNC_GAME = 216;

    public static final int FUNC_JOB = 310;
    public static final int FUNC_SHOP = 311;
    public static final int FUNC_YANGLAO = 312;

    /**
     * Category values; FuncConfig's arrays use TOOLS, ENTERMAIN and SERVICE.
     */
    public static final int FUNC_TYYPE_RECENT = 1;
    public static final int FUNC_TYYPE_TOOLS = 2;
    public static final int FUNC_TYYPE_ENTERMAIN = 3;
    public static final int FUNC_TYYPE_SERVICE = 4;

    public int funcType;
    public int textResId;
    public int iconResId;
    public int funcId;

    /**
     * Arguments come in the order type, funcId, textResId, iconResId, which differs from the field
     * order.
     */
    public Func(int type, int funcId, int textResId, int iconResId) {
        this.funcType = type;
        this.funcId = funcId;
        this.textResId = textResId;
        this.iconResId = iconResId;
    }
}
