/*
 * Supplies the function grid with one cell per Func, showing its text resource and icon resource,
 * and forwards cell taps to the single registered ItemClickListener. The list comes from the
 * constructor or from uploadList. Neither one refreshes the grid, so callers follow uploadList
 * with notifyDataSetChanged, as XGridView does.
 */
package sz.xy.xhuo.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Func;

public class XGridAdapter extends BaseAdapter {

    protected List<Func> mList = null;
    private Context mContext = null;
    private ItemClickListener mListener = null;

    private long mBtnClickTime = 0;

    /**
     * Returns true only when more than 500 TimeUtil.getElapsedTime units have passed since the
     * previous call, and it records the time on every call, rejected ones included. For example,
     * calls at 1000, 1300 and 1900 give true, false (300 apart) and true (600 apart).
     */
    protected boolean isBtnCanClick() {
        boolean flag = Math.abs(TimeUtil.getElapsedTime()-mBtnClickTime)>500;
        mBtnClickTime = TimeUtil.getElapsedTime();
        return flag;
    }

    public interface ItemClickListener{
        void onClick(Func func);
    }

    public XGridAdapter(Context context, List<Func> list){
        mContext = context;
        mList = list;
    }

    public void registerItemClickListener(ItemClickListener listener){
        this.mListener = listener;
    }

    /**
     * Stores the caller's list reference as it is, so later changes the caller makes to that list
     * show up here too.
     */
    public void uploadList(List<Func> list){
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells before the first uploadList.
        if (mList == null)
        {
            return 0;
        }
        else 
            {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        Object obj;
        if (mList != null) {
            obj = mList.get(position);
        } else {
            obj = null;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ViewHolder holder;
        View view = null;
        // New cells are inflated and their child views cached in a ViewHolder tag; recycled cells
        // reuse that tag and skip the lookups.
        if (contentView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.xgrid_item, parent, false);

            holder.layout = view;
            holder.funcIV = view.findViewById(R.id.funiv);
            holder.nameTV = view.findViewById(R.id.name);

            view.setTag(holder);
        } else {
            view = contentView;
            holder = (ViewHolder) view.getTag();
        }

        // Reads mList directly; a non-zero count from getCount means the list is non-null here.
        holder.nameTV.setText(mList.get(position).textResId);
        holder.funcIV.setImageResource(mList.get(position).iconResId);

        // The listener is set again on each bind because recycled cells change position; it
        // captures the current position and fetches the item at tap time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null)
                    mListener.onClick(mList.get(position));
            }
        });

        return view;
    }


    public static class ViewHolder {
        public View layout = null;
        public TextView nameTV = null;
        public ImageView funcIV = null;
    }

}
