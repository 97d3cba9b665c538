/*
 * Lets the user choose a walking destination on an AMap map and hands it to navigation. Each edit
 * in the search box sends an asynchronous input-tip request, and the results fill a suggestion
 * list. The suggestion adapter receives mHandler, whose MSG_WHAT_MAP_UPDATE_SEARCH_INPUT message
 * fills the box and starts a POI search in the stored city. The start point comes from LocPref and
 * EventBus location updates. The end point comes from a POI result, the NaviPointActivity picker
 * or a direct-navi event, and both markers are redrawn after each change. Confirming a destination
 * stores a PointRecord, asks GSearch for its address, and then launches or notifies WalkActivity.
 */
package sz.xy.xhuo.view.navi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.ToastUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.db.LocPref;
import sz.xy.xhuo.mode.navi.WalkActivity;
import sz.xy.xhuo.msg.ZdLocMessage;
import sz.xy.xhuo.msg.ZdMessage;
import sz.xy.xhuo.msg.ZdNaviMessage;
import sz.xy.xhuo.view.BaseActivity;
import sz.xy.xhuo.view.navi.gaode.AMapUtil;
import sz.xy.xhuo.view.navi.gaode.PoiListAdapter;
import sz.xy.xhuo.view.navi.gaode.SubPoiAdapter;

public class NaviMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener,
        Inputtips.InputtipsListener, SubPoiAdapter.onGetChildrenLocationListener {
    /**
     * Created on the first search and reused afterwards; each search reconfigures it and shows it
     * again.
     */
    private ProgressDialog progDialog = null;
    private PoiListAdapter mPoiListAdapter = null;
    private BitmapDescriptor mStartBitmap = null;
    private BitmapDescriptor mEndBitmap = null;
    private BitmapDescriptor mMeBitmap = null;

    private AutoCompleteTextView mKeyWordsView = null;
    private ListView mSugListView = null;
    private TextView mSearchBtn = null;
    private ImageView mOriLocBtn = null;
    private ImageView mEndLocBtn = null;
    private int mLoadIndex = 0;
    private Handler mHandler = null;
    private LocPref mPref = null;

    /**
     * Used only after the user confirms: it resolves the end coordinates to an address, which is
     * written back onto the saved PointRecord.
     */
    private GSearch mGAddressSearch = null;

    private DialogInterface.OnClickListener mSetPosListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            LLog.e("try to send navi");
        }
    };

    // 搜索目的地名
    private String mAddrName;

    // 起点
    private double mStartLat;

    /**
     * Both start values are seeded from LocPref in onCreate and replaced by every location event,
     * which also writes them back to LocPref.
     */
    private double mStartLot;

    // 终点
    private double mEndLat;
    /**
     * Holds DEFAULT_LAT/DEFAULT_LOT until a POI choice, a picker result or a direct-navi event
     * replaces it.
     */
    private double mEndLot;

    /**
     * Tells updateAllMarks which marker the camera should move to; TARGET_NONE redraws the markers
     * without moving the camera.
     */
    public static final int TARGET_NONE = 0;
    public static final int TARGET_START = 1;
    public static final int TARGET_END = 2;

    private RelativeLayout mPoiDetailView;
    private ListView mPoiList;

    private TextView mTitleNaviChooseTV;

    private MapView mMapView;
    private AMap aMap;

    public static final double DEFAULT_LAT = 22.5484561920166;
    public static final double DEFAULT_LOT = 114.0645523071289;

    /**
     * The only message code handleMessage reacts to; any other what value is ignored.
     */
    public static final int MSG_WHAT_MAP_UPDATE_SEARCH_INPUT = 3001;

    private Activity mContext;

    /**
     * The last keyword submitted for search, shown in the progress dialog; searchButtonProcess
     * sets it before showProgressDialog reads it.
     */
    private String mKeyWordString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nmainmap);
        mContext = this;
        initView();
        // Registration lets onEventNotify receive location and navi messages on the main thread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mPref = new LocPref(mContext);
        // MapView.onCreate must get the saved state before getMap is called, and aMap must exist
        // before initListener and updateAllMarks run further down.
        if (aMap == null) {
            mMapView = findViewById(R.id.mapView);
            mMapView.onCreate(savedInstanceState);
            aMap = mMapView.getMap();
        }

        mTitleNaviChooseTV = findViewById(R.id.navichoose);
        mTitleNaviChooseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult();
            }
        });

        // Starting from the last saved location means a start marker can be drawn before any
        // location event arrives.
        mStartLat = mPref.getLat();
        mStartLot = mPref.getLot();

        // The handler must exist before the first tip response, because onGetInputtips passes
        // mHandler to every SuggestAdapter it builds.
        initHandler();

        mGAddressSearch = new GSearch(this);

        // The marker layout is inflated only so that its three ImageViews can be turned into
        // bitmap descriptors.
        View markview = View.inflate(mContext, R.layout.marker, null);
        ImageView startview = markview.findViewById(R.id.startmarker);
        ImageView endview = markview.findViewById(R.id.endmarker);
        ImageView meview = markview.findViewById(R.id.memarker);
        mStartBitmap = BitmapDescriptorFactory.fromView(startview);
        mEndBitmap = BitmapDescriptorFactory.fromView(endview);
        mMeBitmap = BitmapDescriptorFactory.fromView(meview);

        mSugListView = findViewById(R.id.sug_list);
        mSearchBtn = findViewById(R.id.searchbtn);

        mOriLocBtn = findViewById(R.id.locoribtn);
        mEndLocBtn = findViewById(R.id.locendbtn);

        mKeyWordsView = findViewById(R.id.searchkey);
        mKeyWordsView.setThreshold(1);
        mKeyWordsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the list and sends no request. Whitespace-only text still shows
                // the list, but trimming leaves nothing, so no query is sent.
                if (s.length() <= 0) {
                    mSugListView.setVisibility(View.GONE);
                    return;
                }
                mSugListView.setVisibility(View.VISIBLE);

                String newText = s.toString().trim();
                if (!AMapUtil.IsEmptyOrNullString(newText)) {
                    // The query is scoped to getCity(), which is an empty string when LocPref
                    // holds no city.
                    InputtipsQuery inputquery = new InputtipsQuery(newText, getCity());
                    Inputtips inputTips = new Inputtips(mContext, inputquery);
                    inputTips.setInputtipsListener(NaviMainActivity.this);
                    inputTips.requestInputtipsAsyn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // initListener dereferences aMap, so it has to come after the map setup above.
        initListener();

        mPoiDetailView = findViewById(R.id.poi_detail);
        mPoiList = findViewById(R.id.poi_list);
        mPoiList.setOnItemClickListener(this);

        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NaviMainActivity.this.searchButtonProcess(v);
            }
        });

        // Both location buttons close the keyboard and suggestions, then centre the camera at zoom
        // 18 on their marker.
        mOriLocBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSugListView.setVisibility(View.GONE);
                KeybordUtil.closeKeybord(mContext);
                updateAllMarks(true, TARGET_START, false);
            }
        });

        mEndLocBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSugListView.setVisibility(View.GONE);
                KeybordUtil.closeKeybord(mContext);
                updateAllMarks(true, TARGET_END, false);
            }
        });

        // The end point gets a default before the first redraw, so both markers exist from the
        // start; the camera zooms onto the start point.
        mEndLat = DEFAULT_LAT;
        mEndLot = DEFAULT_LOT;
        updateAllMarks(true, TARGET_START, false);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Request code 1 is sent, but onActivityResult checks only the result code.
     */
    private void startActivityForResult() {
        Intent intent = new Intent();
        intent.setClass(mContext, NaviPointActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a choice with result code 100 and addr/lat/lot extras; a missing
        // coordinate becomes 0. The camera pans to the new end point without zooming, and no
        // confirm dialog is shown here.
        if (resultCode == 100) {
            String addr = data.getStringExtra("addr");
            double lat = data.getDoubleExtra("lat", 0);
            double lot = data.getDoubleExtra("lot", 0);
            Log.e("_xhuo_", "onActivityResult addr=" + addr + ",lat=" + lat + ",lot=" + lot);

            mEndLat = lat;
            mEndLot = lot;
            updateAllMarks(false, TARGET_END, false);

            mAddrName = addr;
        }
    }

    /**
     * Asks for page 0 with at most 12 POIs. The query is kept in a field so that onPoiSearched can
     * drop results that do not belong to it.
     */
    private void searchInCity(String keyWord) {
        showProgressDialog();
        query = new PoiSearch.Query(keyWord, "", getCity());// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(12);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        mPoiSearch = new PoiSearch(mContext, query);
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * A missing city maps to an empty string, which the query code treats as a nationwide search.
     */
    private String getCity() {
        String city = mPref.getCity();
        if (city == null) {
            return "";
        }
        return city;
    }

    // 初始化handler事件，用于sug列表选择后提交搜索
    private void initHandler() {
        // The handler is bound to the main looper because it is created on the UI thread in
        // onCreate, so the view updates in handleMessage are made there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_WHAT_MAP_UPDATE_SEARCH_INPUT:
                        mKeyWordsView.setText((String) msg.obj);// 使提示列表点击填充到输入框
                        mSugListView.setVisibility(View.GONE);// 选择后列表不可见
                        searchButtonProcess(null);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 显示进度条对话框
     */
    private void showProgressDialog() {
        // The dialog cannot be cancelled, so it stays until onPoiSearched dismisses it.
        if (progDialog == null)
            progDialog = new ProgressDialog(mContext);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索:\n" + mKeyWordString);
        progDialog.show();
    }

    /**
     * The text is not trimmed before the length check: " " has length 1 and is searched, while ""
     * shows the toast instead.
     */
    public void searchButtonProcess(View v) {
        mSugListView.setVisibility(View.GONE);
        String key = mKeyWordsView.getText().toString();
        if (key != null && key.length() >= 1) {
            mKeyWordString = key;
            searchInCity(key);// 进行poi搜索
        } else {
            Toast.makeText(mContext, "请输入查询地址", Toast.LENGTH_SHORT).show();
        }
    }

    public void goToNextPage(View v) {// 响应下一页按钮
        mLoadIndex++;
        searchButtonProcess(null);
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN. The casts rely on msgType:
     * MESSAGE_UPDATE_LOCATION must come as a ZdLocMessage and MESSAGE_DIRECT_NAVI as a
     * ZdNaviMessage. A location update saves the new start point and redraws the markers without
     * moving the camera.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNotify(ZdMessage msg) {
        if (msg != null) {
            if (msg.msgType == ZdMessage.MESSAGE_UPDATE_LOCATION) {
                ZdLocMessage posMsg = (ZdLocMessage) msg;
                if (posMsg != null) {
                    mStartLat = posMsg.lat;
                    mPref.setLat(mStartLat);
                    mStartLot = posMsg.lot;
                    mPref.setLot(mStartLot);
                    updateAllMarks();
                }
            }

            if (msg.msgType == ZdMessage.MESSAGE_DIRECT_NAVI) {
                ZdNaviMessage naviMsg = (ZdNaviMessage) msg;
                if (naviMsg != null) {
                    Log.e("_xhuo_", "navi name=" + naviMsg.name + ",addr=" + naviMsg.addr + ",lat=" + naviMsg.lat + ",lot=" +
                            naviMsg.lot);
                    // A direct-navi event skips the search flow and goes straight to a confirm
                    // dialog for the given point.
                    confirmDialog_direct(naviMsg.name, naviMsg.addr, naviMsg.lat, naviMsg.lot);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the activity hides the POI list. The MapView has to receive onResume,
        // onPause and onDestroy together with the activity.
        showPoiDetailView(false);
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Overlays are cleared before the MapView is destroyed; unregistering first stops events
        // from redrawing onto a map that is being torn down.
        if (aMap != null) {
            aMap.clear();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    private void initListener() {
        // 对amap添加地图点击事件
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                KeybordUtil.closeKeybord(mContext);
                if (mSugListView != null)
                    mSugListView.setVisibility(View.GONE);
            }
        });

        // 对amap添加地图长按事件
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {

            }
        });
    }

    /**
     * clear() removes every overlay, so both markers are drawn anew instead of piling up. This
     * variant leaves the camera and the POI list untouched.
     */
    private void updateAllMarks() {
        aMap.clear();
        addMark(mStartLat, mStartLot, R.drawable.amap_start);
        addMark(mEndLat, mEndLot, R.drawable.amap_end);
    }

    /**
     * With zoom true the camera jumps to zoom 18; with false it pans and keeps the current zoom.
     * Passing ignorepoidetail as false also hides the POI list. For example, (false, TARGET_END,
     * false) hides the list, redraws both markers and pans to the end point.
     */
    private void updateAllMarks(boolean zoom, int type, boolean ignorepoidetail) {
        aMap.clear();
        if (!ignorepoidetail) {
            showPoiDetailView(false);
        }
        addMark(mStartLat, mStartLot, R.drawable.amap_start);
        addMark(mEndLat, mEndLot, R.drawable.amap_end);

        if (zoom) {
            if (type == TARGET_START) {
                targetZoom(new LatLng(mStartLat, mStartLot), 18.0f);
            } else if (type == TARGET_END) {
                targetZoom(new LatLng(mEndLat, mEndLot), 18.0f);
            }
        } else {
            if (type == TARGET_START) {
                target(new LatLng(mStartLat, mStartLot));
            } else if (type == TARGET_END) {
                target(new LatLng(mEndLat, mEndLot));
            }
        }
    }

    /**
     * The icon comes from a drawable resource, so each call builds a new descriptor.
     */
    private void addMark(double lat, double lot, int mark) {
        aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lot)).icon(
                BitmapDescriptorFactory.fromResource(mark)));
    }

    // 地图移动
    private void target(LatLng latlng) {
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
    }

    // 地位移动加缩放
    private void targetZoom(LatLng latlng, float zoom) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * Redraws the markers without moving the camera and leaves the POI list as it is.
     */
    public void updateStartLoc(double lat, double lot) {
        mStartLat = lat;
        mStartLot = lot;
        updateAllMarks(false, TARGET_NONE, true);
    }

    /////////////////////////////////////////////////////////////////
    // 以下为poi
    private PoiSearch.Query query;
    private PoiSearch mPoiSearch;
    private List<PoiItem> mAllPoi;

    /**
     * The dialog is dismissed on every path. When the query matches: no POIs does nothing, exactly
     * one goes straight to onClickChildrenLocation, and two or more fill the list, whose adapter
     * reports a choice back to this activity. A result for another query is ignored silently; a
     * null result shows a toast, and so does an error code.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        dissmissProgressDialog();// 隐藏对话框
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条

                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems == null || poiItems.size() < 2) {
                        if (poiItems != null && !poiItems.isEmpty()) {
                            onClickChildrenLocation(poiItems.get(0).getTitle(), poiItems.get(0).getLatLonPoint());
                        }
                        return;
                    }

                    showPoiDetailView(true);
                    mPoiListAdapter = new PoiListAdapter(mContext, poiItems);
                    mPoiListAdapter.setGetChildrenLocationListener(this);
                    mPoiList.setAdapter(mPoiListAdapter);
                }
            } else {
                ToastUtil.toast(mContext, "未找到结果");
            }
        } else {
            ToastUtil.toast(mContext, rcode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rcode) {
        // Wraps the single item in a one-element list and reuses the same list view as a full
        // search.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            showPoiDetailView(true);
            List<PoiItem> poiItems = new ArrayList<>();
            poiItems.add(item);

            mPoiListAdapter = new PoiListAdapter(mContext, poiItems);
            mPoiList.setAdapter(mPoiListAdapter);
        }
    }

    private void showPoiDetailView(boolean isShow) {
        if (isShow) {
            mPoiDetailView.setVisibility(View.VISIBLE);
        } else {
            mPoiDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏进度条对话框
     */
    private void dissmissProgressDialog() {
        // The null check covers a call made before the first search has created the dialog.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            if (tipList != null) {
                List<HashMap<String, String>> listString = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < tipList.size(); i++) {
                    Tip cRet = tipList.get(i);
                    if (cRet.getName() == null || cRet.getDistrict() == null || cRet.getAddress() == null) {
                        continue;
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("key", cRet.getName());
                    map.put("city", cRet.getAddress());
                    map.put("dis", cRet.getDistrict());
                    listString.add(map);
                }
                SuggestAdapter aSuccess = new SuggestAdapter(mContext, mHandler, listString, R.layout.item_layout, new
                        String[]{
                        "key", "city", "dis"},
                        new int[]{R.id.sug_key, R.id.sug_city, R.id.sug_dis});
                mSugListView.setAdapter(aSuccess);
                aSuccess.notifyDataSetChanged();
            }
        } else {
            ToastUtil.toast(mContext, rCode);
        }
    }

    @Override
    public void onClickChildrenLocation(String addrName, LatLonPoint point) {
        Log.e("_xhuo_", "onClickChildrenLocation addrName=" + addrName + ",point=" + point.getLatitude() + "," +
                point.getLongitude());

        mEndLat = point.getLatitude();
        mEndLot = point.getLongitude();
        updateAllMarks(false, TARGET_END, false);

        mAddrName = addrName;
        confirmDialog();
    }

    /**
     * 对话框
     */
    private void confirmDialog() {
        // Distance is measured from the current start point to the new end point. At 30000 or more
        // a spoken message is given and no dialog appears; for example 29999 gets the dialog,
        // while 30000 is refused.
        int dis = MapUtil.getDistance(mStartLat, mStartLot, mEndLat, mEndLot);
        if (dis >= 30000) {
            MyApp.getInstance().speak(R.string.navi_distance_too_long, false);
            return;
        }

        String tip = mContext.getString(R.string.map_dialog_sendpos_msg);
        String str = null;
        if (mAddrName == null) {
            mAddrName = "";
        }
        str = MapUtil.getFarmatMeter(this, dis);
        // On confirm the record is first saved with the name as its address. GSearch then resolves
        // the real address and updates the record by name. startNavi runs at once without waiting
        // for that lookup.
        MyDialog.showConfirmTipDialog(this, String.format(tip, mAddrName, str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSearchRecord(mAddrName, mAddrName, mEndLat, mEndLot);

                mGAddressSearch.getAddress(mEndLat, mEndLot, mAddrName, new GSearch.onGSearchListener() {
                    @Override
                    public void onSearchAddress(String name, int error, String addr) {
                        Log.e("_xhuo_", "onSearchAddress name=" + name + ",addr=" + addr);
                        updateSearchRecordAddress(name, addr);
                    }
                });

                startNavi();
            }
        });
    }

    /**
     * 对话框
     */
    private void confirmDialog_direct(String name, String addr, double endlat, double endlot) {
        // Unlike confirmDialog there is no distance limit and no PointRecord is saved; only the
        // end point and name are replaced before the dialog.
        mEndLat = endlat;
        mEndLot = endlot;
        mAddrName = name;

        int dis = MapUtil.getDistance(mStartLat, mStartLot, mEndLat, mEndLot);
        String tip = mContext.getString(R.string.map_dialog_sendpos_msg);
        String str = null;
        str = MapUtil.getFarmatMeter(this, dis);
        MyDialog.showConfirmTipDialog(this, String.format(tip, mAddrName, str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavi();
            }
        });
    }

    private boolean addSearchRecord(String name, String addr, double lat, double lot) {
        // Records are keyed by name: if one with the same name exists, nothing is written, its
        // stored coordinates stay as they were, and false is returned.
        PointRecord exists = DataSupport.where("name=?", name).findFirst(PointRecord.class);
        if (exists != null) {
            return false;
        }
        PointRecord PointRecord = new PointRecord();
        PointRecord.setName(name);
        PointRecord.setAddr(addr);
        PointRecord.setLat(lat);
        PointRecord.setLot(lot);
        PointRecord.setType(0);
        PointRecord.setTime(TimeUtil.getCurrentTime());
        PointRecord.save();
        return true;
    }

    private void updateSearchRecordAddress(String name, String addr) {
        // This lookup only feeds the log; updateAll below runs either way and changes every row
        // with that name.
        PointRecord exists = DataSupport.where("name=?", name).findFirst(PointRecord.class);
        if (exists != null) {
            Log.e("_xhuo_", "found name=" + exists.name + ",addr=" + exists.addr);
        } else {
            Log.e("_xhuo_", "not found name=" + name);
        }

        ContentValues values = new ContentValues();
        values.put("addr", addr);
        DataSupport.updateAll(PointRecord.class, values, "name = ?", name);
    }

    private void startNavi() {
        // The destination goes into the shared MyApp navi command first, so both branches below
        // find it there as well as in the extras.
        MyApp.getInstance().mNaviCmd.mDestLat = mEndLat;
        MyApp.getInstance().mNaviCmd.mDestLot = mEndLot;

        // If WalkActivity is already running it gets a broadcast with cmd 257 and the coordinates.
        // Otherwise it is started with the same extras, and FLAG_ACTIVITY_NEW_TASK is added to
        // that intent.
        boolean run = AppUtil.isActivityRun(this, "sz.xy.xhuo.mode.navi.WalkActivity");
        if (run) {
            Intent intent = new Intent("com.lhs.blg.navi.voice");
            intent.putExtra("cmd", 257);
            intent.putExtra("lat", mEndLat);
            intent.putExtra("lot", mEndLot);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(this, WalkActivity.class);
            intent.putExtra("cmd", 257);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lat", mEndLat);
            intent.putExtra("lot", mEndLot);
            startActivity(intent);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
