/*
 * Holds one HSV color in integer form.
 */
package sz.xy.xhuo.mode.color;

public class Hsv {
    public int  h; //0-360
    public int  s; //0-100
    public int  v; //0-100
}
