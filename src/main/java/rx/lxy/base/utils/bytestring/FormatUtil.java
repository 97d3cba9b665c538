/*
 * Turns numbers into display text: floats and doubles with exactly one or two decimal places, and
 * a count of seconds into a coarse duration phrase with Chinese unit words.
 */
package rx.lxy.base.utils.bytestring;

public class FormatUtil {


    public static String formatFloat_1Digit(float number) {
        // A new DecimalFormat is built on every call with the default locale, so 3.14159 becomes
        // "3.1".
        java.text.DecimalFormat format = new java.text.DecimalFormat(
                "0.0");
        return format.format(number);
    }

    public static String formatFloat_2Digit(float number) {
        java.text.DecimalFormat format = new java.text.DecimalFormat(
                "0.00");
        return format.format(number);
    }

    public static String formatDouble_1Digit(double number) {
        java.text.DecimalFormat format = new java.text.DecimalFormat(
                "0.0");
        return format.format(number);
    }

    public static String formatDouble_2Digit(double number) {
        java.text.DecimalFormat format = new java.text.DecimalFormat(
                "0.00");
        return format.format(number);
    }

    public static String formatTime(int second) {
        StringBuilder result = new StringBuilder();
        // Thresholds are strict: 3600 falls to the minute branch as "60分钟", 3700 gives 1 hour 1
        // minute, and leftover seconds are dropped.
        if (second > 3600) {
            result.append(second / 3600).append("小时")
                    .append(second % 3600 / 60).append("分钟");
        } else if (second > 60) {
            result.append(second / 60).append("分钟");
        } else {
            // Values up to 60, including zero and negatives, are shown as seconds.
            result.append(second).append("秒钟");
        }
        return result.toString();
    }

}
