/*
 * A LitePal model of one order, with a getter and setter for each field except title, which has
 * only a getter. The times are stored as longs and the price, status and codes as text.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * An order; its server id is stored in the column oderId.
 */
public class OrderData extends DataSupport {
    /**
     * The accessors are named OrderId, but where clauses must name oderId, because LitePal takes
     * the column name from the field. Renaming the field changes the column.
     */
    public int oderId;
    public int memShipId;
    public int userId;
    public String price;
    public String status;
    public String orderCode;
    public String payMethod;
    /**
     * Has no setter, so it is filled only by writing the field directly or when LitePal loads a
     * row.
     */
    public String title;
    /**
     * Spelled createTime here, unlike the creatTime used by the other models, so queries across
     * models must use each spelling.
     */
    public long createTime;
    public long updateTime;

    public void setOrderId(int oderId) {
        this.oderId = oderId;
    }

    public int getOrderId() {
        return oderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setMemShipId(int memShipId) {
        this.memShipId = memShipId;
    }

    public int getMemShipId() {
        return memShipId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getTitle() {
        return title;
    }
}
