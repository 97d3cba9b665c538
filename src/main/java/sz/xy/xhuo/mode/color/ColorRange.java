/*
 * Six public bounds make up one HSV box. A range is set through the constructor or copied from
 * another range, then tested with isThisColor.
 */
package sz.xy.xhuo.mode.color;

/**
 * A box in HSV space: closed ranges on hue (degrees), saturation and value (percent).
 */
public class ColorRange {
    public int hMin, hMax, sMin, sMax, vMin, vMax;

    /**
     * All bounds start at 0, so this range matches only h=s=v=0 until it is set or copied.
     */
    public ColorRange() {
    }

    public ColorRange(int hMin, int hMax, int sMin, int sMax, int vMin, int vMax) {
        this.hMin = hMin;
        this.hMax = hMax;
        this.sMin = sMin;
        this.sMax = sMax;
        this.vMin = vMin;
        this.vMax = vMax;
    }

    public void copy(ColorRange c) {
        hMin = c.hMin;
        hMax = c.hMax;
        sMin = c.sMin;
        sMax = c.sMax;
        vMin = c.vMin;
        vMax = c.vMax;
    }

    /**
     * All six tests are inclusive. For example, hue 0–20, s 40–100, v 30–100 accepts (20, 40, 30)
     * and rejects (21, 40, 30).
     */
    public boolean isThisColor(int h, int s, int v) {
        return h >= hMin && h <= hMax && s >= sMin && s <= sMax && v >= vMin && v <= vMax;
    }
}
