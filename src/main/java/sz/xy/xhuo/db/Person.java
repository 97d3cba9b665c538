package sz.xy.xhuo.db;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import rx.lxy.base.utils.bytestring.StringUtil;

/**
 * A person of the face library, stored by PersonDB. filepath is the face picture's file name in
 * the face library folder; feature is the face feature as Base64 of big-endian floats.
 */
public class Person {
    public int _id;
    public String pid;
    public String name;
    public String sex;
    public int age;
    public String tel;
    public String detail;
    public int filetype;
    public String filepath;
    public String feature;
    public long timestamp;

    /** Thumbnail cached for the list, not stored. */
    private Bitmap icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The decoded feature, null when there is none. */
    public float[] getFeature() {
        try {
            return StringUtil.hexToFloat(feature);
        } catch (Exception e) {
            return null;
        }
    }

    public void setFeature(float[] values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            for (float v : values) {
                out.writeFloat(v);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        feature = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    public void setFileType(int filetype) {
        this.filetype = filetype;
    }

    public void setFilePath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilePath() {
        return filepath;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
