/*
 * Decides when navigation prompts are spoken through MyApp's speak call, and each play method
 * returns true only when it actually spoke. The instance keeps throttling state between calls: the
 * last announced distance, the names of the last three announced POIs, a deviation counter, and
 * per-direction timestamps for orientation prompts. Throttling therefore works only if one
 * instance is reused for the whole session. Every spoken prompt also stamps mLastPlayTime. Turn
 * prompts mark the XyLink objects passed in as read, so that state lives in the caller's route
 * list.
 */
package sz.xy.xhuo.mode.navi.sound;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.bytestring.FormatUtil;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.mode.navi.bean.XyLink;
import sz.xy.xhuo.mode.navi.bean.XyPoi;
import sz.xy.xhuo.mode.navi.mis.DirectCls;
import sz.xy.xhuo.mode.navi.util.MapUtil;

public class RoutePlay {
    private Context mContext = null;
    private long mLastPlayTime = 0;
    /**
     * Counts playDeviationSound calls since the last prompt or reset.
     */
    private int mDeviationCount = 0;
    /**
     * Holds at most three recently announced names; a POI whose name is still listed is not
     * announced again.
     */
    private ArrayList<String> mReportPoiNameList = new ArrayList<>();
    /**
     * When true, POI prompts also need 30 s since the previous POI prompt.
     */
    private boolean mbEnableGapTimeForPOISound = false;
    private long mLastPoiSoundTime = 0;
    /**
     * Starts at 0, so the first distance prompt needs distanceLeft of at least 100 (or at least 30
     * when within 100 m).
     */
    private int mLastDistance = 0;
    private int mSpeakDistance = 100;
    private int mMinSpeakDistance = 30;
    private int mLastTurnnerId = -1;
    /**
     * Time of the last orientation check, used for the one-second gate and the three-second repeat
     * tests.
     */
    private long mLastDirectTime = 0;
    /**
     * A zero in mLastWalkLineTime, mLastWalkLeftTime or mLastWalkRightTime means that orientation
     * has not been spoken since it last changed.
     */
    private long mLastWalkLineTime = 0;
    private long mLastWalkLeftTime = 0;
    private long mLastWalkRightTime = 0;

    public RoutePlay(Context context){
        mContext = context;
    }

    //开始导航
    public boolean playNaviStart(double lat, double lot){
        // Text from MapUtil.getESWNDirect for the current position is inserted into the start
        // prompt.
        String esDirect = MapUtil.getESWNDirect(lat, lot);
        mLastPlayTime = TimeUtil.getElapsedTime();
        MyApp.getInstance().speak("从当前位置"+esDirect+"方出发", false);
        return true;
    }

    //到达目的地
    public boolean playNaviStop(LatLng from, LatLng to, double gensorAngle){
        // Bearing from the last position to the destination, compared with gensorAngle to pick the
        // side named in the arrival prompt.
        double angle = MapUtil.getAngle(from, to);
        String leftRight = MapUtil.getLeftRight(angle, gensorAngle);
        mLastPlayTime = TimeUtil.getElapsedTime();
        MyApp.getInstance().speak("目的地在您"+leftRight+"侧,感谢您使用知音智能导航!", false);
        return true;
    }

    //路线偏离次数
    public boolean playDeviationSound(){
        boolean soundPlayed = false;
        // Speaks on every seventh call without a reset: the counter runs 1 to 7, speaks at 7 and
        // returns to 0.
        mDeviationCount++;
        if(mDeviationCount>6){
            mDeviationCount = 0;
            soundPlayed = true;
            mLastPlayTime = TimeUtil.getElapsedTime();
            MyApp.getInstance().speak(R.string.direct_route_error,false);
        }
        return soundPlayed;
    }

    //路线偏离次数 重置
    public void playDeviationSoundReset(){
        mDeviationCount = 0;
    }

    //保存报知过的poi列表
    private void addNewPoiName(String poiName){
        if(mReportPoiNameList != null){
            mReportPoiNameList.add(poiName);
            // Only one name is added per call, so the list reaches at most four before trimming.
            // Example: size 4 gives a loop starting at 1, which removes exactly the oldest entry.
            if(mReportPoiNameList.size() > 3){//只保留最近3条poi 名称
                for(int i=mReportPoiNameList.size()-3;i>0;i--){
                    mReportPoiNameList.remove(0);
                }
            }
        }
    }

    //当前位置poi 播报
    public boolean playCurrentPOISound(XyPoi currentPoi){
        boolean soundPlayed = false;
        // currentPoi must not be null. Both branches require a non-null name not among the last
        // three; gap mode also needs more than 30 s since the previous POI prompt.
        if(mbEnableGapTimeForPOISound) {//不同兴趣点最短播报间隔设置
            if (TimeUtil.getElapsedTime() - mLastPoiSoundTime > 30 * 1000) {
                if (currentPoi.name != null && !mReportPoiNameList.contains(currentPoi.name)) {
                    mLastPoiSoundTime = TimeUtil.getElapsedTime();
                    addNewPoiName(currentPoi.name);
                    String speakTtsText = currentPoi.name + " " + currentPoi.direct;
                    mLastPlayTime = TimeUtil.getElapsedTime();
                    MyApp.getInstance().speak(speakTtsText, false);
                    soundPlayed = true;
                }
            }
        }
        else{
            if(currentPoi.name != null && !mReportPoiNameList.contains(currentPoi.name)){
                mLastPoiSoundTime = TimeUtil.getElapsedTime();
                addNewPoiName(currentPoi.name);
                String speakTtsText = currentPoi.name + " " + currentPoi.direct;
                mLastPlayTime = TimeUtil.getElapsedTime();
                MyApp.getInstance().speak(speakTtsText, false);
                soundPlayed = true;
            }
        }
        return soundPlayed;
    }

    //仅播报剩余里程数
    public boolean playDestDistanceTimeSound(int distanceLeft){
        boolean soundPlayed = false;
        // Speaks when the distance has moved by at least 100 m in either direction since the last
        // spoken value. Example: last 500 and now 390 speaks; now 420 stays silent.
        if( Math.abs(mLastDistance-distanceLeft) >= mSpeakDistance  ){
            soundPlayed = true;
            mLastDistance = distanceLeft;
            mLastPlayTime = TimeUtil.getElapsedTime();
            MyApp.getInstance().speak("距目的地"+distanceLeft+"米", false);
        }
        return soundPlayed;
    }

    //播报剩余里程数和剩余时间
    public boolean playDestDistanceTimeSound(int distanceLeft, int timeLeft){
        boolean soundPlayed = false;
        boolean shouldSpeak;
        boolean showTime;
        //100米以内按较短间隔播报且不播报时间
        if(distanceLeft<=100 && Math.abs(mLastDistance-distanceLeft)>=mMinSpeakDistance ){
            shouldSpeak = true;
            showTime = false;
        }
        else {
            shouldSpeak = Math.abs(mLastDistance-distanceLeft) >= mSpeakDistance;
            showTime = true;
        }
        if(shouldSpeak){
            // Formatted on every spoken prompt but appended only when showTime is true.
            String strTime = FormatUtil.formatTime(timeLeft);
            soundPlayed = true;
            mLastDistance = distanceLeft;
            StringBuilder text = new StringBuilder();
            text.append("距目的地");
            text.append(distanceLeft);
            text.append("米");
            if(showTime){
                text.append(",需");
                text.append(strTime);
            }
            mLastPlayTime = TimeUtil.getElapsedTime();
            MyApp.getInstance().speak(text.toString(), false);
        }
        return soundPlayed;
    }

    //播报行见路口信息
    public boolean playTurnnerSound(ArrayList<XyLink> forwardLineRemain, double fromLat, double fromLot, int currentStep){
        boolean soundPlayed = false;
        int idStart = 0;
        int idEnd = 0;
        //只检查当前步骤及其前后相邻步骤的路口
        if(currentStep>0) {
            idStart = currentStep-1;
            idEnd = currentStep+1;
        }
        else {
            idStart = currentStep;
            idEnd = currentStep+1;
        }

        for(int i=0;i<forwardLineRemain.size();i++){
            if(forwardLineRemain.get(i).step < idStart || forwardLineRemain.get(i).step > idEnd) continue;
            XyLink turnner = forwardLineRemain.get(i);
            float distance = MapUtil.calcLineDistance(fromLat, fromLot,
                    turnner.lat, turnner.lot);

            //直行路口只在12米以内播报
            if(distance<20 && !turnner.isRead && (turnner.actionType != XyLink.ACTION_TYPE_TOFRONT || !(distance > 12))) {
                StringBuilder turnnerInfo = new StringBuilder();
                if(turnner.hasTrafficLights){
                    int length = 0;
                    // Sums the lengths of this link and every later link in the list; under 20 m
                    // in total, the prompt leaves out the action text.
                    for(int p=i;p<forwardLineRemain.size();p++){
                        XyLink nextTurnner = forwardLineRemain.get(p);
                        length += nextTurnner.length;
                    }
                    if(length<20) turnnerInfo.append("前方是红绿灯路口");
                    else {
                        turnnerInfo.append("前方红绿灯路口");
                        turnnerInfo.append(turnner.action);
                    }
                    turnnerInfo.append(",请注意安全");
                }
                else{
                    turnnerInfo.append("前方路口");
                    turnnerInfo.append(turnner.action);
                    turnnerInfo.append(",请注意安全");
                }
                Log.e("_xhuo_","link i="+i+",action="+turnner.action);
                mLastPlayTime = TimeUtil.getElapsedTime();
                // Marking the link read stops it being announced again while the caller keeps the
                // same objects; the break limits each call to one prompt, the first match in list
                // order.
                turnner.isRead = true;
                MyApp.getInstance().speak(turnnerInfo.toString(), false);
                soundPlayed = true;
                break;
            }
        }
        return soundPlayed;
    }

    public boolean playDirectSound(float xDegree, float yDegree){
        boolean soundPlayed = false;
        // The orientation is evaluated at most once per second, and mLastDirectTime advances even
        // when nothing is spoken.
        if(TimeUtil.getElapsedTime()-mLastDirectTime>=1000) {
            mLastDirectTime = TimeUtil.getElapsedTime();
            int orient = DirectCls.getDirect(xDegree, yDegree);
            boolean direct_speech_hit = orient == DirectCls.DIRECT_OK;
            if(direct_speech_hit) {//直走
                mLastWalkLeftTime = 0;
                mLastWalkRightTime = 0;
                // DIRECT_OK is spoken once and then stays silent until the orientation
                // changes, because mLastWalkLineTime stays non-zero.
                if(mLastWalkLineTime == 0) {
                    String msgText = DirectCls.getDirectPlayMsg(mContext, orient, 0);
                    Log.e("_angle_", "+++ onLocationChange speech hit tts=" + msgText);
                    mLastPlayTime = TimeUtil.getElapsedTime();
                    MyApp.getInstance().speak(msgText,false);
                    mLastWalkLineTime = TimeUtil.getElapsedTime();
                    soundPlayed = true;
                }
            }
            else {
                // Any orientation other than DIRECT_OK re-arms the straight prompt.
                mLastWalkLineTime = 0;
                int angle = DirectCls.getAngle(xDegree, yDegree);//判断方向角度
                if( orient == DirectCls.DIRECT_LEFT){
                    mLastWalkRightTime = 0;
                    // A left prompt repeats at most every 3 s while the orientation stays left;
                    // switching to the other side clears this timestamp so returning speaks at
                    // once.
                    if(mLastWalkLeftTime == 0 || mLastDirectTime - mLastWalkLeftTime > 3000) {
                        String msgText = DirectCls.getDirectPlayMsg(mContext, orient, angle);
                        mLastPlayTime = TimeUtil.getElapsedTime();
                        MyApp.getInstance().speak(msgText, false);
                        mLastWalkLeftTime = TimeUtil.getElapsedTime();
                        soundPlayed = true;
                    }
                }
                else {
                    mLastWalkLeftTime = 0;
                    if(mLastWalkRightTime == 0 || mLastDirectTime - mLastWalkRightTime > 3000) {
                        String msgText = DirectCls.getDirectPlayMsg(mContext, orient, angle);
                        mLastPlayTime = TimeUtil.getElapsedTime();
                        MyApp.getInstance().speak(msgText, false);
                        mLastWalkRightTime = TimeUtil.getElapsedTime();
                        soundPlayed = true;
                    }
                }
            }
        }
        return soundPlayed;
    }
}
