/*
 * A LitePal model of the signed-in account. Getters cover the id, token, nickname, tel, age, city
 * and gender; every other field is read through the public fields.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

/**
 * The logged-in account as the server gives it; the app keeps one row.
 */
public class User extends DataSupport {
    public String uid;
    public String tel;
    public String pwd;
    public String nickName;
    public String token;
    /**
     * Every field, age included, is a String, so numbers arrive as text and nothing here parses
     * them.
     */
    public String age;
    public String wallet;
    public String wechat;
    public String gender;
    public String city;
    public String email;
    public String address;
    public String status;

    public String getUId() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTel() {
        return tel;
    }

    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getGender() {
        return gender;
    }
}
