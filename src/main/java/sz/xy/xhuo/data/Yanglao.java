/*
 * A LitePal model for a care-home entry, with a getter and setter for each server field and a
 * getter-only local picture path. Name, address, content and mobile are kept as text; the create
 * and update times are longs.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * An elderly-care home; yId is the server id, filePath its downloaded picture.
 */
public class Yanglao extends DataSupport {
    /**
     * This is separate from LitePal's own row id, so finding an entry by its server id means
     * querying the yId column.
     */
    public int yId;
    public String name;
    public String address;
    public String content;
    public String mobile;
    public String image_url;
    /**
     * Has no setter, so it stays null until the field is assigned directly, and getFilePath may
     * return null.
     */
    public String filePath;
    /**
     * Spelled creatTime, as in Shop and Job; LitePal uses this spelling for the column name.
     */
    public long creatTime;
    public long updateTime;

    public void setYId(int yId) {
        this.yId = yId;
    }

    public int getYId() {
        return yId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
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
