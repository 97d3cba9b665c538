/*
 * A LitePal model for one shop product, with a getter and setter for each server field. filePath
 * has only a getter, so the local picture path must be written through the field itself. The price
 * is kept as text, and the times are longs whose column names follow the field spelling.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * A product of the shop; sId is the server id, filePath its downloaded picture.
 */
public class Shop extends DataSupport {
    public int sId;
    public String name;
    /**
     * LitePal uses field names as column names, so queries must use contract_mobile,
     * contract_username and image_url exactly as written here.
     */
    public String contract_mobile;
    public String contract_username;
    public String price;
    public String description;
    public String image_url;
    /**
     * Has no setter, so it stays null until the field is assigned directly. Callers of getFilePath
     * must handle null before opening the file.
     */
    public String filePath;
    /**
     * Spelled creatTime, as in Job and Yanglao; the column uses this spelling.
     */
    public long creatTime;
    public long updateTime;

    public void setSId(int sId) {
        this.sId = sId;
    }

    public int getSId() {
        return sId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setContract_mobile(String contract_mobile) {
        this.contract_mobile = contract_mobile;
    }

    public String getContract_mobile() {
        return contract_mobile;
    }

    public void setContract_username(String contract_username) {
        this.contract_username = contract_username;
    }

    public String getContract_username() {
        return contract_username;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
