/*
 * Small string helpers for Android that share no state: null-safe conversion and trimming, a
 * colored SpannableString, Base64 text decoded into floats, text size measured with a Paint, and a
 * version value read from another class by reflection.
 */
package rx.lxy.base.utils.bytestring;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {


    /**
     * 获取非空字符串
     */
    public static String getString(Object object) {
        // Null becomes "" instead of the text "null".
        if (object == null)
            return "";

        try {
            return String.valueOf(object);
        } catch (Exception e) {
            return object.toString();
        }
    }

    /**
     * 字节数组转字符串，null 时返回 null
     */
    public static String getString(byte[] bytes) {
        if (bytes == null)
            return null;

        // Bytes are decoded with the platform default charset.
        return new String(bytes);
    }

    /**
     * trim
     */
    public static String trim(String string) {
        if (string == null)
            return null;

        return string.trim();
    }


    /**
     * 获取不同颜色的String
     */
    public static SpannableString obtainColorString(String source, int color, int start, int end) {
        if (TextUtils.isEmpty(source)) {
            return new SpannableString("");
        }
        SpannableString ss = new SpannableString(source);
        // start and end must lie within source or setSpan throws; EXCLUSIVE_INCLUSIVE lets text
        // inserted at end also take the color.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * Base64 解码后按 float 序列读出
     */
    public static float[] hexToFloat(String text) throws Exception {

        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Malformed Base64 makes decode throw IllegalArgumentException, which the throws clause
        // passes on.
        byte[] decode = Base64.decode(text, android.util.Base64.DEFAULT);
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(decode)) {
            try (DataInputStream bt = new DataInputStream(inputStream)) {
                List<Float> list = new ArrayList<>(1024);
                // Each readFloat takes four big-endian bytes, so 8 decoded bytes yield two floats,
                // while a leftover of 1 to 3 bytes makes readFloat throw EOFException.
                while (bt.available() > 0) {
                    list.add(bt.readFloat());
                }
                float[] results = new float[list.size()];
                for (int j = 0; j < list.size(); j++) {
                    results[j] = list.get(j);
                }
                return results;
            }

        }
    }

    public static int[] getTextRect(Paint paint, String text) {
        // Width is truncated to an int; height is descent minus ascent, and since ascent is
        // negative it covers the whole line.
        int width = (int) paint.measureText(text);
        int height = (int) (paint.descent() - paint.ascent());
        return new int[]{width, height};
    }

    /**
     * 通过反射读取人脸特征版本
     */
    public static String getYmFaceFeatureType(){
        try {
            // getField finds only public fields and get(null) reads the value as static; a lookup
            // failure is printed and, like a null value, ends in null.
            Class<?> clazz = Class.forName("com.superhouse.face.app.FaceApplication");
            Field field = clazz.getField("FACE_FEATURE_VERSION");
            Object temp = field.get(null);
            if(temp != null){
                return temp.toString();
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
