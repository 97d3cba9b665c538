/*
 * Backs the membership list. Each row is a vip_item showing the MemShip's name and prefixed price,
 * and the row at selectIndex gets a frame. The owner replaces the data with uploadList and moves
 * the highlight with setSelectIndex. The owner must then call notifyDataSetChanged itself, because
 * neither method refreshes the view.
 */
package sz.xy.xhuo.view.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.MemShip;

public class VipMemshipAdapter extends BaseAdapter {
    private Context mContext = null;
    public static class ViewHolder{
        public View mView = null;
        public TextView timeTV = null;
        public TextView moneyTV = null;
    }
    private List<MemShip> mList = null;
    private String mMoneyPrefix = null;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectIndex = 0;

    private View.OnClickListener footerClickListener;
    public VipMemshipAdapter(Context context, List<MemShip> list) {
        // A null list leaves mList null, which getCount reports as zero rows.
        if(list != null) {
            mList = list;
        }
        mContext = context;
        mMoneyPrefix = mContext.getString(R.string.yuan_unit_pref);
    }
    public void setSelectIndex(int index){
        selectIndex = index;
    }
    public int getSelectIndex(){
        return selectIndex;
    }
    public void uploadList(List<MemShip> list){
        mList = list;
    }

    public void setOnFooterViewClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }
    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        if(mList!=null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows carry their ViewHolder as the view tag, so findViewById runs only when a
        // row is first inflated.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_item, parent, false);
            viewHolder.mView = convertView;
            viewHolder.timeTV = convertView.findViewById(R.id.timeleveltv);
            viewHolder.moneyTV = convertView.findViewById(R.id.moneytv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.timeTV.setText(mList.get(position).name);
        viewHolder.moneyTV.setText(mMoneyPrefix+mList.get(position).price);
        // Both branches set the background, because a recycled row may still carry the frame from
        // the previously selected position.
        if(selectIndex==position) {
            viewHolder.mView.setBackgroundResource(R.drawable.select_frame);
        }else{
            viewHolder.mView.setBackgroundResource(R.color.bg_white);
        }
        return convertView;
    }
}
