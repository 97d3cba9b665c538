/*
 * Runs as a foreground service that starts a location tracker, whose fixes are posted on the
 * EventBus, and a background worker thread. Two seconds after creation it checks the
 * face-recognition model files and requests a download if any check fails. onStartCommand reads a
 * "cmd" extra: "start" sets the restart flag, and "stop" clears it and tears the service down.
 * onDestroy releases the thread, the location tracker and the receiver. It then starts a fresh
 * instance if the restart flag is still set, or otherwise calls the application's exit. The flag
 * starts as true, so any destruction not preceded by a "stop" command leads to a restart.
 */
package sz.xy.xhuo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

import rx.lxy.base.log.LLog;
import rx.lxy.base.net.ThreadBase;
import rx.lxy.base.utils.file.FileUtil;

import sz.xy.xhuo.mode.face.FConst;
import sz.xy.xhuo.mode.loc.GdLocation;
import sz.xy.xhuo.mode.loc.LocationListener;
import sz.xy.xhuo.msg.ZdLocMessage;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.util.FilePath;

public class CoreService extends Service {
    /**
     * Message code for the delayed face-resource check; the equal number passed to startForeground
     * is a notification id, a separate value space.
     */
    private static final int MSG_WHAT_START_DN_FACERES = 1001;

    private DeamonThread mDeamonThread = null;
    private BroadcastReceiver mReceiver = null;
    /**
     * Read in onDestroy to choose between restarting and exiting; only a "stop" command sets it to
     * false.
     */
    private boolean mbRestart = true;
    private GdLocation mGdLocation = null;

    /**
     * A no-argument Handler binds to the creating thread's Looper, which for a service is the main
     * thread, so the face-resource check runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_WHAT_START_DN_FACERES){
                start2DownloadFaceRes();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        initReceiver();
        registerRCV();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs a channel; the sound is nulled so the persistent
        // foreground notification stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "core001";
            String CHANNEL_NAME = "Record";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);

            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
            // Needed soon after startForegroundService, which onDestroy uses on O and later to
            // relaunch this service.
            startForeground(1001, notification);
        } else {
            Notification notification = new Notification.Builder(this).getNotification();
            startForeground(1001, notification);
        }

        startDeamon();
        startLocation();

        // Defers the model check by 2000 ms so it runs after the setup above has finished.
        mHandler.sendEmptyMessageDelayed(MSG_WHAT_START_DN_FACERES, 2000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart of the service, leaves the restart flag unchanged.
        if (intent != null) {
            String cmd = intent.getStringExtra("cmd");
            if ("start".equals(cmd)) {
                mbRestart = true;
            } else if ("stop".equals(cmd)) {
                mbRestart = false;
                // The flag is cleared before finish, so the onDestroy that follows stopSelf calls
                // exit instead of relaunching; onDestroy's repeated stop calls are no-ops because
                // both fields were nulled here.
                finish();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void finish(){
        stopLocation();
        stopDeamon();
        stopSelf();
    }

    /**
     * Reuses any existing tracker but replaces its listener; each fix forwards only latitude and
     * longitude, and the address and city code are dropped.
     */
    private void startLocation(){
        if(mGdLocation == null){
            mGdLocation = new GdLocation(this);
        }

        mGdLocation.setLocListener(new LocationListener() {
            @Override
            public void onLocated(double lat, double lng, String address, String cityCode) {
                EventBus.getDefault().post(new ZdLocMessage(lat, lng));
            }
        });
        mGdLocation.prepare();
        mGdLocation.start();
    }

    private void stopLocation(){
        if(mGdLocation != null){
            mGdLocation.destroy();
            mGdLocation = null;
        }
    }

    /**
     * All three paths share the prefix FilePath.getFaceResFolder() + "/faceres/". The &&
     * short-circuits, so the first invalid model skips the remaining checks and triggers one
     * download from FACE_RES_URL.
     */
    private void start2DownloadFaceRes(){
        final String fdModelPath = FilePath.getFaceResFolder()+"/faceres/" + FConst.fdModel;
        final String pdModelPath = FilePath.getFaceResFolder()+"/faceres/" + FConst.pdModel;
        final String frModelPath = FilePath.getFaceResFolder()+"/faceres/" + FConst.frModel;

        FileUtil.mkdirs(FilePath.getFaceResFolder());

        if(FConst.isValidFdModel(fdModelPath) &&
                FConst.isValidPdModel(pdModelPath) &&
                FConst.isValidFrModel(frModelPath)) {
            LLog.e("face res ready ok");
        }
        else{
            LLog.e("face res not ready, fdPath="+fdModelPath+",pdPath="+pdModelPath+",frPath="+frModelPath);
            HttpReq.downloadFaceRes(FConst.FACE_RES_URL);
        }
    }

    public void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
    }

    private void registerRCV() {
        IntentFilter filter = new IntentFilter();
        registerReceiver(mReceiver, filter);
    }

    private void unregisterRCV(){
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);
        stopDeamon();
        stopLocation();
        unregisterRCV();

        // The relaunch intent carries cmd "start", so the new instance keeps its restart flag true
        // and the cycle can repeat.
        if (mbRestart) {
            LLog.e("_xhuo_","CoreService onDestroy restart");

            Intent intent = new Intent(MyApp.getInstance(), CoreService.class);
            intent.putExtra("cmd", "start");
            intent.putExtra("show", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyApp.getInstance().startForegroundService(intent);
            } else {
                MyApp.getInstance().startService(intent);
            }
        }
        else {
            MyApp.getInstance().exit();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any previous worker gets setStop(true) and is dropped before a new one is made, so the
     * service holds at most one reference.
     */
    private void startDeamon() {
        if (mDeamonThread != null) {
            mDeamonThread.setStop(true);
            mDeamonThread = null;
        }
        mDeamonThread = new DeamonThread();
        mDeamonThread.start();
        LLog.e("startDeamon");
    }

    private void stopDeamon() {
        LLog.e("stopDeamon");
        if (mDeamonThread != null) {
            mDeamonThread.setStop(true);
            mDeamonThread = null;
        }
    }

    /**
     * Worker run through ThreadBase with the service as context; threadEnd logs when the thread
     * finishes.
     */
    private class DeamonThread extends ThreadBase {
        public DeamonThread() {
            super(CoreService.this);
        }

        @Override
        public void threadLoop() {
        }

        @Override
        public void threadEnd() {
            LLog.e("_xhuo_","DeamonThread end");
        }
    }
}
