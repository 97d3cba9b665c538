/*
 * Looks up a destination by free text through the AMap POI search and reports the nearest match to
 * a navigation listener. The search is limited to the city last stored in LocPref, so it depends
 * on a location having been saved there earlier. Results arrive asynchronously in the inner search
 * callback, which logs every hit and passes on only the first one.
 */
package sz.xy.xhuo.mode.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import rx.lxy.base.log.LLog;

import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.mode.navi.cmd.NaviListener;

public class GPoiSearch {
	
	private Context mContext = null;
	private NaviListener mListener = null;
	
	private LocPref mPref = null;
	
	public GPoiSearch(Context context){
		mContext = context;
		mPref = new LocPref(mContext);
	}
	
	public void setListener(NaviListener l){
		mListener = l;
	}
	
	public void destory(){
		
	}
	
	/**
	 * Builds a new query and search object per call; the result comes back later through
	 * mPoiSearchListener, not through this method.
	 */
	public void queryAddress(String addr){
		Log.e("_xhuo_", "searchInCity gd addr=" + addr);
		String city = mPref.getCity();
		// An empty type string leaves the category open, so only the text and the stored city
		// narrow the search.
		PoiSearch.Query query = new PoiSearch.Query(addr, "", city);//查询的字符或者城市
		query.setDistanceSort(true); //搜索结果是否按照距离排序
		query.requireSubPois(true); //设置是否返回子POI
		PoiSearch poiSearch = new PoiSearch(mContext, query);
		poiSearch.setOnPoiSearchListener(mPoiSearchListener); //异步查询回调
		poiSearch.searchPOIAsyn(); //开始异步搜索地点
	}
	
	PoiSearch.OnPoiSearchListener mPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
		
		@Override
		public void onPoiSearched(PoiResult result, int rcode) {
			// The result code is not checked; only a null result counts as failure here.
			if(result != null){
				ArrayList<PoiItem> poiItems = result.getPois();
				// A non-null result with a null item list produces no callback at all.
				if(poiItems != null){
					for(int i = 0; i < poiItems.size(); i++){
						PoiItem item = poiItems.get(i);
						LLog.e("poi i=" + i + "," + item.toString() + ",adname=" + item.getAdName()
								+ ",adcode=" + item.getAdCode() + ",ba=" + item.getBusinessArea()
								+ ",dist=" + item.getDistance() + ",direct=" + item.getDirection());
					}
					if(mListener != null){
						if(poiItems.isEmpty()){
							// Not-found is reported with empty strings and zero coordinates.
							mListener.onDestAddressFound(false, "", "", "", 0, 0);
						}else{
							// With distance sorting on, the first item is the closest match; its
							// text, area name, city and coordinates are sent on.
							mListener.onDestAddressFound(true, poiItems.get(0).toString(), poiItems.get(0).getAdName(), poiItems.get(0).getCityName(), poiItems.get(0).getLatLonPoint().getLatitude(), poiItems.get(0).getLatLonPoint().getLongitude());
						}
					}
				}
			}else{
				if(mListener != null){
					mListener.onDestAddressFound(false, "", "", "", 0, 0);
				}
			}
		}
		
		@Override
		public void onPoiItemSearched(PoiItem item, int rcode) {
			
		}
	};
}
