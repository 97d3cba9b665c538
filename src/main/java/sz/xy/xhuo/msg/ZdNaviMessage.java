/*
 * Navigation message carrying a place's name, addr, lat and lot, with its type fixed to
 * MESSAGE_DIRECT_NAVI and content left null.
 */
package sz.xy.xhuo.msg;

public class ZdNaviMessage extends ZdMessage {

    public String name;
    public String addr;
    public double lat;
    public double lot;

    public ZdNaviMessage(String n, String a, double lat, double lot) {
        super(MESSAGE_DIRECT_NAVI);
        name = n;
        addr = a;
        this.lat = lat;
        this.lot = lot;
    }
}
