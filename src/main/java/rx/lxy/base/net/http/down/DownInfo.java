package rx.lxy.base.net.http.down;

/**
 * One download's row in DownInfoDB. state 0 is new; 1 means drop the partial file and restart.
 */
public class DownInfo {
    public int _id;
    public String flag;
    public String url;
    public String savepath;
    public String version;
    public long totalsize;
    public long downloadsize;
    public int state;
}
