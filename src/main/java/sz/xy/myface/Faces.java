/*
 * Runs face detection and recognition on NV21 camera frames with OpenCV and the SeetaFace engines.
 * checkModelFile_Asset copies the model files out of assets and records their names. init then
 * loads the three engines into static fields that every instance shares. detect converts a frame,
 * turns it upright and finds faces, while recognizeFace and getFeature mark landmarks, extract a
 * feature vector and, for recognition, compare it with mFaceList. The converted image lives in the
 * shared imageData field, so the landmark and feature steps must follow the detect call that
 * filled it.
 */
package sz.xy.myface;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.seeta.sdk.FaceDetector;
import com.seeta.sdk.FaceLandmarker;
import com.seeta.sdk.FaceRecognizer;
import com.seeta.sdk.SeetaDevice;
import com.seeta.sdk.SeetaImageData;
import com.seeta.sdk.SeetaModelSetting;
import com.seeta.sdk.SeetaPointF;
import com.seeta.sdk.SeetaRect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Faces {
    private String mDetectModel;
    private String mLandmarkModel;
    private String mRecognizeModel;

    /**
     * Reused across frames as long as the frame size stays the same; see checkMatNv21.
     */
    private Mat matNv21 = null;
    private int mWidth = 1280;
    private int mHeight = 720;

    //用于接收的返回图片
    public SeetaImageData imageData = null;

    //人脸特征库
    public ArrayList<RecognizeNode> mFaceList = new ArrayList<RecognizeNode>();


    /**
     * Set by init; detect returns null while it is false.
     */
    private boolean mbInitOk = false;


    static {
        // Loads OpenCV's native library when the class is first used, before any Mat is built.
        System.loadLibrary("opencv_java3");
    }

    /**
     * Stores the three model names for init and copies each named model from the assets root into
     * the faceres folder. A model is copied only when it is in assets and not yet in the folder,
     * so an existing copy is never overwritten. Null names are skipped. One IOException ends the
     * whole try, so any model after the failing one is not copied.
     */
    public void checkModelFile_Asset(Context context, String detectModel, String landmarkModel, String recognizeModel)
    {
        mDetectModel = detectModel;
        mLandmarkModel = landmarkModel;
        mRecognizeModel = recognizeModel;

        //模型存储目录
        File modelFolder = this.getFolder(context);

        String modelPath = modelFolder.getAbsolutePath();
        Log.e("myface", "face checkModelFile_Asset modelPath=" + modelPath);

        //拷贝模型文件到存储目录
        try {
            if (detectModel != null) {
                if (FileHelp.isAssetFileExist(context, detectModel)) {
                    if (!FileHelp.isFileExist(modelPath, detectModel)) {
                        FileHelp.copyAssetFileToSdcard(context,
                                detectModel, modelPath + "/" + detectModel);
                    }
                }
            }

            if (landmarkModel != null) {
                if (FileHelp.isAssetFileExist(context, landmarkModel)) {
                    if (!FileHelp.isFileExist(modelPath, landmarkModel)) {
                        FileHelp.copyAssetFileToSdcard(context,
                                landmarkModel, modelPath + "/" + landmarkModel);
                    }
                }
            }

            if (recognizeModel != null) {
                if (FileHelp.isAssetFileExist(context, recognizeModel)) {
                    if (!FileHelp.isFileExist(modelPath, recognizeModel)) {
                        FileHelp.copyAssetFileToSdcard(context,
                                recognizeModel, modelPath + "/" + recognizeModel);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean init(Context context)
    {
        File modelFolder = this.getFolder(context);
        // The trailing slash lets the stored names be appended directly, so checkModelFile_Asset
        // must have stored them before this runs.
        String modelPath = modelFolder.getPath() + "/";

        Log.e("myface", "detect model exist=" + FileHelp.isFileExist(modelPath, mDetectModel));
        Log.e("myface", "landmark model exist=" + FileHelp.isFileExist(modelPath, mLandmarkModel));
        Log.e("myface", "recognize model exist=" + FileHelp.isFileExist(modelPath, mRecognizeModel));

        try {
            // The engines are static, so once all three exist, later calls on any instance reuse
            // them; if any one is missing, all three are rebuilt.
            if (null == faceDetector
                    || null == faceLandmarker
                    || null == faceRecognizer) {
                faceDetector = new FaceDetector(new SeetaModelSetting(0,
                        new String[]{modelPath + mDetectModel},
                        SeetaDevice.SEETA_DEVICE_AUTO));

                faceLandmarker = new FaceLandmarker(new SeetaModelSetting(0,
                        new String[]{modelPath + mLandmarkModel},
                        SeetaDevice.SEETA_DEVICE_AUTO));

                faceRecognizer = new FaceRecognizer(new SeetaModelSetting(0,
                        new String[]{modelPath + mRecognizeModel},
                        SeetaDevice.SEETA_DEVICE_AUTO));

                Log.e("myface", "face init faceDetector=" + faceDetector);
            }
            mbInitOk = true;

            //设置人脸属性
            faceDetector.set(FaceDetector.Property.PROPERTY_MIN_FACE_SIZE, FaceConfig.getInstance().getMinFaceSize());

            return true;
        } catch (Exception e) {
            Log.e("myface", "init exception:" + e.toString());
            mbInitOk = false;
            // Both paths return true, so only isInit tells whether the engines loaded.
            return true;
        }
    }

    public boolean isInit()
    {
        return mbInitOk;
    }


    //更新人脸库
    public void updateFaceLib(ArrayList<RecognizeNode> faces)
    {
        // The caller's list is kept by reference, not copied, so later changes to it are seen by
        // recognizeFace.
        mFaceList = faces;
    }


    static public FaceDetector faceDetector = null;
    static public FaceLandmarker faceLandmarker = null;
    static public FaceRecognizer faceRecognizer = null;

    //获取保存model文件的目录
    private File getFolder(Context context) {
        return FileHelp.getInternalCacheDirectory(context, "faceres");
    }


    /**
     * Reallocates only when there is no Mat yet or the frame size changed. NV21 holds a full-size
     * Y plane plus a half-height interleaved VU plane, so a 1280x720 frame needs 720 + 360 = 1080
     * rows of 1280 bytes.
     */
    private void checkMatNv21(int width, int height) {
        if ((null == matNv21)
                || (mWidth != width || mHeight != height)) {
            mWidth = width;
            mHeight = height;
            matNv21 = new Mat(mHeight + (mHeight / 2), mWidth, CvType.CV_8UC1);

            //seetafacekit 图像设置
            imageData = new SeetaImageData(mHeight, mWidth, 3);
        }
    }

    /**
     * Returns null before a successful init. Otherwise it returns a TrackInfo with the upright BGR
     * and gray images and, when faces were found, every rectangle plus the widest one.
     */
    public TrackInfo detect(byte[] data, int width, int height, int rotation)
    {
        if(!mbInitOk) return null;

        TrackInfo info = new TrackInfo();

        checkMatNv21(width, height);
        matNv21.put(0, 0, data);

        //预留，如果要保存当前识别的人脸，可以从这个mat中获取对应区域的人脸
        info.matBgr = new Mat(height, width, CvType.CV_8UC3);
        //灰度图像
        info.matGray = new Mat();

        Imgproc.cvtColor(matNv21, info.matBgr, Imgproc.COLOR_YUV2BGR_NV21);

        //将图像宽和高调整为实际预览方向
        Core.transpose(info.matBgr, info.matBgr);

        if (rotation == 90) {
            Core.rotate(info.matBgr, info.matBgr, Core.ROTATE_90_CLOCKWISE);
        } else if (rotation == 270) {
            Core.rotate(info.matBgr, info.matBgr, Core.ROTATE_90_COUNTERCLOCKWISE);
        } else if (rotation == 180) {
            Core.rotate(info.matBgr, info.matBgr, Core.ROTATE_180);
        }

        Imgproc.cvtColor(info.matBgr, info.matGray, Imgproc.COLOR_BGR2GRAY);
        // The engines read the image in its turned size: a quarter turn brings back the frame's.
        imageData.width = info.matBgr.cols();
        imageData.height = info.matBgr.rows();

        info.birthTime = System.currentTimeMillis();
        // Turning never changes the pixel count, so the same width*height*3 bytes are copied at
        // every rotation, e.g. 1280*720*3 = 2,764,800.
        info.matBgr.get(0, 0, imageData.data);
        SeetaRect[] face_rects = faceDetector.Detect(imageData);

        Log.e("_demoapp_", "face length=" + face_rects.length);
        info.faceInfo.x = 0;
        info.faceInfo.y = 0;
        info.faceInfo.width = 0;
        info.faceInfo.height = 0;
        info.faceNum = 0;
        info.faces = null;
        // Because the test is strict, a tie keeps the earlier rectangle: widths 90, 140, 140
        // select index 1.
        if (face_rects.length != 0) {
            //简单地查找最大的人脸。
            double maxWidth = 0;
            int index = 0;
            for (int i = 0; i < face_rects.length; i++) {
                if (face_rects[i].width > maxWidth) {
                    maxWidth = face_rects[i].width;
                    index = i;
                }
            }
            info.faceNum = face_rects.length;
            info.faces = face_rects;
            // faceInfo is the box the landmark step uses; faceRect repeats it as an OpenCV Rect
            // for cropping.
            info.faceInfo = face_rects[index];
            info.faceRect.x = face_rects[index].x;
            info.faceRect.y = face_rects[index].y;
            info.faceRect.width = face_rects[index].width;
            info.faceRect.height = face_rects[index].height;
            // Stamped only when a face was found, whereas birthTime is stamped for every frame.
            info.lastProcessTime = System.currentTimeMillis();
        }
        return info;
    }

    //检测并识别人脸，返回跟踪信息
    public TrackInfo recognizeFace(byte[] data, int width, int height, int rotation)
    {
        TrackInfo info = detect(data, width, height, rotation);
        return recognizeFace(info);
    }

    //特征识别
    public TrackInfo recognizeFace(TrackInfo info)
    {
        // Reads imageData as the latest detect call left it, so info must come from that call.
        // Returns null when info is null or holds no faces.
        if(info != null) Log.e("myface", "face num=" + info.faceNum);

        if (info == null || info.faceNum <= 0){return null;}
        //1,人脸关键点定位
        SeetaPointF[] points = new SeetaPointF[5];
        faceLandmarker.mark(imageData, info.faceInfo, points);

        // The vector length comes from the loaded recognizer model rather than a fixed size.
        float[] feature = new float[faceRecognizer.GetExtractFeatureSize()];
        //2,人脸特征提取
        faceRecognizer.Extract(imageData, points, feature);
        info.feature = feature;

        // With no library, info is returned with its feature set and rn left null.
        if(null == mFaceList || mFaceList.isEmpty())
        {
            return info;
        }
        //3,读取特征值列表，逐个循环查询
        int index = -1;
        float maxSimirity = 0f;
        for(int i = 0; i < mFaceList.size(); ++i)
        {
            float s = faceRecognizer.CalculateSimilarity(feature, mFaceList.get(i).feature);
            Log.e("_myface_", "regcon sim=" + s + ",threshold=" + FaceConfig.getInstance().getFaceThreshold());
            // Keeps the best score that also beats the threshold. With a threshold of 0.7 and
            // scores 0.65, 0.82, 0.78, index 1 wins; if no score passes, index stays -1 and rn
            // stays null.
            if(s > maxSimirity && s > FaceConfig.getInstance().getFaceThreshold())
            {
                index = i;
                maxSimirity = s;
            }
        }

        if(index >= 0) {
            info.rn = new RecognizeNode();
            // A copy is stored, so later changes to the library entry leave this result unchanged.
            info.rn.copy(mFaceList.get(index));
        }
        return info;
    }

    public float getFaceScore()
    {
        // Returns the configured threshold, not a score for any face.
        return FaceConfig.getInstance().getFaceThreshold();
    }

    //获取当前人脸的特征值
    public float[] getFeature(byte[] data, int width, int height, int rotation)
    {
        // Same detect, landmark and extract steps as recognizeFace, with no library comparison;
        // null before init or when no face is found.
        TrackInfo info = detect(data, width, height, rotation);

        if (info == null || info.faceNum <= 0) {
            return null;
        }

        SeetaPointF[] points = new SeetaPointF[5];
        faceLandmarker.mark(imageData, info.faceInfo, points);
        float[] feature = new float[faceRecognizer.GetExtractFeatureSize()];
        faceRecognizer.Extract(imageData, points, feature);

        return feature;
    }

    public float compareFeature(float[] feature1, float[] feature2)
    {
        // Uses the static recognizer, so init must have loaded it first.
        return faceRecognizer.CalculateSimilarity(feature1, feature2);
    }

    public static Bitmap getFaceByRect(TrackInfo trackInfo, SeetaRect seetaRect, int matWidth, int matHeight)
    {
        if (seetaRect == null) {Log.e("_demoapp", " getFaceByRect sr=" + seetaRect); return null;}

        int mxwidth = seetaRect.x + seetaRect.width,
                mxheight = seetaRect.y + seetaRect.height;
        Log.e("_demoapp", " getFaceByRect x=" + seetaRect.x + ",width=" + seetaRect.width + ",y=" + seetaRect.y + ",height=" + seetaRect.height);
        Log.e("_demoapp", " getFaceByRect limitX=" + mxwidth + ",maxWidth=" + matWidth + ",limitY=" + mxheight + ",maxHeight=" + matHeight);
        // Both far edges must end strictly inside the image: x=100 with width 200 gives 300, which
        // must be less than matWidth.
        if (mxwidth < matWidth && mxheight < matHeight) {
            Rect faceRect = new Rect();
            faceRect.x = seetaRect.x;
            faceRect.y = seetaRect.y;
            faceRect.width = seetaRect.width;
            faceRect.height = seetaRect.height;
            //切割出人脸位置
            Mat faceMat = new Mat(trackInfo.matBgr, faceRect);

            // Size takes width first, so the face becomes 200 wide by 240 high.
            Imgproc.resize(faceMat, faceMat, new Size(200, 240));
            Mat rgbaMat = new Mat();
            Imgproc.cvtColor(faceMat, rgbaMat, Imgproc.COLOR_BGR2RGBA);
            // Sized from the resized Mat so it matches rgbaMat for matToBitmap.
            Bitmap bmp = Bitmap.createBitmap(faceMat.width(), faceMat.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(rgbaMat, bmp);
            Log.e("_demoapp", " getFaceByRect matToBitmap=" + bmp);

            return bmp;
        }
        return null;
    }

    public void destroy() {
    }
}
