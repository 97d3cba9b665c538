/*
 * Drives face detection and registration as a singleton whose native Faces engine lives in a
 * shared field on the application object, not in the controller. init creates that engine if it is
 * absent, checks the model files from assets and initialises it. destory tears the engine down and
 * clears the singleton. Detection and registration calls go to the MyFaceRecg singleton, while
 * start and stop only toggle the working flag.
 */
package sz.xy.xhuo.mode.controller;

import android.content.Context;
import android.util.Log;

import sz.xy.myface.Faces;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.mode.face.FConst;
import sz.xy.xhuo.mode.face.FaceDetectResult;
import sz.xy.xhuo.mode.face.MyFaceRecg;

public class FaceController extends Controller {
    private static FaceController sInstance = null;

    /**
     * Declared here alongside the base field; the constructor assigns both, so both hold the same
     * context.
     */
    private Context mContext = null;

    private FaceController(Context context) {
        super(context, null);
        mContext = context;
        Log.e("myface", "FaceController new");
    }

    public static FaceController getInstance() {
        if (sInstance == null) {
            synchronized (FaceController.class) {
                if (sInstance == null) {
                    sInstance = new FaceController(MyApp.getInstance());
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean init() {
        Log.e("myface", "FaceController init");
        // Returns early only when this controller's flag is set and the shared engine exists. If
        // other code has cleared the engine, init builds it again.
        if (mbInit && MyApp.getInstance().mFaces != null) {
            Log.e("myface", "FaceController already init");
            return true;
        }

        if (MyApp.getInstance().mFaces == null) {
            Faces f = new Faces();
            MyApp.getInstance().mFaces = f;
        }

        if (MyApp.getInstance().mFaces != null) {
            Log.e("myface", "FaceController init 2");
            // Checks the three FConst model files against the assets before the engine's init call
            // runs.
            MyApp.getInstance().mFaces.checkModelFile_Asset(mContext,
                    FConst.fdModel, FConst.pdModel, FConst.frModel);
            MyApp.getInstance().mFaces.init(mContext);
        } else {
            Log.e("myface", "FaceController init fail");
        }
        // isInit is overridden below to ask the engine rather than read this flag.
        mbInit = true;

        Log.e("myface", "FaceController init ok work=" + mbWorking);
        return true;
    }

    @Override
    public void destory() {

        Log.e("myface", "FaceController destory");

        if (MyApp.getInstance().mFaces != null) {
            MyApp.getInstance().mFaces.destroy();
            MyApp.getInstance().mFaces = null;
        }
        // Clearing the singleton makes the next getInstance build a new controller, while callers
        // that kept the old reference still hold the torn-down one.
        sInstance = null;

        mbWorking = false;
        mbInit = false;
    }

    @Override
    public boolean start() {
        mbWorking = true;
        return true;
    }

    @Override
    public void stop() {
        mbWorking = false;
    }

    public void updateFaceLib() {
        MyFaceRecg.getInstance().updateFaceLib();
    }


    public FaceDetectResult detectFace(byte[] nv21, int w, int h, int rotation) {
        return MyFaceRecg.getInstance().detectFace(nv21, w, h, rotation);
    }

    public Person registerFace(String name, byte[] nv21, int w, int h, int rotation) {
        return MyFaceRecg.getInstance().registerFace(name, nv21, w, h, rotation);
    }

    /**
     * Registers a face from an image file, passing 0 as the rotation argument.
     */
    public Person registerFace(String name, String filepath) {
        return MyFaceRecg.getInstance().registerFace(name, filepath, 0);
    }

    /**
     * Readiness comes from the shared engine, so it becomes false whenever MyApp's mFaces is null,
     * whatever mbInit says.
     */
    @Override
    public boolean isInit() {
        if (MyApp.getInstance().mFaces == null) {
            return false;
        }
        return MyApp.getInstance().mFaces.isInit();
    }

    @Override
    public void playStartVoice() {
        MyApp.getInstance().speak(R.string.tts_face_start, false);
    }

    @Override
    public void playStopVoice() {

    }


}
