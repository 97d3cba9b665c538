/*
 * Binds order records to list rows. The activity hands it a list through the constructor or
 * uploadList, and getView fills three text views per row from that list. Inflated rows are reused
 * through a ViewHolder stored as the view's tag.
 */
package sz.xy.xhuo.view.view.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.OrderData;

public class OrderAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Stays null until a list is supplied, and getCount then reports zero, so getView is never
     * asked for a row.
     */
    private List<OrderData> mList = null;
    private String mPrefix = null;

    public OrderAdapter(Context context, List<OrderData> list) {
        if(null != list){
            mList = list;
        }
        mContext = context;

        mPrefix = context.getString(R.string.yuan_unit_pref);
    }

    /**
     * Only swaps the reference, so the caller has to call notifyDataSetChanged afterwards, as
     * OrderListActivity.updateData does.
     */
    public void uploadList(List<OrderData> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        if(null == mList){
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if(null != mList){
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id changes whenever rows are reordered by a
        // reload.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if(view==null){
            viewHolder=new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.orderlistitem,viewGroup,false);
            viewHolder.titleTV = view.findViewById(R.id.titletv);
            viewHolder.timeTV = view.findViewById(R.id.timetv);
            viewHolder.priceTV = view.findViewById(R.id.pricetv);
            view.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)view.getTag();
        }

        viewHolder.titleTV.setText(mList.get(i).getTitle());
        viewHolder.timeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM(mList.get(i).getCreateTime()));
        // The price line is the unit prefix, the price and the pay method in brackets; a price of
        // 12.5 paid by "cash" gives prefix + "12.5(cash)".
        viewHolder.priceTV.setText(mPrefix + mList.get(i).getPrice() + "(" + mList.get(i).getPayMethod() + ")" );
        return view;
    }

    public static class ViewHolder{
        public TextView titleTV;
        public TextView timeTV;
        public TextView priceTV;
    }
}
