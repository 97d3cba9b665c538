package sz.xy.xhuo.net;

public interface HttpListener {

    /**
     * success is the success flag. What result through result5 hold depends on the caller, and
     * unused slots are passed as null.
     */
    void onResult(boolean success, Object result, Object result2, Object result3, Object result4, Object result5);

}
