/*
 * Holds three fixed tables of launcher entries, for tools, entertainment and services. Every entry
 * carries the category constant that matches its table, along with the function id and its string
 * and icon resources. Each table is meant to be shown in the order its entries are written.
 */
package sz.xy.xhuo.data;

import sz.xy.xhuo.R;

public class FuncConfig {
    /**
     * The arrays are final, but their elements and the public Func fields can still be changed,
     * and any change is seen by every reader of the shared table.
     */
    public static final Func[] mFunc_Tools = {
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_NAVI, R.string.func_navi, R.drawable.navi_icon),
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_OCR, R.string.func_ocr, R.drawable.ocr_icon),
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_COLOR, R.string.func_color, R.drawable.colorreg_icon),
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_OBJ, R.string.func_obj, R.drawable.objreg_icon),
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_BARCODE, R.string.func_barcode, R.drawable.barcodereg_icon),
            new Func(Func.FUNC_TYYPE_TOOLS, Func.FUNC_FACE, R.string.func_face, R.drawable.face_icon),
    };

    public static final Func[] mFunc_Entermain = {
            new Func(Func.FUNC_TYYPE_ENTERMAIN, Func.FUNC_LIGHT, R.string.func_light, R.drawable.light_icon),
            new Func(Func.FUNC_TYYPE_ENTERMAIN, Func.FUNC_WEATHER, R.string.func_weather, R.drawable.wether_icon),
            new Func(Func.FUNC_TYYPE_ENTERMAIN, Func.FUNC_QINGHUA, R.string.func_qinghua, R.drawable.qinghua_icon),
            new Func(Func.FUNC_TYYPE_ENTERMAIN, Func.FUNC_LAUGH, R.string.func_laugh, R.drawable.laugh_icon),
    };

    public static final Func[] mFunc_Service = {
            new Func(Func.FUNC_TYYPE_SERVICE, Func.FUNC_JOB, R.string.func_job, R.drawable.zhaoping_icon),
            new Func(Func.FUNC_TYYPE_SERVICE, Func.FUNC_SHOP, R.string.func_shop, R.drawable.shangcheng_icon),
            new Func(Func.FUNC_TYYPE_SERVICE, Func.FUNC_YANGLAO, R.string.func_yanglao, R.drawable.yanglao),
    };
}
