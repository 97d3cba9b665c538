/*
 * Decodes a barcode from the luminance bytes of a frame using ZXing. The constructor limits one
 * MultiFormatReader to product, industrial, QR and Data Matrix formats. decode tries up to four
 * image variants and stops at the first success: the rotated frame with HybridBinarizer, the
 * inverted rotated frame, the rotated frame with GlobalHistogramBinarizer, and last the unrotated
 * frame. The reader is reset after each frame, and null is returned when no variant decodes.
 */
package sz.xy.xhuo.mode.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class QrCode {

    private final MultiFormatReader multiFormatReader;
    private final Map<DecodeHintType, Object> hints;

    /**
     * setHints stores the format set on the reader, so each later decodeWithState call reuses it
     * without passing hints again.
     */
    public QrCode() {
        Set<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);

        decodeFormats.addAll(DecodeFormatManager.PRODUCT_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.INDUSTRIAL_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);

        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    public Result decode(byte[] data, int width, int height) {

        // change=true rotates the frame 90 degrees clockwise before any decode attempt; the
        // unrotated layout is tried only as the last fallback.
        PlanarYUVLuminanceSource source = buildPlanarYUVLuminanceSource(data, width, height, true);
        Result rawResult = null;

        if (source != null) {
            boolean failed = false;
            try {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (Exception re) {
                failed = true;
            }

            // The inverted source swaps dark and light, so a code printed light on dark can still
            // be read.
            if (failed) {
                failed = false;
                try {
                    BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source.invert()));
                    rawResult = multiFormatReader.decodeWithState(bitmap1);
                } catch (Exception re) {
                    failed = true;
                }
            }

            if (failed) {
                try {
                    // GlobalHistogramBinarizer picks one threshold from the whole image, unlike
                    // the local thresholds of HybridBinarizer. On success it clears failed so the
                    // unrotated attempt below is skipped.
                    BinaryBitmap bitmap2 = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    rawResult = multiFormatReader.decodeWithState(bitmap2);
                    failed = false;
                } catch (Exception re) {
                    failed = true;
                }
            }

            if (failed) {
                // Exceptions from this last attempt are swallowed and leave rawResult null.
                PlanarYUVLuminanceSource source2 = buildPlanarYUVLuminanceSource(data, width, height, false);
                if (source2 != null) {
                    try {
                        BinaryBitmap bitmap3 = new BinaryBitmap(new HybridBinarizer(source2));
                        rawResult = multiFormatReader.decodeWithState(bitmap3);
                    } catch (Exception re) {
                    }
                }
            }

            // reset clears the state that decodeWithState keeps between calls, so the next frame
            // starts fresh.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            return rawResult;
        }
        return null;
    }


    private PlanarYUVLuminanceSource buildPlanarYUVLuminanceSource(byte[] data,
                                                                   int width, int height, boolean change) {
        PlanarYUVLuminanceSource source;
        if (change) {
            // The array is sized like data, but only the first width*height luminance bytes are
            // written. Any bytes past that, such as chroma, stay zero and fall outside the
            // source's area.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of an image height pixels
                    // wide. With width 4 and height 2, old index 1 (x=1, y=0) goes to 1*2+2-0-1 =
                    // 3, which is row 1, column 1.
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // Width and height are swapped to match the rotated layout. The crop covers the whole
            // image, and false means no horizontal flip.
            source = new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0,
                    height, width, false);
        } else {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
        }
        return source;
    }
}
