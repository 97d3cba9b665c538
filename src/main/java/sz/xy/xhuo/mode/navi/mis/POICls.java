/*
 * Finds the point of interest nearest a coordinate by combining an asynchronous AMap POI search
 * within 200 m with point records of type "1" stored through LitePal. The four-argument
 * searchAround stores the coordinate, angle and listener in fields and registers this object as
 * the search callback. onPoiSearched later reads those same fields, picks one result through
 * getCurrentPoi and passes it to the stored listener, so a newer search call replaces the values
 * an older pending callback will use. The three-argument searchAround instead hands the raw result
 * to the caller's own listener. Selection prefers a named stored record within 10 m and otherwise
 * takes the nearest search item within 200 m.
 */
package sz.xy.xhuo.mode.navi.mis;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.mode.navi.bean.XyPoi;
import sz.xy.xhuo.mode.navi.util.MapUtil;

public class POICls implements PoiSearch.OnPoiSearchListener{
    public interface PoiSearchListener{
        void onCurrentPoiSearchResult(XyPoi currentPoi);
    }
    /**
     * Pipe-separated category names passed as the type argument of every query, with an empty
     * keyword, so results are filtered by category only.
     */
    public final static String POI_TYPES = "餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜" +
            "|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施" +
            "|地名地址信息|公共设施|汽车服务|汽车销售|汽车维修|摩托车服务";

    /**
     * Passed to every PoiSearch created here.
     */
    public  Context mContext = null;
    /**
     * mLat, mLot and mGensorAngle are written only by the four-argument searchAround and read only
     * in onPoiSearched.
     */
    private double mLat;
    private double mLot;
    private double mGensorAngle;
    /**
     * Replaced on every searchAround call; only the latest search object is kept.
     */
    private PoiSearch poiSearch;
    private PoiSearch.Query query;

    /**
     * Receives the chosen POI from onPoiSearched; while null, finished searches produce no result.
     */
    private PoiSearchListener mPoiSearchListener = null;

    public POICls(Context context){
        mContext = context;
    }
    /**
     * Leaves the stored coordinate, angle and listener untouched, so results reach
     * onPoiSearchListener unprocessed. The query asks for page 1 with at most 30 items, ordered by
     * distance.
     */
    public void searchAround(double lat, double lot, PoiSearch.OnPoiSearchListener onPoiSearchListener) {
        query = new PoiSearch.Query("", POI_TYPES, "");
        query.setPageSize(30); // 设置每页最多返回多少条poiitem
        query.setPageNum(1);
        query.setDistanceSort(true);

        // No search starts and no callback ever arrives when either coordinate is at or below
        // 0.0000001, which covers zero and every negative value.
        if(lat>0.0000001 && lot>0.0000001) {
            poiSearch = new PoiSearch(mContext, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lot), 200, true));
            poiSearch.setOnPoiSearchListener(onPoiSearchListener);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * The fields are stored before the coordinate check, so even a call that starts no search
     * replaces the listener used by any pending callback.
     */
    public void searchAround(double lat, double lot, double gensorAngle, PoiSearchListener poiSearchListener) {
        mLat = lat;
        mLot = lot;
        mGensorAngle = gensorAngle;
        mPoiSearchListener = poiSearchListener;

        query = new PoiSearch.Query("", POI_TYPES, "");
        query.setPageSize(30); // 设置每页最多返回多少条poiitem
        query.setPageNum(1);
        query.setDistanceSort(true);

        if(lat>0.0000001 && lot>0.0000001) {
            poiSearch = new PoiSearch(mContext, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lot), 200, true));
            // Registers this object, so the result passes through onPoiSearched and getCurrentPoi
            // before reaching the listener.
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }


    /**
     * 兴趣点搜索结果回调
     *
     * @param poiResult
     * @param rCode
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The listener fires only for CODE_AMAP_SUCCESS with a non-empty POI list. Other codes, a
        // null result or an empty list stay silent.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                //进行搜索结果处理
                if(poiItems!=null && poiItems.size()>0) {
                    Log.e("_xhuo_", "onPoiSearched size=" + poiItems.size());
                    // Uses the coordinate and angle stored by the last four-argument searchAround
                    // call, not the coordinates held in the returned query.
                    XyPoi currentPoi = getCurrentPoi(poiItems, mLat, mLot, mGensorAngle);
                    if (mPoiSearchListener != null) mPoiSearchListener.onCurrentPoiSearchResult(currentPoi);
                }
            }
        }
    }

    /**
     * 兴趣点搜索结果回调
     *
     * @param poiItem
     * @param rCode
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }



    /**
     * A stored record is kept only if it has a non-empty name and lies at most 10 m away;
     * otherwise the search list decides. Example: a named record at 8 m wins over a search item at
     * 3 m, while a record at 15 m hands the choice to getNearestFromPoiItemList. Null when neither
     * source has anything within 200 m.
     */
    public XyPoi getCurrentPoi(List<PoiItem> poiItems, double lat, double lot){
        XyPoi resultPoi = null;
        XyPoi nearestFromDatabase =  getNearestFromIntPos(lat, lot);
        if(nearestFromDatabase==null || nearestFromDatabase.name==null || nearestFromDatabase.name.length()<1 || nearestFromDatabase.distance>10){
            resultPoi = getNearestFromPoiItemList(poiItems, lat, lot);
        }
        else {
            resultPoi = nearestFromDatabase;
        }

        return resultPoi;
    }

    /**
     * Same choice as the three-argument version, then the result's direct field is set from the
     * bearing to the POI compared against angle.
     */
    public XyPoi getCurrentPoi(List<PoiItem> poiItems, double lat, double lot, double angle){
        XyPoi resultPoi = null;
        XyPoi nearestFromDatabase =  getNearestFromIntPos(lat, lot);
        if(nearestFromDatabase==null || nearestFromDatabase.name==null || nearestFromDatabase.name.length()<1 || nearestFromDatabase.distance>10){
            resultPoi = getNearestFromPoiItemList(poiItems, lat, lot);
        }
        else {
            resultPoi = nearestFromDatabase;
        }
        if(resultPoi != null){
            // Bearing from the current position to the chosen POI; MapUtil.getLeftRight turns it
            // and angle into the side text that RoutePlay.playCurrentPOISound speaks after the
            // name.
            double poiAngle = MapUtil.getAngle(new LatLng(lat, lot), new LatLng(resultPoi.lat, resultPoi.lot));
            String leftRight = MapUtil.getLeftRight(poiAngle, angle);
            resultPoi.direct = leftRight;
        }
        return resultPoi;
    }

    /**
     * Loads every PointRecord of type "1" and scans them linearly. Only records strictly closer
     * than 200 m count, and on equal distances the earlier record is kept because the comparison
     * is strict.
     */
    public XyPoi getNearestFromIntPos(double lat, double lot){
        float minDistance = 200;
        ArrayList<PointRecord> all = (ArrayList<PointRecord>) DataSupport.where("type=?", "1").find(PointRecord.class);
        if(all==null) return null;
        int nearestIndex = -1;

        for(int i=0;i<all.size();i++){
            //DISTANCE 严格法 判断是否在poi范围内
            PointRecord pointRecord = all.get(i);
            float distance = MapUtil.calcLineDistance(lat, lot, pointRecord.lat, pointRecord.lot);
            if(distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
            }
        }
        if(nearestIndex != -1){
            XyPoi poi = new XyPoi();
            poi.lat = all.get(nearestIndex).lat;
            poi.lot = all.get(nearestIndex).lot;
            poi.address = all.get(nearestIndex).addr;
            poi.name = all.get(nearestIndex).name;
            // The measured distance is returned so getCurrentPoi can apply its 10 m test.
            poi.distance = minDistance;
            return poi;
        }
        return null;
    }

    //从poiItemList中获取最近的poi
    public XyPoi getNearestFromPoiItemList(List<PoiItem> poiItems, double lat, double lot){
        if(poiItems==null) return null;
        float minDistance = 200;
        int nearestIndex = -1;

        for(int i=0;i<poiItems.size();i++){
            PoiItem poiItem = poiItems.get(i);
            //DISTANCE 严格法 判断是否在poi范围内
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            double lat2 = latLonPoint.getLatitude();
            double lot2 = latLonPoint.getLongitude();
            // When an item has an entrance point, distance is measured to the entrance instead of
            // the item's main point.
            LatLonPoint enter = poiItem.getEnter();
            if(enter != null) {
                lat2 = enter.getLatitude();
                lot2 = enter.getLongitude();
            }
            float distance = MapUtil.calcLineDistance(lat, lot, lat2, lot2);
            if(distance < minDistance){
                minDistance = distance;
                nearestIndex = i;
            }
        }
        if(nearestIndex != -1){
            PoiItem poiItem = poiItems.get(nearestIndex);
            // Address text is the city name, area name and snippet joined with no separator.
            String addr = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
            XyPoi poi = new XyPoi();
            // The returned coordinates are the item's main point even when the distance was
            // measured to its entrance.
            poi.lat = poiItem.getLatLonPoint().getLatitude();
            poi.lot = poiItem.getLatLonPoint().getLongitude();
            poi.address = addr;
            poi.name = poiItem.getTitle();
            poi.distance = minDistance;
            return poi;
        }
        return null;
    }
}
