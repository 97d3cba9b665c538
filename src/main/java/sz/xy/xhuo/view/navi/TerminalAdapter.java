/*
 * Shows PointRecord rows in the terminallistitem layout with name, address and distance from a
 * start point read once from LocPref in the constructor. Each row's delete button opens a confirm
 * dialog through showDeleteIntPosConfirmDialog, which stores the index for mDeleteListener.
 * Confirming deletes the row from the database by id, removes it from mList and redraws.
 * NaviTerminalFragment hands its own list in with uploadList, so removals here also change that
 * list.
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

public class TerminalAdapter extends BaseAdapter {
	private List<PointRecord> mList = null;
	private Context mContext;
	private int mDeleteIndex = -1;
	private double mStartLat,mStartLot;
	private LocPref mPref = null;

    private  View.OnClickListener mDeleteListener = new View.OnClickListener(){
		public void onClick(View v){
			if(mDeleteIndex>=0){
				DataSupport.deleteAll(PointRecord.class,"id=?",""+mList.get(mDeleteIndex).getId());
				mList.remove(mDeleteIndex);
				notifyDataSetChanged();
			}
		}
	};
	
	public TerminalAdapter(Context context,List<PointRecord> list){
		if(list!=null)
		mList = list;
		mContext  =context;
		mPref = new LocPref(mContext);
		mStartLat= mPref.getLat();
		mStartLot = mPref.getLot();
	}
	/**
	 * Swaps the list reference only; the caller must call notifyDataSetChanged.
	 */
	public void uploadList(List<PointRecord> list){
		mList=list;
	}
	public static class ViewHolder{
		public TextView nameTV;
		public TextView naviTV;
		public TextView delBtn;
		public TextView distTV;
		public TextView addrTV;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.terminallistitem, viewGroup,false);
			holder.nameTV = view.findViewById(R.id.name);
			holder.naviTV = view.findViewById(R.id.navibtn);
			holder.delBtn  = view.findViewById(R.id.delbtn);
			holder.distTV = view.findViewById(R.id.disttv);
			holder.addrTV = view.findViewById(R.id.addrtv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.nameTV.setText(mList.get(position).getName());
		holder.addrTV.setText(mList.get(position).getAddr());
		holder.distTV.setText(MapUtil.getFarmatMeter(mContext,
				MapUtil.getDistance(mStartLat,mStartLot, mList.get(position).lat, mList.get(position).lot)));
		// The listener is set again on every bind, so a recycled row deletes the position it shows
		// now.
		final int index = position;
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteIntPosConfirmDialog(index);
			}
		});
		
		return view;
	}
	
	private void showDeleteIntPosConfirmDialog(int index){
		mDeleteIndex = index;
		// The dialog text is terminal_del_msg followed by the record's name.
		String msg = mContext.getString(R.string.terminal_del_msg);
		msg+=mList.get(index).getName();
		MyDialog.showConfirmTipDialog(mContext, msg, mDeleteListener);
	}
	@Override
	public int getCount() {
		if(mList==null)return 0;
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		if(mList!=null)
		return mList.get(position);
		return null;
	}
	@Override
	public long getItemId(int pos) {
		// The id is the position itself, so it shifts after a deletion.
		return pos;
	}
}
