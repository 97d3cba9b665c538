/*
 * Declares the mode identifiers and the operations a mode manager offers to start, stop and query
 * modes by type. Each non-idle identifier is a distinct bit, so for example MODEL_REG_FACE |
 * MODEL_REG_OCR gives 0x6.
 */
package sz.xy.xhuo.mode.controller;

public abstract class ModelControlBase {
    public static final int MODEL_IDLE = 0x0;
    public static final int MODEL_REG_OBJECT = 0x1;
    public static final int MODEL_REG_FACE = 0x2;
    public static final int MODEL_REG_OCR = 0x4;
    public static final int MODEL_REG_RTC = 0x8;
    public static final int MODEL_REG_COLOR = 0x10;

    public abstract boolean init();
    public abstract boolean destory();
    public abstract boolean startModel(int type, boolean voice);
    public abstract boolean stopModel(int type, boolean voice);
    public abstract boolean isWorking(int type);
    public abstract long getTrrigleTime(int type);
}
