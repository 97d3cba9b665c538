package rx.lxy.base.utils.validate;

public class ValidateUtil {
    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidTel(String tel) {
        return tel != null && tel.matches("1\\d{10}");
    }
}
