/*
 * Screen for registering a new face: the user picks a gallery image or takes a camera photo, sees
 * a preview, enters a name, and registers it with FaceController. A gallery pick goes through
 * parsePhoto. A camera capture is written to TEMP_FILE_PATH, then sent to a crop activity that
 * writes back to the same file, and is read by setPicToView. Both paths set mFaceBitmap and
 * mFilePath. The register button checks these fields and the name, then registers on a worker
 * thread. The result is announced by speech and a toast, and a broadcast asks the face-library
 * page to refresh.
 */
package sz.xy.xhuo.view.cam.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.lxy.base.log.LLog;
import rx.lxy.base.utils.AppUtil;
import rx.lxy.base.utils.MyDialog;
import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.ToastUtil;
import rx.lxy.base.utils.UriUtil;
import sz.xy.myface.FileHelp;
import rx.lxy.base.utils.image.ImageUtils;
import rx.lxy.base.view.WaitingDialog_h;

import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;
import sz.xy.xhuo.mode.controller.FaceController;
import sz.xy.xhuo.mode.face.MyFaceRecg;
import sz.xy.xhuo.util.CConst;
import sz.xy.xhuo.view.BaseActivity;

public class FaceRegisterActivity extends BaseActivity {

    private View mBackBtn, mPhotoBtn, mCameraBtn, mRegisterBtn;
    private ImageView mFaceIV = null;
    private EditText mFaceNameET = null;
    /**
     * Set together with mFilePath. Registration is blocked while this is null, and mFilePath is
     * the path that gets registered.
     */
    private Bitmap mFaceBitmap = null;
    private String mFilePath = null;
    private PersonDB mDB = null;
    private WaitingDialog_h mDialog = null;

    /**
     * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
     */
    public static final int REQUEST_CODE_PHOTO = 1, PHOTO_REQUEST_TAKEPHOTO = 2;
    /**
     * One file in the app's external cache, computed once when the class loads, serves as both the
     * camera output and the crop output, so each crop overwrites the capture it came from.
     */
    private static String TEMP_FILE_PATH = FileHelp.getExternalCacheDirectory(MyApp.getInstance(), null)
            + "/takephoto.jpg";
    /**
     * Set by startPhotoZoom; setPicToView reads the cropped image back from this URI.
     */
    private Uri uritempFile;
    private final static int PHOTO_REQUEST_CUT = 3; // 裁剪照片
    private String mFaceName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registerface);
        mDB = new PersonDB(this);
        initView();
        initReceiver();
        // FaceController is set up only if it is not already initialised: it is set to not
        // working, and the current elapsed time is recorded.
        if (!FaceController.getInstance().isInit()) {
            FaceController.getInstance().init();
            FaceController.getInstance().setWorking(false);
            FaceController.getInstance().setTrrigleTime(TimeUtil.getElapsedTime());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mBackBtn = findViewById(R.id.backbtn);
        mPhotoBtn = findViewById(R.id.photobtn);
        mCameraBtn = findViewById(R.id.camerabtn);
        mRegisterBtn = findViewById(R.id.reisterbtn);
        mFaceIV = findViewById(R.id.faceimg);
        mFaceNameET = findViewById(R.id.nameet);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoObtain();
            }
        });
        mCameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCameraTakePhoto();
            }
        });
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a photo is selected, the name is not empty, the name is at
                // most 8 characters, and the name is not already used. Each failure shows a
                // warning dialog and returns without registering.
                if (mFaceBitmap == null) {
                    showMsgDialog(R.string.facereg_photo_choose);
                    return;
                }
                String name = mFaceNameET.getEditableText().toString();
                if (name == null || name.length() < 1) {
                    showMsgDialog(R.string.facereg_name_error);
                    return;
                }
                if (name != null && name.length() > 8) {
                    showMsgDialog(R.string.facereg_name_toolong);
                    return;
                }
                // 判断是否已经存在
                boolean exist = false;
                // Linear scan of all stored persons for an exact, case-sensitive name match using
                // String.equals.
                List<Person> list2 = mDB.queryPersons();
                if (list2 != null) {
                    for (int i = 0; i < list2.size(); i++) {
                        if (name.equals(list2.get(i).name)) {
                            exist = true;
                            break;
                        }
                    }
                }
                if (!exist) {
                    mFaceName = (String) name;
                    // finish() runs right after the worker thread starts, so the outcome is
                    // reported after the screen closes, through MyApp speech and a toast.
                    registerFace(mFaceName, mFilePath);
                    finish();
                } else {
                    showMsgDialog(R.string.facereg_name_dup);
                    return;
                }
            }
        });
    }

    /**
     * File used for the shared temp path when building camera and crop URIs.
     */
    private File tempFile = new File(TEMP_FILE_PATH);

    private void clickCameraTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (intent.resolveActivity(getPackageManager()) != null) {
                String authority = getPackageName() + ".fileprovider";
                Uri fileUri = FileProvider.getUriForFile(this, authority, tempFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            }
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }
    }

    private void startPhotoObtain() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
    }

    private void parsePhoto(Intent intent) {

        // UriUtil turns the picked image's URI into a file path.
        String path = UriUtil.getImagePath(this, intent);
        // The previous selection is cleared first, so a failed pick leaves nothing selected and
        // the register button asks for a photo again.
        mFaceBitmap = null;
        mFilePath = null;
        if (TextUtils.isEmpty(path)) {
            LLog.e("err parsePhoto path=" + path + ",mFilePath=" + this.mFilePath + ",mFaceBitmap=" + mFaceBitmap);
            return;
        }
        Bitmap bitmap = MyFaceRecg.getBitmapShow(path);
        mFaceBitmap = bitmap;
        // mFilePath is kept even when decoding fails, but registration stays blocked because
        // mFaceBitmap is null.
        mFilePath = path;
        if (bitmap == null) {
            LLog.e("err2 parsePhoto path=" + path + ",mFilePath=" + this.mFilePath + ",mFaceBitmap=" + mFaceBitmap);
            return;
        }
        mFaceIV.setImageBitmap(bitmap);
    }

    private void asyncThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LLog.e("onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Results other than RESULT_OK, such as a cancelled pick, capture or crop, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    if (data != null) {
                        parsePhoto(data);
                    }
                    break;
                case PHOTO_REQUEST_TAKEPHOTO: // 调用照相机返回图片文件
                    LLog.e("PHOTO_REQUEST_TAKEPHOTO result");
                    if (tempFile == null) {
                        return;
                    }
                    Uri fileUri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String authority = getPackageName() + ".fileprovider";
                        fileUri = FileProvider.getUriForFile(this, authority, tempFile);
                    } else {
                        fileUri = Uri.fromFile(tempFile);
                    }
                    // The camera photo is not used directly. It is sent to the crop step with a
                    // size of 360, using the same kind of URI that was used for the capture.
                    startPhotoZoom(fileUri, 360);
                    break;
                case PHOTO_REQUEST_CUT:
                    LLog.e("PHOTO_REQUEST_CUT data=" + data);
                    // 读取裁剪后的图片
                    if (data != null) {
                        // If the cropped file cannot be opened, the exception is printed and the
                        // previous selection stays.
                        try {
                            setPicToView(data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("scale", true);
        // A 1:1 aspect ratio with outputX and outputY both set to size gives a square; size 360
        // yields 360x360.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // With return-data false, the crop result is written to EXTRA_OUTPUT instead of being
        // returned in the intent extras, so setPicToView reads the file.
        intent.putExtra("return-data", false);
        // The crop output points at the same temp file as the camera capture, which is overwritten
        // with the cropped image.
        uritempFile = Uri.parse("file:///" + TEMP_FILE_PATH);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * picdata is not read; the image comes from uritempFile.
     */
    private void setPicToView(Intent picdata) throws FileNotFoundException {
        if (uritempFile != null) {
            InputStream in = getContentResolver().openInputStream(uritempFile);
            // decodeStream returns null for data it cannot decode; in that case the previous
            // selection is kept.
            Bitmap bm = BitmapFactory.decodeStream(in);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bm != null) {
                mFaceBitmap = bm;
                // Registration then uses the shared temp path, which the next capture will
                // overwrite.
                mFilePath = TEMP_FILE_PATH;
                mFaceIV.setImageBitmap(bm);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = null;

    public void initReceiver() {
        // Handles intents whose cmd extra is "faceresult" and shows a toast of the facename extra
        // followed by the success or failure text chosen by the result flag.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String cmd = intent.getStringExtra("cmd");
                    if ("faceresult".equals(cmd)) {
                        boolean result = intent.getBooleanExtra("result", false);
                        String facename = intent.getStringExtra("facename");
                        // A missing facename extra becomes the text "null" when concatenated.
                        String tip = facename;
                        if (result) {
                            tip += getString(R.string.facereg_result_succ);
                        } else {
                            tip += getString(R.string.facereg_result_fail);
                        }
                        Toast.makeText(FaceRegisterActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        };
    }

    /**
     * Register face
     * 
     * @param nameString
     *            face name
     * @param pathString
     *            face image file path
     */
    private void registerFace(final String nameString, final String pathString) {
        // Registration runs off the UI thread. A non-null return from FaceController.registerFace
        // counts as success, and the UI feedback is posted back with AppUtil.runOnUiThread.
        new Thread() {
            public void run() {
                Log.e("_xhuo_", "filepath=" + pathString + ",faceName=" + nameString);
                if (FaceController.getInstance().registerFace(nameString, pathString) != null) {
                    AppUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            // On success, the spoken text is the registration-ok phrase followed
                            // by the name. After posting it, the worker thread sends the refresh
                            // broadcast.
                            String preString = MyApp.getInstance().getString(R.string.tts_face_registerok);
                            preString += nameString;
                            MyApp.getInstance().speak(preString, false);
                            ToastUtil.toast(FaceRegisterActivity.this, R.string.facereg_result_succ);
                        }
                    });
                    refreshFaceLibPage();
                } else {
                    AppUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            MyApp.getInstance().speak(R.string.tts_face_registerfail, false);
                            ToastUtil.toast(FaceRegisterActivity.this, R.string.facereg_result_fail);
                        }
                    });
                }
            };
        }.start();
    }

    /**
     * Decodes the image file itself, trims it to 16-pixel multiples, converts it to NV21 bytes and
     * registers those bytes with FaceController, trying several rotations.
     */
    private void registerFace2(final String nameString, final String pathString) {
        new Thread() {
            public void run() {
                Log.e("_xhuo_", "filepath=" + pathString + ",faceName=" + nameString);
                Bitmap bitmap = ImageUtils.file2Bitmap(pathString, true);
                if (bitmap != null) {
                    Log.e("_xhuo_", "parseGetPhoto 00 width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                    // A decoded bitmap with a zero width or height is reported as a failed
                    // registration.
                    if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                        AppUtil.runOnUiThread(new Runnable() {
                            public void run() {
                                MyApp.getInstance().speak(R.string.tts_face_registerfail, false);
                                ToastUtil.toast(FaceRegisterActivity.this, R.string.facereg_result_fail);
                            }
                        });
                        return;
                    }
                    // 宽高对齐到16的倍数
                    int w = bitmap.getWidth() / 16 * 16;
                    int h = bitmap.getHeight() / 16 * 16;
                    if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                        bitmap = ImageUtils.cutBitmap(bitmap, 0, 0, w, h, null);
                    }
                    final Bitmap bmp2 = bitmap;
                    AppUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            mFaceIV.setImageBitmap(bmp2);
                        }
                    });
                    Log.e("_xhuo_", "parseGetPhoto width=" + bitmap.getWidth() + ",height=" + bitmap.getHeight());
                    // The NV21 buffer is registered at rotation 0, then 90, 180 and 270, stopping
                    // at the first call that returns non-null. The rotation that succeeded is
                    // logged.
                    byte[] data = ImageUtils.bitmapToNv21(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    if (data != null) {
                        if (FaceController.getInstance().registerFace(nameString, data, bitmap.getWidth(),
                                bitmap.getHeight(), 0) == null) {
                            if (FaceController.getInstance().registerFace(nameString, data, bitmap.getWidth(),
                                    bitmap.getHeight(), 90) == null) {
                                if (FaceController.getInstance().registerFace(nameString, data, bitmap.getWidth(),
                                        bitmap.getHeight(), 180) == null) {
                                    if (FaceController.getInstance().registerFace(nameString, data, bitmap.getWidth(),
                                            bitmap.getHeight(), 270) != null) {
                                        Log.e("_xhuo_",
                                                "++++++++++++++++ register succ rotation=" + 270);
                                    }
                                } else {
                                    Log.e("_xhuo_",
                                            "++++++++++++++++ register succ rotation=" + 180);
                                }
                            } else {
                                Log.e("_xhuo_", "++++++++++++++++ register succ rotation=" + 90);
                            }
                        } else {
                            Log.e("_xhuo_", "++++++++++++++++ register succ rotation=" + 0);
                        }
                    }
                } else {
                    AppUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            MyApp.getInstance().speak(R.string.tts_face_registerfail, false);
                            ToastUtil.toast(FaceRegisterActivity.this, R.string.facereg_result_fail);
                        }
                    });

                }
            };
        }.start();
    }

    private void refreshFaceLibPage() {
        // Restricting the broadcast to this package means only this app's receivers get the
        // refresh command.
        Intent intent = new Intent(CConst.FACELIB_REFRESH_ACTION);
        intent.putExtra("cmd", "refresh");
        intent.setPackage(getPackageName());
        this.sendBroadcast(intent);
    }

    private void showMsgDialog(int msgId) {
        MyDialog.showSimpleWarnDialog(this, msgId);
    }

}
