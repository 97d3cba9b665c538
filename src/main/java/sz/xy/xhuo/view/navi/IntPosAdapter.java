/*
 * Feeds saved PointRecord places into a list view, showing each one's name, its address and its
 * straight-line distance from a start point. That start point is read from LocPref once, in the
 * constructor. Rows reuse their child views through the ViewHolder kept in each view's tag. A
 * row's delete button opens a confirm dialog, and confirming removes the record from the LitePal
 * table and from the in-memory list before redrawing. The list may be null until uploadList
 * supplies one, and getCount and getItem treat null as empty.
 */
package sz.xy.xhuo.view.navi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.litepal.crud.DataSupport;

import rx.lxy.base.utils.MyDialog;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.db.LocPref;

public class IntPosAdapter extends BaseAdapter {

    private List<PointRecord> mList = null;
    private Context mContext;
    /**
     * These are read only at construction, so the distances shown do not follow later changes to
     * the stored location.
     */
    private double mStartLat, mStartLot;
    /**
     * Holds the row picked for deletion, shared by showDeleteIntPosConfirmDialog and
     * mDeleteListener because the dialog's click listener receives no position.
     */
    private int mDeleteIndex = -1;
    private LocPref mPref = null;

    public static class ViewHolder {
        public TextView nameTV;
        public TextView naviTV;
        public TextView delBtn;
        public TextView distTV;
        public TextView addrTV;
    }
    
    public IntPosAdapter(Context ctx, List<PointRecord> list) {
        if (list != null) {
            mList = list;
        }
        mContext = ctx;
        mPref = new LocPref(mContext);
        mStartLat = mPref.getLat();
        mStartLot = mPref.getLot();
    }

    /**
     * Swaps the list reference without redrawing, so the caller must call notifyDataSetChanged
     * afterwards, as NaviIntposFragment.updateData does.
     */
    public void uploadList(List<PointRecord> list) {
        mList = list;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.intposlistitem, parent, false);
            holder.nameTV = convertView.findViewById(R.id.name);
            holder.naviTV = convertView.findViewById(R.id.navibtn);
            holder.delBtn = convertView.findViewById(R.id.delbtn);
            holder.distTV = convertView.findViewById(R.id.disttv);
            holder.addrTV = convertView.findViewById(R.id.addrtv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.nameTV.setText(mList.get(position).getName());
        holder.addrTV.setText(mList.get(position).getAddr());
        // Distance is in whole metres. Then getFarmatMeter picks the unit, showing 850 in metres
        // and 1234 in kilometres.
        int dist = MapUtil.getDistance(mStartLat, mStartLot, mList.get(position).lat, mList.get(position).lot);
        holder.distTV.setText(MapUtil.getFarmatMeter(mContext, dist));
        // The row's position is captured at bind time. A recycled view gets a new listener on each
        // getView, so a click always targets the row it currently shows.
        final int index = position;
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteIntPosConfirmDialog(index);
            }
        });
        return convertView;
    }
    
    
    private void showDeleteIntPosConfirmDialog(int id) {
        mDeleteIndex = id;
        String deleteId = mContext.getString(R.string.terminal_del_msg) + mList.get(mDeleteIndex).getName();
        MyDialog.showConfirmTipDialog(mContext, deleteId, mDeleteListener);
    }
    
    private View.OnClickListener mDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteIndex >= 0) {
                int poiId = mList.get(mDeleteIndex).getId();
                // The record is deleted by its database id first, and only then removed from
                // mList, so the list on screen matches the table without a reload.
                DataSupport.deleteAll(PointRecord.class, "id=?", poiId + "");
                mList.remove(mDeleteIndex);
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public int getCount() {
        if (null == mList) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (null != mList) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The ids returned are list positions, not database ids.
        return position;
    }
}
