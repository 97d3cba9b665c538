package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * A barcode and the goods name it stands for.
 */
public class BarCode extends DataSupport {
    public String barcode;
    public String name;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
