/*
 * Binds Job objects to list rows showing title, formatted creation time, city and status. The
 * status is colored black when it equals the literal compared in getView and red otherwise. The
 * list is held by reference and swapped through uploadList; a null list shows no rows.
 */
package sz.xy.xhuo.view.view.job;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import rx.lxy.base.utils.TimeUtil;

import sz.xy.xhuo.R;
import sz.xy.xhuo.data.Job;

public class JobUserAdapter  extends BaseAdapter{
	private List<Job> mList = null;
	private Context   mContext;
	
	public JobUserAdapter(Context context, List<Job> list) {
		if(list != null){
			mList = list;
		}
		mContext = context;
	}
	
	/**
	 * Replaces the reference only, so the caller must call notifyDataSetChanged; later changes to
	 * the passed list also show after the next notify.
	 */
	public void uploadList(List<Job> list){
		mList = list;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row keeps its four TextViews in a ViewHolder tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jobuserlistitem, parent, false);
			viewHolder.titleTV = convertView.findViewById(R.id.titletv);
			viewHolder.timeTV = convertView.findViewById(R.id.timetv);
			viewHolder.cityTV = convertView.findViewById(R.id.citytv);
			viewHolder.statusTV = convertView.findViewById(R.id.statustv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.titleTV.setText(mList.get(position).getTitle());
		viewHolder.timeTV.setText(TimeUtil.formatTime_YYYMMDD_DDHHMM((mList.get(position).getCreatTime())));
		viewHolder.cityTV.setText(mList.get(position).getCity());
		String statusStr = mList.get(position).getStatus();
		// A null status is drawn in red, and setText(null) leaves the label empty.
		if(statusStr != null && statusStr.equals("已审核")){
			viewHolder.statusTV.setTextColor(Color.BLACK);
		}else{
			viewHolder.statusTV.setTextColor(Color.RED);
		}
		viewHolder.statusTV.setText(mList.get(position).getStatus());
		return convertView;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		if(mList == null)
			return 0;
		else
			return mList.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		if(mList != null){
			return mList.get(position);
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class ViewHolder {
		public TextView titleTV, timeTV, cityTV, statusTV;
	}

}
