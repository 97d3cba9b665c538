/*
 * Base message class pairing an integer type code with optional text; the one-argument
 * constructor, used by the location and navigation subclasses, sets content to null.
 */
package sz.xy.xhuo.msg;

public class ZdMessage {
    public static final int MESSAGE_UPDATE_RECENTAPP = 0X01;
    public static final int MESSAGE_UPDATE_LOCATION = 0X02;
    public static final int MESSAGE_DIRECT_NAVI = 0X03;

    public int msgType;
    public String content;

    public ZdMessage(int type, String c) {
        msgType = type;
        content = c;
    }

    public ZdMessage(int type) {
        msgType = type;
        content = null;
    }
}
