/*
 * Acts as the application singleton on top of LitePal and initialises only in the app's main
 * process, which it finds by matching the current process name to the package name. Initialisation
 * stores the static instance, installs the crash handler, creates the navigation command manager
 * and loads the first stored User. The class also wraps the system text-to-speech, starts
 * CoreService with a command string and ends the process on exit.
 */
package sz.xy.xhuo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

import rx.lxy.base.log.CrashHandler;
import rx.lxy.base.log.LLog;
import rx.lxy.base.tts.SysTts;
import rx.lxy.base.utils.VersionUtil;

import sz.xy.myface.Faces;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.mode.navi.cmd.NaviCmdManager;

public class MyApp extends LitePalApplication {
    public static MyApp mInstance;

    public Faces mFaces = null;
    public boolean mbLoced = false;
    public boolean mbIsNavigating = false;

    public static MyApp getInstance() {
        return mInstance;
    }

    public User mUser = null;

    @Override
    public void onCreate() {
        // getProcessName can return null, and equals then returns false, so init is skipped just
        // as it is for a secondary process.
        String processName = getProcessName(this, android.os.Process.myPid());
        String packageName = this.getPackageName();

        // Both init and super.onCreate run only here, so in any other process mInstance stays null
        // and LitePal's application setup is skipped.
        if (packageName.equals(processName)) {
            init();
            super.onCreate();
        }
    }

    private void init() {
        mInstance = this;
        CrashHandler.getInstance().init(this);

        mNaviCmd = new NaviCmdManager();
        // findFirst gives null when no User row is stored, so callers must handle a null mUser.
        mUser = DataSupport.findFirst(User.class);
    }

    /**
     * Scans the running processes for a matching pid and returns null when the list is unavailable
     * or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();

        if (runningAppProcessInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * CoreService.onStartCommand acts on cmd values "start" and "stop".
     */
    public void startMainService(String cmd){
        Intent intent = new Intent(MyApp.getInstance(), CoreService.class);
        intent.putExtra("cmd", cmd);
        VersionUtil.startService(MyApp.getInstance(), intent);
    }

    public NaviCmdManager mNaviCmd;
    public int mNaviDirectReportType;

    public void speakNavi(int curLength, boolean curBReplay, boolean curBHighSpeed){
    }

    /**
     * bHighSpeed is not passed to the TTS here. In the three-argument overload it is passed, and
     * bReplay is not.
     */
    public void speak(String text, boolean bHighSpeed){
        SysTts.getInstance(MyApp.getInstance()).speak(text);
    }

    public void speak(int resId, boolean bHighSpeed){
        SysTts.getInstance(MyApp.getInstance()).speak(resId);
    }

    public void speak(int resId, boolean bHighSpeed, boolean bReplay){
        SysTts.getInstance(MyApp.getInstance()).speak(resId, bHighSpeed);
    }

    public void stopSpeak(){
        SysTts.getInstance(MyApp.getInstance()).stopSpeak();
    }

    public void exit() {
        LLog.e("MyApp exit");
        // Ends the whole process, including CoreService.
        System.exit(0);
    }
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        LLog.e("+++ MyApp onTerminate");
    }
}
