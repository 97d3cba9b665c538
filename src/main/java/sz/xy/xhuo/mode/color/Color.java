/*
 * Defines a named color class: a string resource id plus an array of ColorRange entries. A pixel
 * belongs to the class when any one entry accepts its h, s, v values.
 */
package sz.xy.xhuo.mode.color;

import android.content.Context;

public class Color {
    public  int     colorResId = 0;
    public  ColorRange[] colors;
    public  int         size = 0;

    public Color(int resId) {
        colorResId = resId;
    }

    /**
     * Rebuilds the array one slot longer, putting a new ColorRange filled through copy into every
     * slot. It returns this so calls chain as in ColorList.
     */
    public Color add(ColorRange c) {
        size++;
        ColorRange[] colors2 = new ColorRange[size];
        for (int i = 0; i < size - 1; i++) {
            colors2[i] = new ColorRange();
            colors2[i].copy(colors[i]);
        }
        colors2[size - 1] = new ColorRange();
        colors2[size - 1].copy(c);
        colors = colors2;
        return this;
    }

    /**
     * colors stays null until the first add, and then false is returned for every input.
     */
    public boolean isThisColor(int h, int s, int v) {
        if (colors != null) {
            for (int i = 0; i < size; i++) {
                if (colors[i].isThisColor(h, s, v)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getColorName(Context context) {
        return context.getString(colorResId);
    }
}
