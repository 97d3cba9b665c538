/*
 * Connects a grid of function cells to feature callbacks. show and showRecentFun refill one shared
 * list in place, adding a "more" placeholder when the input is empty, then hand that list to the
 * adapter and refresh it. A tap first upserts a RecentFunc row for the function, then posts an
 * EventBus update message, and then calls the FuncListener method that matches the funcId. Callers
 * construct the object, pass the grid to initView, and then call show or showRecentFun.
 */
package sz.xy.xhuo.view.home;

import android.app.Activity;
import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.view.MyGridView;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Func;
import sz.xy.xhuo.data.FuncConfig;
import sz.xy.xhuo.data.RecentFunc;
import sz.xy.xhuo.msg.ZdMessage;

/*
* 功能利用此方程统一处理
* */
public class XGridView implements XGridAdapter.ItemClickListener {

    /**
     * Implemented by the host, with one callback per feature; onClick calls at most one of these
     * per tap, chosen by funcId.
     */
    public interface FuncListener {

        void clickOcr();
        void clickObj();
        void clickFace();

        void clickColor();

        void clickRtc();

        void clickReadBook();

        void clickGame();

        void clickMiyu();

        void clickQinghua();

        void clickXiMaLaYa();

        void clickLight();

        void clickWeather();

        void clickNavi();

        void clickLaugh();

        void clickBarcode();

        void clickJob();

        void clickYanglao();

        void clickShop();
    }

    private Activity mContext = null;
    private XGridAdapter mAdapter = null;
    private MyGridView mGridView = null;
    /**
     * The same list instance is passed to the adapter, so show and showRecentFun clear and refill
     * what the adapter holds.
     */
    private ArrayList<Func> mList = new ArrayList<Func>(); //history function list.
    private FuncListener mListener = null;

    public XGridView(Activity context, FuncListener listener){
        this.mContext = context;
        this.mListener = listener;
        // The adapter starts with a null list and shows no cells until show or showRecentFun runs.
        mAdapter = new XGridAdapter(mContext, null);
        mAdapter.registerItemClickListener(this);
    }

    /**
     * A null grid is accepted and just leaves the adapter unattached.
     */
    public void initView(MyGridView gridView) {
        mGridView = gridView;
        if (mGridView!=null)
        {
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Copies the given functions in order. A null or empty array instead yields one FUNC_MORE
     * placeholder cell, for example show(new Func[0]) produces a single cell.
     */
    public void show(Func[] funcs)
    {
        mList.clear();
        if (funcs!=null && funcs.length>0){
            for (int i=0;i<funcs.length;i++)
            {
                mList.add(funcs[i]);
            }
        }
        else {
            mList.add(new Func(Func.FUNC_TYYPE_RECENT, Func.FUNC_MORE, R.string.no_text, R.drawable.more_icon));
        }
        if (mAdapter!=null)
        {
            mAdapter.uploadList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps each recent entry to its configured Func and drops entries with no match. The
     * placeholder is added only for null or empty input, so a non-empty input whose entries all
     * fail to match leaves the grid empty.
     */
    public void showRecentFun(List<RecentFunc> funcs)    {
        mList.clear();
        if (funcs!=null && funcs.size()>0){
            for (int i=0;i<funcs.size();i++)
            {
                Func func = findByRecentFunc(funcs.get(i));
                if (func!=null)
                {
                    mList.add(func);
                }
            }
        }
        else {
            mList.add(new Func(Func.FUNC_TYYPE_RECENT, Func.FUNC_MORE, R.string.no_text, R.drawable.more_icon));
        }
        if (mAdapter!=null)
        {
            mAdapter.uploadList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches the tools array, then the entertainment array, then the service array, and returns
     * the first Func with the same funcId. It returns null for a null entry or for an id found in
     * none of them.
     */
    private Func findByRecentFunc(RecentFunc recent){
        if (recent!=null){
            Func[] mFunc_Tools = FuncConfig.mFunc_Tools;
            for (int i=0;i<mFunc_Tools.length;i++){
                if (recent.funcId == mFunc_Tools[i].funcId) {
                    return mFunc_Tools[i];
                }
            }

            Func[] mFunc_Entermain = FuncConfig.mFunc_Entermain;
            for (int i=0;i<mFunc_Entermain.length;i++){
                if (recent.funcId == mFunc_Entermain[i].funcId)
                {
                    return mFunc_Entermain[i];
                }
            }

            Func[] mFunc_Service = FuncConfig.mFunc_Service;
            for (int i=0;i<mFunc_Service.length;i++){
                if (recent.funcId == mFunc_Service[i].funcId) {
                    return mFunc_Service[i];
                }
            }

        }
        return null;
    }



    /**
     * If a row with this funcId exists, clickCount goes up by one and clickTime is set to now
     * across all rows with that id, for example 3 becomes 4. Otherwise a new row is saved with
     * clickCount 0. The values are put as strings.
     */
    protected void clickFunc2Recent(int funcId){
        //search funcId in table
        RecentFunc old = DataSupport.where("funcId=?", ""+funcId).findFirst(RecentFunc.class);
        if (old!=null)
        {
            ContentValues values = new ContentValues();
            values.put("clickCount", ""+(old.clickCount+1));
            values.put("clickTime", ""+TimeUtil.getCurrentTime());
            DataSupport.updateAll(RecentFunc.class, values, "funcId = ?", ""+funcId);
        }
        else {
            RecentFunc func = new RecentFunc();
            func.clickCount = 0;
            func.clickTime = TimeUtil.getCurrentTime();
            func.funcId = funcId;
            func.save();
        }
    }

    /**
     * Every click is recorded and announced with a MESSAGE_UPDATE_RECENTAPP message before
     * dispatch, including ids with no case below. An unlisted id gets only that recording and
     * message.
     */
    @Override
    public void onClick(Func func) {
        // The row is written before the message is posted, so a handler that runs on the posting
        // thread already sees the updated counts.
        clickFunc2Recent(func.funcId);
        EventBus.getDefault().post(new ZdMessage(ZdMessage.MESSAGE_UPDATE_RECENTAPP));
        // Each case calls the listener only when one was given; the FUNC_MORE placeholder has no
        // case and leads to no callback.
        switch(func.funcId){
            case Func.FUNC_OCR:
                if (mListener!=null) mListener.clickOcr();
                break;
            case Func.FUNC_OBJ:
                if (mListener!=null) mListener.clickObj();
                break;
            case Func.FUNC_FACE:
                if (mListener!=null) mListener.clickFace();
                break;
            case Func.FUNC_BARCODE:
                if (mListener!=null) mListener.clickBarcode();
                break;
            case Func.FUNC_COLOR:
                if (mListener!=null) mListener.clickColor();
                break;
            case Func.FUNC_NAVI:
                if (mListener!=null) mListener.clickNavi();
                break;
            case Func.FUNC_READBOOK:
                if (mListener!=null) mListener.clickReadBook();
                break;
            case Func.FUNC_YANGLAO:
                if (mListener!=null) mListener.clickYanglao();
                break;
            case Func.FUNC_XIMALAYA:
                if (mListener!=null) mListener.clickXiMaLaYa();
                break;
            case Func.FUNC_RTC:
                if (mListener!=null) mListener.clickRtc();
                break;
            case Func.FUNC_JOB:
                if (mListener!=null) mListener.clickJob();
                break;
            case Func.FUNC_LIGHT:
                if (mListener!=null) mListener.clickLight();
                break;
            case Func.FUNC_SHOP:
                if (mListener!=null) mListener.clickShop();
                break;
            case Func.FUNC_WEATHER:
                if (mListener!=null) mListener.clickWeather();
                break;
            case Func.FUNC_GAME:
                if (mListener!=null) mListener.clickGame();
                break;
            case Func.FUNC_LAUGH:
                if (mListener!=null) mListener.clickLaugh();
                break;
            case Func.FUNC_MIYU:
                if (mListener!=null) mListener.clickMiyu();
                break;
            case Func.FUNC_QINGHUA:
                if (mListener!=null) mListener.clickQinghua();
                break;
        }
    }





}
