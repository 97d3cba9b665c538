package rx.lxy.base.net.http.retr;

/**
 * constants global
 */
public class Constant {
    // 接口IP
    public static final String HTTP_IP = "http://service.example";
}
