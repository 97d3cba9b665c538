/*
 * Holds one joke from a fetched page with its page position.
 */
package sz.xy.xhuo.mode.other.laugh;

public class LaunghNote {
    public int page;
    public int index;
    public int totalPage;
    public String content;
}
