/*
 * Exposes the app's server endpoints as static calls. Each request method builds a URL, and for
 * writes a parameter map, hands both to RetrofitUtil and returns false at once. The real outcome
 * arrives later through an anonymous ResultHandler. That handler passes the HTTP success flag and
 * body to a private parse_ helper or straight to HttpListener.onResult, whose first slot is the
 * success flag and second the payload or message; the third and fourth slots carry page numbers
 * for paged lists and version details for checkVersion. The download methods save files under
 * FilePath folders, then unzip them, check an APK's signature before installing it, or store a
 * picture's path in its LitePal row and post an EventBus string.
 */
package sz.xy.xhuo.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.lxy.base.log.LLog;
import rx.lxy.base.net.http.retr.base.RetrofitUtil;
import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.file.FileUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.data.Job;
import sz.xy.xhuo.data.MemShip;
import sz.xy.xhuo.data.OrderData;
import sz.xy.xhuo.data.Shop;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.data.Yanglao;
import sz.xy.xhuo.util.CConst;
import sz.xy.xhuo.util.FilePath;

/**
 * Holds no fields, so calls share no in-memory state; the only shared state is what the download
 * callbacks write to disk and to the LitePal tables.
 */
public class HttpReq {

    /**
     * Registers a new account from the fields of user plus the SMS verification code; the boolean
     * result carries nothing, and the created User reaches listener through parse_register.
     */
    public static boolean register(Context context, String code, User user, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.example").append("/svc/users");
        // Every value is taken from user as is, so a null field is put into the map as a null
        // value; how RetrofitUtil sends that depends on its form encoding.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", user.tel);
        params.put("password", user.pwd);
        params.put("code", code);
        params.put("nickname", user.nickName);
        params.put("age", user.age);
        params.put("gender", user.gender);
        params.put("city", user.city);
        Log.e("_xhuo_", "+++ to register");
        // Inside this handler, code names the HTTP status parameter, which shadows the
        // verification code argument of register.
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "register onResponse=" + s);
                // Both the HTTP success case and the error-body case go through parse_register,
                // which pulls either a User or the server's message out of s.
                parse_register(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("_xhuo_", "register onFailure=" + msg);
                // A transport failure reports RetrofitUtil's message in the payload slot, so the
                // listener sees a String here instead of a User.
                if (listener != null) {
                    listener.onResult(false, msg, null, null, null, null);
                }
            }
        });
        // The request is asynchronous, so the constant false says nothing about success; callers
        // must wait for listener.
        return false;
    }

    /**
     * Logs in with mobile number and password; on success listener receives a User whose token
     * field is what the other calls send as auth_token or Authorization.
     */
    public static boolean login(Context context, String tel, String pwd, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.example").append("/svc/users/login");
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        params.put("password", pwd);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "login onResponse=" + s);
                // parse_login reports a plain failure with no message when the server answers with
                // an error status, unlike parse_register.
                parse_login(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("_xhuo_", "login fail msg=" + msg);
                if (listener != null) {
                    listener.onResult(false, msg, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * Sends the editable profile fields together with the session token; the server's echo of the
     * updated user is rebuilt into a new User by parse_modifyUser.
     */
    public static boolean modifyUser(Context context, User user, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.example").append("/svc/users/upgrade");
        Log.e("_xhuo_", "modifyUser");
        Map<String, String> params = new HashMap<>();
        // The token goes in the form body under auth_token, the style used by the POST and PUT
        // calls here; the DELETE and paged GET calls pass it under Authorization instead.
        params.put("auth_token", user.token);
        params.put("nickname", user.nickName);
        params.put("age", user.age);
        params.put("gender", user.gender);
        params.put("city", user.city);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "modifyUser onResponse=" + s);
                // A successful reply yields a fresh User object, so the caller should replace its
                // stored copy instead of expecting the one passed in to be updated.
                parse_modifyUser(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("_xhuo_", "onFailure msg=" + msg);
                if (listener != null) {
                    listener.onResult(false, msg, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * Resets the password for a mobile number using an SMS code; unlike register it sends only
     * mobile, password and code.
     */
    public static boolean modifyPassword(Context context, String code, String tel, String pwd, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.example").append("/svc/users/forgot_password");
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", tel);
        params.put("password", pwd);
        params.put("code", code);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "modifyPassword onResponse=" + s);
                if (listener != null) {
                    // The body is not parsed, so success is just RetrofitUtil's flag and no server
                    // message is passed on.
                    listener.onResult(bSuc, null, null, null, null, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onResult(false, msg, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 获取用户信息
     */
    public static boolean getMe(Context context, String token, HttpListener listener) {
        // Reads the current user with the token placed in the query string; the reply is only
        // written to the log here.
        StringBuffer sb = new StringBuffer();
        // The token is concatenated as is after ?auth_token=, so any characters in it reach the
        // URL unchanged.
        sb.append("http://api.example").append("/svc/users/me").append("?auth_token=" + token);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getMe onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean getSmsVerifyCode(Context context, String mobile, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Asks the server to send a verification code to mobile; the code later passed to register
        // or modifyPassword comes from that message.
        sb.append("http://api.example").append("/svc/users/sms");
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "sendSms onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean createJob(Context context, String token, String city, String address, String title,
                                    String content, String recruiter, String phone, String wechat, HttpListener listener) {
        // Publishes a job posting; recruiter, phone and wechat are the contact details later read
        // back by parse_getJobList.
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.example").append("/svc/jobs");
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth_token", token);
        params.put("city", city);
        params.put("address", address);
        params.put("title", title);
        params.put("content", content);
        // The local name recruiter maps to the server key recruiter_name, the same key
        // parse_getJobList reads into Job.name.
        params.put("recruiter_name", recruiter);
        params.put("phone", phone);
        params.put("wechat", wechat);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "createJob onResponse=" + s);
                // parse_createJob only checks for a non-empty successful body, so listener gets no
                // Job object back.
                parse_createJob(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 获取岗位列表
     */
    public static boolean getJobList(Context context, int page, int per, HttpListener listener) {
        // Fetches one page of all job postings; paging is entirely in the query string and no
        // token is sent.
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.example").append("/svc/jobs");
        // For page 2 and per 20 the URL becomes /svc/jobs?page=2&per=20; the reply's meta block
        // echoes the page numbers back to the listener.
        sb.append("?page=" + page).append("&per=" + per);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getJobList onResponse=" + s);
                // On success listener gets a List of Job plus current_page and total_pages as the
                // third and fourth arguments.
                parse_getJobList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 获取用户发布的岗位列表
     */
    public static boolean getUserJobList(Context context, String token, int page, int per, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Same paging scheme as getJobList, but on the my_posts path, with the token passed to
        // RetrofitUtil so the server can limit the list to the caller's posts.
        sb.append("http://api.example").append("/svc/jobs/my_posts");
        sb.append("?page=" + page).append("&per=" + per);
        Map<String, String> params = new HashMap<>();
        // The token travels in the map handed to sendGetRequest under the key Authorization;
        // whether it becomes a header or a query field is decided inside RetrofitUtil.
        params.put("Authorization", token);
        RetrofitUtil.sendGetRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getUserJobList onResponse=" + s);
                // Parsed with the same rules as the public list, so the listener can treat both
                // results alike.
                parse_getUserJobList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    public static boolean getJobDetail(Context context, String jobId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Builds /svc/jobs/{jobId} from the string id; the reply is only logged.
        sb.append("http://api.example").append("/svc/jobs");
        sb.append("/" + jobId);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getJobDetail onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    /**
     * 删除岗位
     */
    public static boolean deleteJob(Context context, String token, int jobId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // jobId is an int here but a String in modifyJob; both end up as the last path segment.
        sb.append("http://api.example").append("/svc/jobs");
        sb.append("/" + jobId);
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        // Uses the DELETE verb with the token under Authorization, matching deleteMemberShip and
        // deleteUser.
        RetrofitUtil.sendDeleteRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                // The captured jobId is logged next to the body so the reply can be matched to the
                // request.
                Log.e("_xhuo_", "deleteJob onResponse=" + s+",jobId="+jobId);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean modifyJob(Context context, String jobId, String token, String city, String address, String title,
                                    String content, HttpListener listener) {
        // Updates a posting's city, address, title and content; the contact fields sent by
        // createJob are not part of this call.
        StringBuffer sb = new StringBuffer();
        sb.append("http://api.example").append("/svc/jobs");
        sb.append("/" + jobId);
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        params.put("city", city);
        params.put("address", address);
        params.put("title", title);
        params.put("content", content);
        // Uses PUT on /svc/jobs/{jobId}, with the token inside the body as auth_token.
        RetrofitUtil.sendPutRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "modifyJob onResponse=" + s);
                if (listener != null) {
                    // On success the raw response text is handed over unparsed as the payload, so
                    // the listener receives a String.
                    listener.onResult(bSuc, s, null, null, null, null);
                }
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    public static boolean createOrder(Context context, String token, int payMethod, int price, int membershipId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Creates a purchase order for a membership; the three ints are sent as decimal text.
        sb.append("http://api.example").append("/svc/orders");
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        // For example payMethod 1, price 1990 and membershipId 3 become the strings 1, 1990 and 3
        // in the form map.
        params.put("pay_method", "" + payMethod);
        params.put("price", "" + price);
        params.put("membership_id", "" + membershipId);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "createOrder onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    /**
     * 获取订单列表
     */
    public static boolean getOrderList(Context context, String token, int page, int per, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Lists the user's orders one page at a time, with the same page and per query pair as the
        // job lists.
        sb.append("http://api.example").append("/svc/orders");
        sb.append("?page=" + page).append("&per=" + per);
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        // category is always pickup for this call; it is sent in the same map as the token, not in
        // the URL built above.
        params.put("category", "pickup");
        RetrofitUtil.sendGetRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getOrderList onResponse=" + s);
                // Results become OrderData objects with paging info in slots three and four.
                parse_getOrderList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    public static boolean getOrderDetail(Context context, String orderId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Requests /svc/orders/{orderId}; the body is only logged.
        sb.append("http://api.example").append("/svc/orders");
        sb.append("/" + orderId);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getOrderDetail onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean createMemberShip(Context context, String token, String name, String duration, int oriPrice, int price, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Creates a membership plan; both prices are ints sent as decimal strings, while duration
        // is passed through as text.
        sb.append("http://api.example").append("/svc/memberships");
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        params.put("name", name);
        params.put("duration", duration);
        // The first price is sent as origin_price, next to the selling price, so the server holds
        // both values.
        params.put("origin_price", "" + oriPrice);
        params.put("price", "" + price);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "createMemberShip onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    /**
     * 获取会员卡列表
     */
    public static boolean getMemberShipList(Context context, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // The plan list is not paged: no query string is added and parse_getMemberShipList reads
        // no meta block.
        sb.append("http://api.example").append("/svc/memberships");
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getMemberShipListcode=" + code + ",s=" + s);
                // On success listener gets a List of MemShip and null page slots.
                parse_getMemberShipList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                Log.e("_xhuo_", "getMemberShipList onFailure code=" + code + ",msg=" + s);
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    public static boolean getMemberShipDetail(Context context, String memberShipId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Requests /svc/memberships/{memberShipId}; the body is only logged.
        sb.append("http://api.example").append("/svc/memberships");
        sb.append("/" + memberShipId);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getMemberShipDetail onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean deleteMemberShip(Context context, String token, String memberShipId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Deletes a plan by id with DELETE and the token under Authorization.
        sb.append("http://api.example").append("/svc/memberships");
        sb.append("/" + memberShipId);
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        RetrofitUtil.sendDeleteRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "deleteMemberShip onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    public static boolean modifyMemberShip(Context context, String memberShipId, String token, String name, String duration, int oriPrice, int price, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Sends the same fields as createMemberShip, but with PUT on the plan's own path.
        sb.append("http://api.example").append("/svc/memberships");
        sb.append("/" + memberShipId);
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        params.put("name", name);
        params.put("duration", duration);
        params.put("origin_price", "" + oriPrice);
        params.put("price", "" + price);
        // PUT keeps auth_token in the body, the same as modifyJob.
        RetrofitUtil.sendPutRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "modifyMemberShip onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    /**
     * 获取商家列表
     */
    public static boolean getShopList(Context context, int page, int per, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // The shop list is served from the products path but parsed into Shop objects; paging
        // follows the page and per pattern.
        sb.append("http://api.example").append("/svc/products");
        sb.append("?page=" + page).append("&per=" + per);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getShopList=" + code + ",s=" + s);
                // Each Shop carries an image_url; downloadShopPhoto can later fetch that picture
                // and record its local path.
                parse_getShopList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                Log.e("_xhuo_", "getShopList onFailure code=" + code + ",msg=" + s);
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 获取养老列表
     */
    public static boolean getYanglaoList(Context context, int page, int per, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Paged list of Yanglao entries from the pensions path, parsed the same way as the shop
        // list.
        sb.append("http://api.example").append("/svc/pensions");
        sb.append("?page=" + page).append("&per=" + per);
        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "getYanglaoList=" + code + ",s=" + s);
                // Success gives a List of Yanglao plus current and total page numbers.
                parse_getYanglaoList(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                Log.e("_xhuo_", "getYanglaoList onFailure code=" + code + ",msg=" + s);
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 检查版本号
     */
    public static boolean checkVersion(Context context, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Asks for the newest published APK, passing this build's CConst.MY_APP_CODE so the server
        // can compare versions.
        sb.append("http://api.example");
        sb.append("/svc/apks/newest");
        // The code is appended to the query string directly after ?code=.
        sb.append("?code=").append(CConst.MY_APP_CODE);

        RetrofitUtil.sendGetRequest(sb.toString(), new RetrofitUtil.ResultHandler<String>(context) {

            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "chekcVersion bSuc=" + bSuc + ",onResponse=" + s);
                // parse_checkVersion turns the reply into version, download URL and minimal
                // version in slots two to four.
                parse_checkVersion(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * 创建反馈
     */
    public static boolean createFeedback(Context context, String token, String tel, String content, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Sends user feedback with a contact mobile number; the reply body is not inspected beyond
        // being non-empty.
        sb.append("http://api.example").append("/svc/feedbacks");
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", token);
        params.put("mobile", tel);
        params.put("content", content);
        RetrofitUtil.sendPostRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "createFeedback onResponse=" + s);
                // Success is reported with a null payload, so the listener only learns whether the
                // call went through.
                parse_createFeedback(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    public static boolean deleteUser(Context context, String token, String userId, HttpListener listener) {
        StringBuffer sb = new StringBuffer();
        // Deletes the account identified by userId, passing the token under Authorization.
        sb.append("http://api.example").append("/svc/users");
        sb.append("/" + userId);
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", token);
        RetrofitUtil.sendDeleteRequest(sb.toString(), params, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "deleteUser onResponse=" + s);
                // As with feedback, success means a successful status with a non-empty body and
                // carries no payload.
                parse_deleteUser(listener, bSuc, s);
            }

            @Override
            public void onFailure(int code, String s) {
                Log.e("_xhuo_", "deleteUser fail msg=" + s);
                if (listener != null) {
                    listener.onResult(false, s, null, null, null, null);
                }
            }
        });
        return false;
    }

    /**
     * Thin pass-through to RetrofitUtil.fileDownload, used by all four download helpers below;
     * progress and completion come back through handler.
     */
    public static void downloadFile(String url, String path, RetrofitUtil.DownloadHandler handler) {
        RetrofitUtil.fileDownload(url, path, handler);
    }

    /**
     * Turns a register reply into either a User or the server's error message, calling listener
     * once on each path when it is not null.
     */
    private static void parse_register(final HttpListener listener, boolean bSuc, String s) {
        // A successful status with an empty body counts as failure and ends in the report after
        // the catch.
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing data key yields an empty string here, which the JSONObject constructor
                // rejects with JSONException, so that case ends in the failure report after the
                // catch.
                String sub = jsonObject.optString("data");
                if (sub != null) {
                    // data is parsed again from its own text because optString returned it as a
                    // string.
                    JSONObject data = new JSONObject(sub);
                    User user = new User();
                    // Every field uses optString, so an absent key becomes an empty string rather
                    // than null.
                    user.uid = data.optString("id");
                    user.tel = data.optString("mobile");
                    user.nickName = data.optString("nickname");
                    user.token = data.optString("auth_token");
                    user.age = data.optString("age");
                    user.wallet = data.optString("wallet");
                    user.wechat = data.optString("wechat");
                    user.gender = data.optString("gender");
                    user.city = data.optString("city");
                    user.email = data.optString("email");
                    user.address = data.optString("address");
                    user.status = data.optString("status");
                    if (listener != null) {
                        // The return just after this keeps the failure report below from firing as
                        // well.
                        listener.onResult(true, user, null, null, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException or any other failed parse; the payload is null, not a
            // message.
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            // On an error status the body is still parsed for a message key, so the listener can
            // show the server's reason.
            try {
                JSONObject jsonObject = new JSONObject(s);
                String message = jsonObject.optString("message");
                if (listener != null) {
                    listener.onResult(false, message, null, null, null, null);
                    // The return sits inside the listener check, so a null listener falls through
                    // to the second check below, which does nothing either.
                    return;
                }
            } catch (JSONException e) {
                // If the error body is not JSON the listener gets a failure with a null message.
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Same field mapping as parse_register; an error status is reported without reading any
     * message from the body.
     */
    private static void parse_login(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String sub = jsonObject.optString("data");
                if (sub != null) {
                    JSONObject data = new JSONObject(sub);
                    User user = new User();
                    user.uid = data.optString("id");
                    user.tel = data.optString("mobile");
                    user.nickName = data.optString("nickname");
                    user.token = data.optString("auth_token");
                    user.age = data.optString("age");
                    user.wallet = data.optString("wallet");
                    user.wechat = data.optString("wechat");
                    user.gender = data.optString("gender");
                    user.city = data.optString("city");
                    user.email = data.optString("email");
                    user.address = data.optString("address");
                    user.status = data.optString("status");
                    if (listener != null) {
                        listener.onResult(true, user, null, null, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            // Error replies carry no text to the listener, so callers cannot tell a wrong password
            // from other server errors.
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Rebuilds the whole User from the server's reply; the mapping matches parse_register and
     * parse_login field for field.
     */
    private static void parse_modifyUser(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String sub = jsonObject.optString("data");
                if (sub != null) {
                    JSONObject data = new JSONObject(sub);
                    User user = new User();
                    user.uid = data.optString("id");
                    user.tel = data.optString("mobile");
                    user.nickName = data.optString("nickname");
                    user.token = data.optString("auth_token");
                    user.age = data.optString("age");
                    user.wallet = data.optString("wallet");
                    user.wechat = data.optString("wechat");
                    user.gender = data.optString("gender");
                    user.city = data.optString("city");
                    user.email = data.optString("email");
                    user.address = data.optString("address");
                    user.status = data.optString("status");
                    if (listener != null) {
                        listener.onResult(true, user, null, null, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Builds a List of Job from data and passes the meta paging values along with it.
     */
    private static void parse_getJobList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // optJSONArray returns null when data is absent or not an array, which skips the
                // block and ends in the failure report.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // getJSONObject throws when meta is missing, so a reply with jobs but no meta is
                // treated as a failure.
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (jsonArray != null && meta != null) {
                    List<Job> jobs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An element that is not a JSON object throws here and fails the whole
                        // page, not just that entry.
                        JSONObject jobObj = jsonArray.getJSONObject(i);
                        if (jobObj != null) {
                            Job job = new Job();
                            // optInt returns 0 for an absent or non-numeric id, so a 0 jId means
                            // the server gave no usable id.
                            job.jId = jobObj.optInt("id");
                            job.userId = jobObj.optInt("user_id");
                            job.title = jobObj.optString("title");
                            job.city = jobObj.optString("city");
                            job.address = jobObj.optString("address");
                            job.content = jobObj.optString("content");
                            job.status = jobObj.optString("status");
                            job.name = jobObj.optString("recruiter_name");
                            job.tel = jobObj.optString("phone");
                            job.wechat = jobObj.optString("wechat");
                            String cT = jobObj.optString("created_at");
                            String uT = jobObj.optString("updated_at");
                            // Both timestamps go through TimeUtil.yyyyMMddHHmmss_2_Time; its
                            // result for an empty string depends on that utility.
                            job.creatTime = TimeUtil.yyyyMMddHHmmss_2_Time(cT);
                            job.updateTime = TimeUtil.yyyyMMddHHmmss_2_Time(uT);
                            jobs.add(job);
                        }
                    }
                    if (listener != null) {
                        // For meta {"current_page":2,"total_pages":5} the call becomes
                        // onResult(true, jobs, 2, 5, null, null); missing keys give 0.
                        int currentPage = meta.optInt("current_page");
                        int totalPage = meta.optInt("total_pages");
                        listener.onResult(true, jobs, currentPage, totalPage, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after a JSONException or a null data array.
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Same parsing as parse_getJobList, applied to the caller's own postings.
     */
    private static void parse_getUserJobList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (jsonArray != null && meta != null) {
                    List<Job> jobs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobObj = jsonArray.getJSONObject(i);
                        if (jobObj != null) {
                            Job job = new Job();
                            job.jId = jobObj.optInt("id");
                            job.userId = jobObj.optInt("user_id");
                            job.title = jobObj.optString("title");
                            job.city = jobObj.optString("city");
                            job.address = jobObj.optString("address");
                            job.content = jobObj.optString("content");
                            job.status = jobObj.optString("status");
                            job.name = jobObj.optString("recruiter_name");
                            job.tel = jobObj.optString("phone");
                            job.wechat = jobObj.optString("wechat");
                            String cT = jobObj.optString("created_at");
                            String uT = jobObj.optString("updated_at");
                            job.creatTime = TimeUtil.yyyyMMddHHmmss_2_Time(cT);
                            job.updateTime = TimeUtil.yyyyMMddHHmmss_2_Time(uT);
                            jobs.add(job);
                        }
                    }
                    if (listener != null) {
                        int currentPage = meta.optInt("current_page");
                        int totalPage = meta.optInt("total_pages");
                        listener.onResult(true, jobs, currentPage, totalPage, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Success needs both the HTTP flag and a non-empty body; the body is not parsed, so no Job is
     * returned.
     */
    private static void parse_createJob(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            if (listener != null) {
                listener.onResult(true, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Builds a List of MemShip from data; no meta block is read, so paging slots stay null.
     */
    private static void parse_getMemberShipList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    List<MemShip> memShips = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject memShipObj = jsonArray.getJSONObject(i);
                        if (memShipObj != null) {
                            MemShip memShip = new MemShip();
                            // Prices are read as strings here although createMemberShip sends them
                            // from ints, so no number parsing happens on the way back.
                            memShip.setMId(memShipObj.optInt("id"));
                            memShip.setOriPrice(memShipObj.optString("origin_price"));
                            memShip.setPrice(memShipObj.optString("price"));
                            memShip.setName(memShipObj.optString("name"));
                            memShip.setDuration(memShipObj.optString("duration"));
                            String cT = memShipObj.optString("created_at");
                            String uT = memShipObj.optString("updated_at");
                            memShip.setCreatTime(TimeUtil.yyyyMMddHHmmss_2_Time(cT));
                            memShip.setUpdateTime(TimeUtil.yyyyMMddHHmmss_2_Time(uT));
                            memShips.add(memShip);
                        }
                    }
                    if (listener != null) {
                        // An empty data array still counts as success and delivers an empty list.
                        listener.onResult(true, memShips, null, null, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Builds a List of OrderData from data with paging from meta, following the same failure rules
     * as parse_getJobList.
     */
    private static void parse_getOrderList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                // As in the other paged parsers, a missing meta throws and the whole reply is
                // reported as failed.
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (jsonArray != null && meta != null) {
                    List<OrderData> orderDatas = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject orderObj = jsonArray.getJSONObject(i);
                        if (orderObj != null) {
                            OrderData orderData = new OrderData();
                            orderData.setOrderId(orderObj.optInt("id"));
                            orderData.setPrice(orderObj.optString("price"));
                            orderData.setStatus(orderObj.optString("status"));
                            orderData.setOrderCode(orderObj.optString("code"));
                            orderData.setPayMethod(orderObj.optString("pay_method"));
                            // membership_id links the order to a MemShip; it becomes 0 when
                            // absent.
                            orderData.setMemShipId(orderObj.optInt("membership_id"));
                            orderData.setUserId(orderObj.optInt("user_id"));
                            String cT = orderObj.optString("created_at");
                            String uT = orderObj.optString("updated_at");
                            orderData.setCreateTime(TimeUtil.yyyyMMddHHmmss_2_Time(cT));
                            orderData.setUpdateTime(TimeUtil.yyyyMMddHHmmss_2_Time(uT));
                            orderDatas.add(orderData);
                        }
                    }
                    if (listener != null) {
                        int currentPage = meta.optInt("current_page");
                        int totalPage = meta.optInt("total_pages");
                        // The list and page numbers are passed in the same slot order as the job
                        // lists.
                        listener.onResult(true, orderDatas, currentPage, totalPage, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Builds a List of Shop from data with paging from meta.
     */
    private static void parse_getShopList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (jsonArray != null && meta != null) {
                    List<Shop> shops = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject shopObj = jsonArray.getJSONObject(i);
                        if (shopObj != null) {
                            Shop shop = new Shop();
                            shop.setSId(shopObj.optInt("id"));
                            shop.setName(shopObj.optString("name"));
                            // Contact fields keep the server's contract_ key spelling in their
                            // setter names.
                            shop.setContract_mobile(shopObj.optString("contract_mobile"));
                            shop.setContract_username(shopObj.optString("contract_username"));
                            shop.setPrice(shopObj.optString("price"));
                            shop.setDescription(shopObj.optString("description"));
                            // image_url is stored as given; the local copy's path is written later
                            // by downloadShopPhoto into the filePath column.
                            shop.setImage_url(shopObj.optString("image_url"));
                            String cT = shopObj.optString("created_at");
                            String uT = shopObj.optString("updated_at");
                            shop.setCreatTime(TimeUtil.yyyyMMddHHmmss_2_Time(cT));
                            shop.setUpdateTime(TimeUtil.yyyyMMddHHmmss_2_Time(uT));
                            shops.add(shop);
                        }
                    }
                    if (listener != null) {
                        int currentPage = meta.optInt("current_page");
                        int totalPage = meta.optInt("total_pages");
                        // The list goes in slot two and the page numbers in slots three and four.
                        listener.onResult(true, shops, currentPage, totalPage, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Builds a List of Yanglao from data with paging from meta, mirroring parse_getShopList.
     */
    private static void parse_getYanglaoList(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                JSONObject meta = jsonObject.getJSONObject("meta");
                if (jsonArray != null && meta != null) {
                    List<Yanglao> yanglaos = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject yanglaoObj = jsonArray.getJSONObject(i);
                        if (yanglaoObj != null) {
                            Yanglao yanglao = new Yanglao();
                            yanglao.setYId(yanglaoObj.optInt("id"));
                            yanglao.setName(yanglaoObj.optString("name"));
                            yanglao.setAddress(yanglaoObj.optString("address"));
                            yanglao.setContent(yanglaoObj.optString("content"));
                            yanglao.setMobile(yanglaoObj.optString("mobile"));
                            // image_url is the source that downloadYanglaoPhoto fetches; it writes
                            // the local path to the filePath column.
                            yanglao.setImage_url(yanglaoObj.optString("image_url"));
                            String cT = yanglaoObj.optString("created_at");
                            String uT = yanglaoObj.optString("updated_at");
                            yanglao.setCreatTime(TimeUtil.yyyyMMddHHmmss_2_Time(cT));
                            yanglao.setUpdateTime(TimeUtil.yyyyMMddHHmmss_2_Time(uT));
                            yanglaos.add(yanglao);
                        }
                    }
                    if (listener != null) {
                        int currentPage = meta.optInt("current_page");
                        int totalPage = meta.optInt("total_pages");
                        listener.onResult(true, yanglaos, currentPage, totalPage, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Extracts the newest version's details; the three locals start as null and are filled only
     * when data parses.
     */
    private static void parse_checkVersion(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            String version = null;
            String downloadUrl = null;
            String minimalVersion = null;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A missing data key gives an empty string, which makes the constructor below
                // throw, so the failure report after the catch runs.
                String sub = jsonObject.optString("data");
                if (sub != null) {
                    JSONObject data = new JSONObject(sub);
                    version = data.optString("version");
                    // The download URL is read from the image_url key of the data object.
                    downloadUrl = data.optString("image_url");
                    minimalVersion = data.optString("minimal_version");
                    if (listener != null) {
                        // Slots two to four carry version, downloadUrl and minimalVersion in that
                        // order; the caller compares them with its own version.
                        listener.onResult(true, version, downloadUrl, minimalVersion, null, null);
                    }
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                // Only this error-status path fills the sixth slot, with the text not network,
                // letting the caller tell it apart from a parse failure, where that slot stays
                // null.
                listener.onResult(false, null, null, null, null, "not network");
            }
        }
    }

    /**
     * Same success test as parse_createJob: HTTP success plus a non-empty body, with a null
     * payload.
     */
    private static void parse_createFeedback(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            if (listener != null) {
                listener.onResult(true, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * Same success test again; the deleted user's data is not read back.
     */
    private static void parse_deleteUser(final HttpListener listener, boolean bSuc, String s) {
        if (bSuc && s != null && s.length() > 0) {
            if (listener != null) {
                listener.onResult(true, null, null, null, null, null);
            }
        } else {
            if (listener != null) {
                listener.onResult(false, null, null, null, null, null);
            }
        }
    }

    /**
     * 上传文件
     */
    public static boolean test_uploadFile(Context context, HttpListener listener) {
        // Uploads License.zip from the root of external storage as a multipart file with two form
        // fields to a fixed endpoint.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/License.zip");
        Map<String, String> params = new HashMap<>();
        // Devid and Filedata are fixed values here; Filedata names the same file that is attached.
        params.put("Devid", "XY100238");
        params.put("Filedata", "License.zip");
        String url = "http://devlog.example/appinterface/adddevlog.ashx";
        // The handler only logs the reply; listener is not passed to it.
        RetrofitUtil.uploadFile(url, params, file, new RetrofitUtil.ResultHandler<String>(context) {
            @Override
            public void onResponse(int code, boolean bSuc, String s) {
                Log.e("_xhuo_", "uploadFile onResponse=" + s);
            }

            @Override
            public void onFailure(int code, String s) {

            }
        });
        return false;
    }

    /**
     * 下载人脸资源文件
     */
    public static void downloadFaceRes(String url) {
        // A null url is rejected before any folder is touched, so the old resources stay in place.
        if (url == null) {
            LLog.e("downloadFaceRes fail");
            return;
        }
        LLog.e("_xhuo_", "downloadFaceRes url=" + url);
        final String baseStr = "faceres";
        // Resources unpack into a faceres folder, and the archive is saved next to it as
        // faceres.zip, outside that folder.
        final String absPathBase = FilePath.getFaceResFolder() + "/" + baseStr;
        // Clears the previous extracted files before downloading, so a failed download can leave
        // the folder empty.
        FileUtil.deleteFolderFiles(absPathBase);
        // A one-element array is used because the anonymous handler can only capture effectively
        // final locals but must update the last logged percentage.
        final int[] lastPer = {0};
        // The path given here is where the zip is written; the finish callback receives the saved
        // file's path.
        downloadFile(url, absPathBase + ".zip", new RetrofitUtil.DownloadHandler() {

            @Override
            public void onDownloadFinish(String url, long size) {
                // Here url is the downloaded file's local path, shadowing the method's url
                // argument; it is opened as a File below.
                LLog.e("_xhuo_", "downloadFaceRes finish filePath=" + url);
                if (url == null) {
                    return;
                }
                File file = new File(url);
                if (file != null && file.exists()) {
                    try {
                        // Extracts into the cleared faceres folder; an IOException is logged and
                        // leaves whatever was extracted before the error.
                        FileUtil.upZipFile(file, absPathBase);
                        File dir = new File(absPathBase);
                        if (dir.exists()) {
                            LLog.e("_xhuo_", "downloadFaceRes ok resPath=" + absPathBase);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        LLog.e("_xhuo_", "downloadFaceRes fail=" + e.getMessage());
                    }
                }
            }

            @Override
            public void onDownloading(String url, int cur, int total, float progress) {
                // Logs only when the whole-number percentage changes: 12.4 then 12.9 both truncate
                // to 12, so only the first logs; 13.1 logs again. Values below 1 match the
                // starting 0 and are not logged.
                if ((int)  progress != lastPer[0]) {
                    lastPer[0] = (int) progress;
                    Log.e("_xhuo_", "downloadFaceRes filePath=" + url + "," + cur + "/" + total + ",per=%" + lastPer[0]);
                }
            }

            @Override
            public void onError(String msg) {
                // Errors are only logged; no retry is made and the cleared folder stays empty.
                Log.e("_xhuo_", "downloadFaceRes onError msg=" + msg);
            }
        });
    }

    /**
     * 下载新版apk
     */
    public static void downloadApk(String url, final String fileName) {
        // A null url stops the download before the APK folder is cleared.
        if (url == null) {
            LLog.e("downloadApk fail");
            return;
        }
        LLog.e("_xhuo_", "downloadApk url=" + url);
        final String baseStr = FilePath.getApkFolder();
        // The folder is created first so the clear and the download below have a place to work;
        // the clear then removes older APKs.
        FileUtil.mkdirs(baseStr);
        FileUtil.deleteFolderFiles(baseStr);
        final int[] lastPer = {0};
        // fileName is chosen by the caller and joined to the APK folder with a slash.
        downloadFile(url, baseStr+"/"+fileName, new RetrofitUtil.DownloadHandler() {

            @Override
            public void onDownloadFinish(String url, long size) {
                LLog.e("_xhuo_", "downloadApk finish filePath=" + url);
                if (url == null) {
                    return;
                }
                File file = new File(url);
                if (file != null && file.exists()) {
                    // The downloaded archive must carry this app's package name and the same
                    // signatures before installation is attempted.
                    if (!isSignedLikeApp(MyApp.getInstance(), url)) {
                        LLog.e("_xhuo_", "downloadApk signature mismatch, not installing");
                        // A mismatching file is deleted so it cannot be installed later from the
                        // folder.
                        file.delete();
                        return;
                    }
                    LLog.e("_xhuo_", "downloadApk ok to install");
                    // Installation goes through AppUtil.installApk with the application instance
                    // as context.
                    AppUtil.installApk(MyApp.getInstance(), url);
                }
            }

            @Override
            public void onDownloading(String url, int cur, int total, float progress) {
                // Uses the same whole-percent change test as downloadFaceRes.
                if ((int)  progress != lastPer[0]) {
                    lastPer[0] = (int) progress;
                    Log.e("_xhuo_", "downloadApk filePath=" + url + "," + cur + "/" + total + ",per=%" + lastPer[0]);
                }
            }

            @Override
            public void onError(String msg) {
                Log.e("_xhuo_", "downloadApk onError msg=" + msg);
            }
        });
    }

    /**
     * Returns true only when the archive at apkPath declares this app's package name and its
     * signature array equals the installed app's.
     */
    private static boolean isSignedLikeApp(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo reads the file without installing it; it returns null for an
        // unreadable or non-APK file, handled next.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // An archive with no readable signatures is refused outright.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Reads the installed app's own signatures for comparison; NameNotFoundException is
            // caught below.
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two arrays element by element and in order with
            // Signature.equals, so a different count or order gives false.
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the APK is treated as not matching.
            return false;
        }
    }

    /**
     * 下载商家图片
     */
    public static void downloadShopPhoto(final int shopId, String url) {
        // Downloads one shop's picture and, when the file exists, records its path on the matching
        // Shop row.
        if (url == null) {
            LLog.e("downloadShopPhoto fail");
            return;
        }
        LLog.e("_xhuo_", "downloadShopPhoto url=" + url);
        // The stored name is the URL's last part from FileUtil.getFileLastName with .png appended,
        // so two URLs with the same last part share one file.
        String fileName = FileUtil.getFileLastName(url);
        String picName = fileName + ".png";
        String baseStr = FilePath.getShopFolder();
        FileUtil.mkdirs(baseStr);
        // Unlike downloadApk, the folder is not cleared, so pictures of other shops stay on disk.
        downloadFile(url, baseStr+"/"+picName, new RetrofitUtil.DownloadHandler() {

            @Override
            public void onDownloadFinish(String url, long size) {
                LLog.e("_xhuo_", "downloadShopPhoto finish filePath=" + url);
                if (url == null) {
                    return;
                }
                File file = new File(url);
                if (file != null && file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("filePath", url);
                    // LitePal updates the filePath column of every Shop row whose sId equals
                    // shopId and returns how many rows changed; 0 means no such row is stored.
                    int result = DataSupport.updateAll(Shop.class, values, "sId = ?", shopId +"");
                    LLog.e("_xhuo_", "downloadShopPhoto ok shopId=" + shopId + ",change=" + result);
                    // Posts the String 1 on the default EventBus so subscribers can reload shop
                    // data; downloadYanglaoPhoto posts 2 instead.
                    EventBus.getDefault().post("1");
                }
            }

            @Override
            public void onDownloading(String url, int cur, int total, float progress) {
            }

            @Override
            public void onError(String msg) {
                Log.e("_xhuo_", "downloadShopPhoto onError msg=" + msg);
            }
        });
    }

    /**
     * 下载养老图片
     */
    public static void downloadYanglaoPhoto(final int yanglaoId, String url) {
        // Same flow as downloadShopPhoto, but the path is written to the Yanglao table.
        if (url == null) {
            LLog.e("downloadYanglaoPhoto fail");
            return;
        }
        LLog.e("_xhuo_", "downloadYanglaoPhoto url=" + url);
        String fileName = FileUtil.getFileLastName(url);
        String picName = fileName + ".png";
        // Pictures go to the shop folder as well, named the same way from the URL's last part.
        String baseStr = FilePath.getShopFolder();
        FileUtil.mkdirs(baseStr);
        downloadFile(url, baseStr+"/"+picName, new RetrofitUtil.DownloadHandler() {

            @Override
            public void onDownloadFinish(String url, long size) {
                LLog.e("_xhuo_", "downloadYanglaoPhoto finish filePath=" + url);
                if (url == null) {
                    return;
                }
                File file = new File(url);
                if (file != null && file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put("filePath", url);
                    // Updates filePath on Yanglao rows whose yId equals yanglaoId; the returned
                    // count is only logged.
                    int result = DataSupport.updateAll(Yanglao.class, values, "yId = ?", yanglaoId +"");
                    LLog.e("_xhuo_", "downloadYanglaoPhoto ok yanglaoId=" + yanglaoId + ",change=" + result);
                    // The String 2 lets EventBus subscribers tell a Yanglao picture update from a
                    // shop picture update.
                    EventBus.getDefault().post("2");
                }
            }

            @Override
            public void onDownloading(String url, int cur, int total, float progress) {
            }

            @Override
            public void onError(String msg) {
                Log.e("_xhuo_", "downloadYanglaoPhoto onError msg=" + msg);
            }
        });
    }


}
