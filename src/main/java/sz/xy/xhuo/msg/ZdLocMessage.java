/*
 * Location-update message holding lat and lot; its type is fixed and content stays null.
 */
package sz.xy.xhuo.msg;

public class ZdLocMessage extends ZdMessage {

    public double lat;
    public double lot;

    public ZdLocMessage(double lat, double lot) {
        super(MESSAGE_UPDATE_LOCATION);
        this.lat = lat;
        this.lot = lot;
    }
}
