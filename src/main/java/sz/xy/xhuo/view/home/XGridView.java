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
    private ArrayList<Func> mList = new ArrayList<Func>(); //history function list.
    private FuncListener mListener = null;

    public XGridView(Activity context, FuncListener listener){
        this.mContext = context;
        this.mListener = listener;
        mAdapter = new XGridAdapter(mContext, null);
        mAdapter.registerItemClickListener(this);
    }

    public void initView(MyGridView gridView) {
        mGridView = gridView;
        if (mGridView!=null)
        {
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Replaces the grid content with funcs. A null or empty array shows one placeholder entry
     * instead of an empty grid. The same mList object is handed to the adapter each time, so
     * clearing it also clears the adapter's data until it is refilled.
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
            mList.add(new Func(1, 10, R.string.no_text, R.drawable.more_icon));
        }
        if (mAdapter!=null)
        {
            mAdapter.uploadList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows recently used functions. A null or empty list gives the placeholder entry. A non-empty
     * list whose ids match no known function gives an empty grid, with no placeholder.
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
            mList.add(new Func(1, 10, R.string.no_text, R.drawable.more_icon));
        }
        if (mAdapter!=null)
        {
            mAdapter.uploadList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the id in the tools, then entertainment, then service tables. The first match wins,
     * so an id listed in two tables resolves to the earlier table. Returns null for a null record
     * or an unknown id.
     */
    private Func findByRecentFunc(RecentFunc funcs){
        if (funcs!=null){
            Func[] mFunc_Tools = FuncConfig.mFunc_Tools;
            for (int i=0;i<mFunc_Tools.length;i++){
                if (funcs.funcId == mFunc_Tools[i].funcId) {
                    return mFunc_Tools[i];
                }
            }

            Func[] mFunc_Entermain = FuncConfig.mFunc_Entermain;
            for (int i=0;i<mFunc_Entermain.length;i++){
                if (funcs.funcId == mFunc_Entermain[i].funcId)
                {
                    return mFunc_Entermain[i];
                }
            }

            Func[] mFunc_Service = FuncConfig.mFunc_Service;
            for (int i=0;i<mFunc_Service.length;i++){
                if (funcs.funcId == mFunc_Service[i].funcId) {
                    return mFunc_Service[i];
                }
            }

        }
        return null;
    }



    /**
     * Records a click in the recent-functions table. A first click inserts a row with clickCount
     * 0, and later clicks add 1 to the stored count, e.g. 0, then 1, then 2. The new count comes
     * from the value read here, so two clicks processed at the same time can both write the same
     * number.
     */
    protected void clickFunc2Recent(int funcId){
        //search funcId in table
        RecentFunc old = DataSupport.where("funcId=?", ""+funcId).findFirst(RecentFunc.class);
        if (old!=null)
        {
            ContentValues values = new ContentValues();
            values.put("clickCount", ""+(old.clickCount+1));
            values.put("clickTime", ""+TimeUtil.getCurrentTime());
            // Updates every row with this funcId, so duplicate rows all receive the same count and
            // time.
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
     * Every click is recorded and announced with ZdMessage(1) before dispatch, including ids with
     * no case below. An unlisted id gets only that recording and message.
     */
    @Override
    public void onClick(Func func) {
        clickFunc2Recent(func.funcId);
        EventBus.getDefault().post(new ZdMessage(1));
        switch(func.funcId){
            case 100:
                if (mListener!=null) mListener.clickOcr();
                break;
            case 101:
                if (mListener!=null) mListener.clickObj();
                break;
            case 102:
                if (mListener!=null) mListener.clickFace();
                break;
            case 106:
                if (mListener!=null) mListener.clickBarcode();
                break;
            case 104:
                if (mListener!=null) mListener.clickColor();
                break;
            case 103:
                if (mListener!=null) mListener.clickNavi();
                break;
            case 209:
                if (mListener!=null) mListener.clickReadBook();
                break;
            case 312:
                if (mListener!=null) mListener.clickYanglao();
                break;
            case 210:
                if (mListener!=null) mListener.clickXiMaLaYa();
                break;
            case 105:
                if (mListener!=null) mListener.clickRtc();
                break;
            case 310:
                if (mListener!=null) mListener.clickJob();
                break;
            case 212:
                if (mListener!=null) mListener.clickLight();
                break;
            case 311:
                if (mListener!=null) mListener.clickShop();
                break;
            case 211:
                if (mListener!=null) mListener.clickWeather();
                break;
            case 216:
                if (mListener!=null) mListener.clickGame();
                break;
            case 213:
                if (mListener!=null) mListener.clickLaugh();
                break;
            case 214:
                if (mListener!=null) mListener.clickMiyu();
                break;
            case 215:
                if (mListener!=null) mListener.clickQinghua();
                break;
        }
    }





}
