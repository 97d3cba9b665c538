/*
 * Static file-system helpers that take paths or File objects. They create folders, delete files or
 * a folder's contents recursively, trim a URL to a bare file name and unpack a zip. Most failures
 * show up as a false return or as files silently left in place; only the unzip throws IOException.
 */
package rx.lxy.base.utils.file;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

    /** The external storage root, without a trailing "/". */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        // Returns true when the path already exists or the folders could be made. An existing
        // plain file at that path also gives true.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Only regular files are deleted, so a folder or a missing path gives false.
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes the files inside the folder and keeps the folder. */
    public static void deleteFolderFiles(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Emptying a subfolder first lets the delete below remove it, because a non-empty
                // folder cannot be deleted.
                deleteFolderFiles(f.getAbsolutePath());
            }
            f.delete();
        }
    }

    /** The last path segment of a URL or path, without its extension and query. */
    public static String getFileLastName(String url) {
        String name = url;
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Unpacks every entry of the zip into destDir, keeping the entries' folders. */
    public static void upZipFile(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        mkdirs(destDir);
        try (ZipFile zf = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip can list files without their folder entries, so the parent folders are
                // made before writing.
                out.getParentFile().mkdirs();
                try (InputStream in = zf.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
