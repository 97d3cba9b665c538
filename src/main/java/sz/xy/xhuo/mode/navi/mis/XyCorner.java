/*
 * Declares an empty class with no fields or methods.
 */
package sz.xy.xhuo.mode.navi.mis;

public class XyCorner {
}
