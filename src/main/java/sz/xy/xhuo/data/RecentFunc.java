/*
 * LitePal model row that records a function id with its last click time and click count; LitePal
 * maps the fields to table columns.
 */
package sz.xy.xhuo.data;

import org.litepal.crud.DataSupport;

public class RecentFunc extends DataSupport{
    public int funcId;
    public long clickTime;
    public int clickCount;

    public void setFuncId(int funcId){
        this.funcId = funcId;
    }

    public int getFuncId(){
        return funcId;
    }

    public void setClickTime(long clickTime){
        this.clickTime = clickTime;
    }

    public long getClickTime(){
        return clickTime;
    }

    public void setClickCount(int clickCount){
        this.clickCount = clickCount;
    }

    public int getClickCount(){
        return clickCount;
    }
}
