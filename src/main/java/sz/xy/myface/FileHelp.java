/*
 * Small file helpers for model setup. They pick an app directory, test whether a file exists on
 * disk or in the assets root, and copy an asset to a path.
 */
package sz.xy.myface;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelp {
    /**
     * 获取内部文件存储路径
     *
     * @param context 上下文
     * @param type    文件夹名，传空获取内部缓存目录
     * @return 存储路径
     */
    public static File getInternalCacheDirectory(Context context, String type) {
        File appCacheDir;
        if (TextUtils.isEmpty(type)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), type);
        }
        // A failure to create the folder is only logged and the File is still returned, so callers
        // can get a path that does not exist.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * 获取外部内存卡 缓存路径
     *
     * @param context 上下文.
     * @param type    文件夹名，传空获取外部缓存目录
     * @return 缓存路径
     */
    public static File getExternalCacheDirectory(Context context, String type) {
        File appCacheDir;
        if (TextUtils.isEmpty(type)) {
            appCacheDir = context.getExternalCacheDir();
        } else {
            appCacheDir = context.getExternalFilesDir(type);
        }
        // With no external storage the internal directory of the same type serves instead.
        if (appCacheDir == null) {
            return getInternalCacheDirectory(context, type);
        }
        // As in the internal case, a failed mkdirs is only logged and the File is still returned.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Log.e("myface", "getExternalCacheDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * 判断文件是否存在
     *
     * @param directory 目录
     * @param fileName  文件名
     *
     * @return 文件存在返回true, 不存在返回false
     */
    public static boolean isFileExist(String directory, String fileName) {
        // Joined with a slash, so a directory already ending in one, as init passes, gives a
        // doubled slash that File normalizes away.
        File file = new File(directory + "/" + fileName);
        return file.exists();
    }

    /**
     * 判断assets根目录中的文件是否存在
     *
     * @param fileName 文件名
     *
     * @return 存在返回true
     */
    public static boolean isAssetFileExist(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            // Only the assets root is listed, so a name inside a subfolder is never found. The
            // wanted name is trimmed before comparing, but the listed names are not.
            files = assetManager.list("");
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++)
                if (files[i].equals(fileName.trim()))
                    return true;
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at the end of the stream, and overwrites
     * any existing destination file. Try-with-resources closes both streams even when a read or
     * write throws, and that IOException then reaches the caller.
     */
    public static void copyAssetFileToSdcard(Context context,String assetfilename, String destfilename) throws IOException {
        try (OutputStream myOutput = new FileOutputStream(destfilename);
             InputStream myInput = context.getAssets().open(assetfilename)) {
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }
}
