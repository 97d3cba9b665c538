/*
 * Runs face registration and live recognition against the app-wide engine in MyApp.mFaces, and
 * keeps that engine's library in step with the person database. Registration runs the engine on an
 * NV21 frame, crops the face, saves it as a JPEG in the face library folder, and then updates the
 * matched person's row or inserts a new one. Every write through updatePerson reloads all stored
 * features into the engine via updateFaceLib. Detection runs the engine on camera frames,
 * suppresses a repeat of the same face within 1800 ms using the last reported feature, builds a
 * result with bitmaps and speaks a name or prompt. Still images reach registration through
 * getBitmapForNv21, which decodes a file and turns it by an angle derived from its EXIF
 * orientation before NV21 conversion.
 */
package sz.xy.xhuo.mode.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.file.FileUtil;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.utils.image.NV21ToBitmap;

import sz.xy.myface.Faces;
import sz.xy.myface.RecognizeNode;
import sz.xy.myface.TrackInfo;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;
import sz.xy.xhuo.db.SetPref;
import sz.xy.xhuo.util.FilePath;

public class MyFaceRecg {
    private Context mContext = null;
    private PersonDB mDB = null;
    /**
     * Single shared instance, bound to the application context rather than to any activity.
     */
    private static MyFaceRecg instance = null;

    /**
     * Builds the instance on first use from the MyApp application context, checking again under
     * the class lock so that a second caller arriving during construction does not build another.
     */
    public static MyFaceRecg getInstance() {
        if (instance == null) {
            synchronized (MyFaceRecg.class) {
                if (instance == null) {
                    instance = new MyFaceRecg(MyApp.getInstance());
                }
            }
        }
        return instance;
    }

    public SetPref mSetPref = null;
    /**
     * Opens the person database and preferences, prepares the NV21 converter that detectFace uses,
     * loads the localized age and gender strings and reads the sex and age report flags from
     * preferences.
     */
    private MyFaceRecg(Context context) {
        mContext = context;
        mDB = new PersonDB(mContext);
        mSetPref = new SetPref(mContext);
        mConvertor = new NV21ToBitmap(mContext);
        Age_Unit = mContext.getString(R.string.face_p_age);
        Gender_Male = mContext.getString(R.string.face_p_male);
        Gender_Female = mContext.getString(R.string.face_p_female);

        mbFaceSexReport = mSetPref.getFaceSexEnable();
        mbFaceAgeReport = mSetPref.getFaceAgeEnable();
    }

    /**
     * Rebuilds the engine's whole recognition library from every stored person as pid plus
     * feature, passing null instead of an empty list when no person is stored; synchronized so
     * that concurrent reloads do not interleave.
     */
    public synchronized void updateFaceLib() {
        if (MyApp.getInstance().mFaces == null) {
            return;
        }
        List<Person> pers = mDB.queryPersons();
        if (pers != null && pers.size() > 0) {
            ArrayList<RecognizeNode> rns = new ArrayList<>();
            for (int i = 0; i < pers.size(); i++) {
                rns.add(new RecognizeNode(pers.get(i).pid, pers.get(i).getFeature()));
            }
            MyApp.getInstance().mFaces.updateFaceLib(rns);
        } else {
            MyApp.getInstance().mFaces.updateFaceLib(null);
        }
    }

    /**
     * Registers or re-registers the face found in an NV21 frame, returning the stored Person, or
     * null when the engine is absent, no face is found or the crop fails. Note that getFaceByRect
     * receives the height before the width.
     */
    public Person registerFace(String personName, byte[] frameNv21, int frameWidth, int frameHeight, int rotation) {

        if (MyApp.getInstance().mFaces == null) {
            return null;
        }

        TrackInfo ti = null;
        Log.e("_xhuo_", "+++ registerFace rotation=" + rotation + ",faceName =" + personName + ",width=" + frameWidth + ",height=" + frameHeight);
        ti = MyApp.getInstance().mFaces.recognizeFace(frameNv21, frameWidth, frameHeight, rotation);

        if (ti != null && ti.faceNum > 0) {
            Bitmap bmp = Faces.getFaceByRect(ti, ti.faceInfo, frameHeight, frameWidth);
            Log.e("_xhuo_", " registerFace bmp=" + bmp);
            if (bmp != null) {
                Person per = new Person();
                String dstFolder = FilePath.getFaceLibFolder();
                FileUtil.mkdirs(dstFolder);
                // One millisecond-time name serves both as the new pid and as the JPEG base name;
                // the crop is saved at quality 90.
                String pid = TimeUtil.generateMillTimeFilename();
                String fp = pid + ".jpg";
                ImageUtils.saveBitmap(bmp, dstFolder + "/" + fp, 90);
                per.setFileType(0);
                per.setFilePath(fp);
                per.pid = pid;
                per.setFeature(ti.feature);
                per.name = personName;
                per.setTimestamp(TimeUtil.getCurrentTime());
                // When the engine matched a known person, that row is reused so its pid stays the
                // same: its name, feature and image are replaced, and the freshly built per object
                // is dropped.
                if (ti.rn != null) {
                    String retPid = ti.rn.personId;
                    Person existSrc = mDB.getPerson(retPid);
                    if (existSrc != null) {
                        String srcFp = existSrc.filepath;
                        existSrc.name = personName;
                        existSrc.setFeature(ti.feature);
                        existSrc.filepath = fp;
                        updatePerson(existSrc);
                        // The old image is deleted only after the row points at the new file, so a
                        // failed update never leaves the row referencing a deleted image.
                        FileUtil.deleteFile(dstFolder + "/" + srcFp);
                        return existSrc;
                    } else {
                        // The matched id no longer has a row, so the face is stored as a new
                        // person.
                        updatePerson(per);
                    }
                } else {
                    updatePerson(per);
                }
                return per;
            }
        }
        return null;
    }

    /**
     * Loads the file with getBitmapForNv21's orientation handling, converts it to NV21 at the
     * rotated bitmap's size and delegates to the frame overload; any failed step yields null.
     */
    public Person registerFace(String personName, String fp, int rotation) {
        if (fp == null) return null;
        Bitmap bitmap = getBitmapForNv21(fp);
        if (bitmap == null) {
            return null;
        }
        byte[] frameNv21 = ImageUtils.bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
        if (frameNv21 != null)
            return registerFace(personName, frameNv21, bitmap.getWidth(), bitmap.getHeight(), rotation);
        else
            return null;
    }

    /**
     * Returns true when an existing row with this pid was updated. Otherwise the person is
     * inserted and false is returned. Either way the engine's face library is reloaded.
     */
    public boolean updatePerson(Person person) {
        // A result below 1 is taken to mean that no row has this pid, so the person is inserted
        // instead.
        int ret = mDB.updatePersonByPid(person);
        if (ret < 1) {
            mDB.addPerson(person);
            updateFaceLib();
            return false;
        }
        updateFaceLib();
        return true;
    }

    /**
     * Feature and elapsed time of the last face that detectFace reported, used for its
     * repeat-suppression window.
     */
    private float[] mLastFeature = null;
    private long mLastFeatureTime = 0;
    private NV21ToBitmap mConvertor = null;

    /**
     * Returns null when the engine is absent, no face or feature is found, or the same face was
     * already reported within 1800 ms; otherwise it speaks and returns a result. Example: a face
     * reported at t=1000 and seen again at t=2500 (1500 ms later) with a score above the threshold
     * gives null, while at t=3000 (2000 ms later) it is reported again.
     */
    public FaceDetectResult detectFace(byte[] data, int width, int height, int rotation) {
        if (MyApp.getInstance().mFaces == null) {
            return null;
        }

        TrackInfo ti = null;
        long startT = TimeUtil.getElapsedTime();
        ti = MyApp.getInstance().mFaces.recognizeFace(data, width, height, rotation);
        if (ti != null && ti.faceNum > 0) {
            int faceNum = ti.faceNum;

            Log.e("_xhuo_", "bd face num=" + faceNum + ",sex=-1,age=-1");

            float[] feature = ti.feature;
            long currT = TimeUtil.getElapsedTime();
            if (feature != null && feature.length > 0) {
                // skip the same face seen again within a short interval
                if (mLastFeature != null && (currT - mLastFeatureTime) < 1800) {
                    // A similarity above the engine's own face score threshold counts as the same
                    // face.
                    float tmpScore = MyApp.getInstance().mFaces.compareFeature(feature, mLastFeature);
                    if (tmpScore > MyApp.getInstance().mFaces.getFaceScore()) {
                        return null;
                    }
                }


                FaceDetectResult fr = new FaceDetectResult();
                fr.faceNum = faceNum;
                // The full frame is converted with a fixed rotation of 90, and the face crop
                // serves for both display and registration.
                fr.bigBitmap = mConvertor.nv21_to_bitmap(data, width, height, 90);
                fr.showBitmap = Faces.getFaceByRect(ti, ti.faceInfo, height, width);
                fr.registerBitmap = fr.showBitmap;

                Log.e("_xhuo_", "ti.rn=" + ti.rn);
                // With no match, the tts_face_moshengren prompt is spoken; with a matched id, the
                // stored name is spoken, or tts_face_shouren when the row or its name is missing.
                if (ti.rn == null) {
                    String text = MyApp.getInstance().getString(R.string.tts_face_moshengren);
                    MyApp.getInstance().speak(text,false);
                } else {
                    if (ti.rn.personId != null) {
                        Person person = mDB.getPerson(ti.rn.personId);
                        if (person != null) {
                            Log.e("_xhuo_", "face detect person name="+person.name);
                            if (person.name != null) {
                                MyApp.getInstance().speak(person.name,false);
                            } else {
                                MyApp.getInstance().speak(R.string.tts_face_shouren,false);
                            }

                        } else {
                            MyApp.getInstance().speak(R.string.tts_face_shouren,false);
                        }
                    } else {
                        String text = MyApp.getInstance().getString(R.string.tts_face_moshengren);
                        MyApp.getInstance().speak(text,false);
                    }
                }

                // Recorded only when a result is returned, so the window counts from the last
                // reported face; the time is read again here, after the bitmap and speech work,
                // rather than reusing currT.
                mLastFeature = feature;
                mLastFeatureTime = TimeUtil.getElapsedTime();
                return fr;
            }
        }
        return null;
    }

    /**
     * Set from preferences in the constructor.
     */
    public boolean mbFaceSexReport = true;
    public boolean mbFaceAgeReport = true;

    private String Age_Unit = null;
    private String Gender_Male = null;
    private String Gender_Female = null;

    /**
     * Decodes an image for NV21 conversion and returns null only when decoding fails; a missing or
     * unreadable EXIF block leaves the angle at 0.
     */
    public static Bitmap getBitmapForNv21(String fp) {
        Bitmap bitmap = file2Bitmap(fp);
        if (bitmap == null) {
            return null;
        }
        ExifInterface eif = null;
        try {
            eif = new ExifInterface(fp);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;
        if (eif != null) {
            int orientation = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }

        // The applied turn is the EXIF angle minus 90, taken modulo 360: 90 gives no turn, 180
        // gives 90, 270 gives 180, and 0 (including undefined orientation) gives 270. Example: a
        // photo tagged ROTATE_180 is turned 90 degrees.
        if (rotate != 90) {
            Matrix mat = new Matrix();
            if (rotate == 180) {
                rotate = 90;
            } else if (rotate == 270) {
                rotate = 180;
            } else if (rotate == 0) {
                rotate = 270;
            }

            mat.postRotate(rotate);
            // createBitmap with the matrix returns a new bitmap whose width and height are swapped
            // for 90 and 270 degree turns; the filter flag smooths the result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        }
        return bitmap;
    }

    /**
     * Rotates by the plain EXIF angle for upright display, leaving the bitmap unchanged when the
     * tag is absent, normal or unreadable.
     */
    public static Bitmap getBitmapShow(String fp) {
        Bitmap bitmap = file2Bitmap(fp);
        ExifInterface eif = null;
        try {
            eif = new ExifInterface(fp);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotate = 0;
        if (eif != null) {
            int orientation = eif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }

        if (rotate != 0) {
            Matrix mat = new Matrix();
            mat.postRotate(rotate);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        }
        return bitmap;
    }


    /**
     * Rejects null or paths shorter than 3 characters, and returns the decoded bitmap, or null
     * when the file cannot be opened or read.
     */
    public static Bitmap file2Bitmap(String fp) {
        if (fp == null || fp.length() < 3) return null;

        try {
            FileInputStream fis = new FileInputStream(fp);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
