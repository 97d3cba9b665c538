/*
 * Performs static byte-array operations on NV21 frames, in which a width×height luma plane is
 * followed by height/2 rows of interleaved two-byte chroma pairs. The operations are 90 and 270
 * degree rotation, 2:1 downscaling by sampling or by averaging, and quarter-size clips. No state
 * is shared. Each method writes into a caller-supplied destination that must already be large
 * enough: width*height*3/2 bytes for a rotation, or a quarter of that for a halving or clip.
 */
package rx.lxy.base.utils.image;

public class YUVUtil {


    /**
     * Performs the same clockwise rotation as the private helper in NV21ToBitmap; if either array
     * is null, it returns without writing anything.
     */
    public static void NV21Rotate90(byte[] src, byte[] des, int imgWidth, int imgHeight) {
        if (src != null && des !=null) {
            int wh = imgWidth * imgHeight;
            int uvHeight = imgHeight >> 1; // uvHeight = height/2
            int k = 0;
            for (int i = 0; i < imgWidth; i++) {
                int nPos = (imgHeight - 1) * imgWidth;
                for (int j = imgHeight - 1; j >= 0; j--) {
                    des[k] = src[nPos + i];
                    k++;
                    nPos -= imgWidth;
                }
            }
            // chroma is written backwards from the end of the buffer
            k = wh * 3 / 2 - 1;
            for (int i = imgWidth - 1; i > 0; i -= 2) {
                int nPos = wh;
                for (int j = 0; j < uvHeight; j++) {
                    des[k] = src[nPos + i];
                    k--;
                    des[k] = src[nPos + i - 1];
                    k--;
                    nPos += imgWidth;
                }
            }
        }

    }
    /**
     * Rotates counter-clockwise. Source columns are read right to left, each one top to bottom, so
     * a 2×2 plane a b / c d becomes b d / a c.
     */
    public static void NV21Rotate270(byte[] src, byte[] des, int imgWidth, int imgHeight) {
        if (src != null && des !=null) {
            int wh = imgWidth * imgHeight;
            int k = 0;
            for (int i = imgWidth - 1; i >= 0; i--) {
                int nPos = 0;
                for (int j = 0; j < imgHeight; j++) {
                    des[k] = src[nPos + i];
                    k++;
                    nPos += imgWidth;
                }
            }

            // Chroma is written forwards from wh, one source pair column at a time starting from
            // the right. Each pair's byte order is kept by writing byte i-1 before byte i.
            k = wh;
            for (int i = imgWidth - 1; i > 0; i -= 2) {
                int nPos = wh;
                for (int j = 0; j < imgHeight/2; j++) {
                    des[k] = src[nPos + i-1];
                    k++;
                    des[k] = src[nPos + i];
                    k++;
                    nPos += imgWidth;
                }
            }
        }
    }

    /**
     * Halves each dimension by keeping the top-left luma sample of each 2×2 block, plus every
     * other chroma pair from every other chroma row, storing each kept pair with its two bytes
     * swapped. A 640×480 frame gives 76800 luma bytes followed by 38400 chroma bytes, which is
     * 115200 bytes in total.
     */
    public static void quickScale2_1(byte[] data, int width, int height, byte[] destBuff) {
        int indexDestBuff = 0;

        int frameboffset = width*height/4;

        int uindex = width * height;

        for (int row = 0; row < height; row += 2) {
            for (int col = 0; col < width; col += 2) {
                destBuff[indexDestBuff++] = data[row * width + col];
            }
        }
        int destBuffIndex = frameboffset;
        for (int row = 0; row < height / 2; row+=2) {
            int startindex = width*row + uindex;
            for (int col = 0; col < width-1; col+=4) {
                destBuff[destBuffIndex++] = data[startindex + col + 1];
                destBuff[destBuffIndex++] = data[startindex + col];
            }
        }
    }
    /**
     * Uses the same output layout as quickScale2_1, but each byte is the mean of a 2×2 block: four
     * luma samples, or, for chroma, the same-channel byte of two neighbouring pairs in two
     * neighbouring rows. Width and height must be even, so that the reads at +1 and +width stay
     * inside each plane.
     */
    public static void quickScale2_2(byte[] src, int width, int height, byte[] dst) {
        int indexDest = 0;
        int frameboffset = width*height/4;

        int uindex = width * height;

        for (int row = 0; row < height; row += 2) {
            for (int col = 0; col < width; col += 2) {
                int i1 = row * width + col;
                byte v1 = src[i1];
                byte v2 = src[i1+1];
                byte v3 = src[i1+width];
                byte v4 = src[i1+width+1];
                byte v = calc(v1,v2,v3,v4);
                dst[indexDest++] = v;
            }
        }
        int destBuffIndex = frameboffset;
        for (int row = 0; row < height / 2; row+=2) {
            for (int col = 0; col < width-1; col+=4) {
                int startindex = uindex + width*row+col;
                byte u1 = src[startindex + 1];
                byte u2 = src[startindex + 3];
                byte u3 = src[startindex + 1 + width];
                byte u4 = src[startindex + 3 + width];
                byte u = calc(u1,u2,u3,u4);
                byte v1 = src[startindex];
                byte v2 = src[startindex + 2];
                byte v3 = src[startindex + width];
                byte v4 = src[startindex + width+2];
                byte v = calc(v1,v2,v3,v4);

                dst[destBuffIndex++] = u;
                dst[destBuffIndex++] = v;
            }
        }
    }
    /**
     * 提取左上角
     *
     * @param data
     * @param w
     * @param h
     * @param buff
     */
    public static void clipTopLeft(byte[] data, int w, int h, byte[] buff) {
        // Copies only the luma of the top-left quadrant, taking w/2 bytes from each of the first
        // h/2 rows; no chroma is written to buff.
        int k = 0;
        int kd = 0;
        int copySize = w/2;
        for (int row = 0; row < h/2; row++) {
            System.arraycopy(data, k, buff, kd, copySize);
            k+=w;
            kd+= copySize;
        }
    }

    /**
     * 提取中间
     *
     * @param data       源数据
     * @param w          宽度
     * @param h          高度
     * @param buff       目标数组
     */
    public static void clipMiddle(byte[] data, int w, int h, byte[] buff) {
        // Takes the central quadrant. Luma starts at row h/4, column w/4, and chroma starts at
        // chroma row h/8, byte w/4. For 640×480, luma starts at index 76960 and chroma at 345760.
        // The copied chroma pairs are byte-swapped and stored after the w*h/4 luma bytes.
        int uindex = w * h;

        int uvsize = w*h/4;
        int indexDestBuff = uvsize;
        int k = w * h / 4  + w / 4;
        int kd = 0;
        int copySize = w/2;

        for (int row = 0; row < h/2; row++) {
            System.arraycopy(data, k, buff, kd, copySize);
            k += w;
            kd += copySize;
        }
        int start = uindex + w*(h/2)/4 + w/4;

        for (int row = 0; row < h/2/2; row++) {
            for (int col = 0; col < copySize; col+=2) {
                int startindex = start+col;
                buff[indexDestBuff++] = data[startindex + 1];
                buff[indexDestBuff++] = data[startindex];
            }
            start += w;
        }
    }

    /**
     * Averages four bytes as unsigned values, rounding down: for example, 10, 20, 30 and 41 sum to
     * 101, and 101 >> 2 is 25.
     */
    private static byte calc (byte v1,byte v2,byte v3,byte v4){
        byte v = (byte) (((v1 & 0xff) + (v2 & 0xff) + (v3 & 0xff) + (v4 & 0xff))>>2 & 0xff);
        return v;
    }
}
