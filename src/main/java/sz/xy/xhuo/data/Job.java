/*
 * A LitePal model (through DataSupport) for one job post, with one column per field. There are
 * only getters, so values are written straight into the public fields.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * A job post: jId is the server id, name the recruiter.
 */
public class Job extends DataSupport {
    /**
     * This is separate from LitePal's own row id, so finding a post by its server id means
     * querying the jId column.
     */
    public int jId;
    public int userId;
    public String title;
    public String city;
    public String address;
    public String content;
    public String status;
    public String name;
    public String tel;
    public String wechat;
    public String email;
    /**
     * LitePal names each column after its field, so renaming creatTime renames the column and
     * breaks any query that uses this spelling.
     */
    public long creatTime;
    public long updateTime;

    public int getJId() {
        return jId;
    }

    public int getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getWechat() {
        return wechat;
    }

    public String getEmail() {
        return email;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
