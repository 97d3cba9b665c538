/*
 * Plain JVM checks, with no Robolectric runner, of three utilities: mobile-number validation, day
 * and server-time parsing and formatting in TimeUtil, and ZIP unpacking in FileUtil. The
 * TemporaryFolder rule gives each test a fresh directory and deletes it afterwards.
 */
package rx.lxy.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rx.lxy.base.utils.TimeUtil;
import rx.lxy.base.utils.file.FileUtil;
import rx.lxy.base.utils.validate.ValidateUtil;

/** Plain JVM rules the base jobs rest on. */
public class RulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        // Eleven digits with a leading 1 passes; an empty string, ten digits, a leading 2 or a
        // letter in the last place all fail.
        assertTrue(ValidateUtil.isValidTel("13812345678"));
        assertFalse(ValidateUtil.isValidTel(""));
        assertFalse(ValidateUtil.isValidTel("1381234567"));
        assertFalse(ValidateUtil.isValidTel("23812345678"));
        assertFalse(ValidateUtil.isValidTel("1381234567a"));
    }

    @Test
    public void dayStringAndServerTimes() throws Exception {
        // The expected value is today's date in yyyyMMdd form, in the default time zone.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), TimeUtil.generateDayStr());
        // The reference instant is parsed in the default time zone, and both accepted input forms
        // must map to it.
        long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2023-05-01 10:20:30").getTime();
        assertEquals(t, TimeUtil.yyyyMMddHHmmss_2_Time("2023-05-01 10:20:30"));
        // The form with T, milliseconds and Z must give the same value as the plain form, so the Z
        // does not shift the time to UTC.
        assertEquals(t, TimeUtil.yyyyMMddHHmmss_2_Time("2023-05-01T10:20:30.000Z"));
        // Text that cannot be parsed yields 0.
        assertEquals(0, TimeUtil.yyyyMMddHHmmss_2_Time("not a time"));
        // Formatting drops the seconds, so 10:20:30 prints as 10:20.
        assertEquals("2023-05-01 10:20", TimeUtil.formatTime_YYYMMDD_DDHHMM(t));
    }

    @Test
    public void upZipFileUnpacksEveryEntry() throws Exception {
        File zip = tmp.newFile("res.zip");
        // Two entries, one inside a subdirectory, check that nested paths are created under the
        // target.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.csta"));
            out.write("model a".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("sub/b.csta"));
            out.write("model b".getBytes(StandardCharsets.UTF_8));
        }
        File dest = new File(tmp.getRoot(), "face");
        // The target folder does not exist yet, so the unpacker must create it along with sub.
        FileUtil.upZipFile(zip, dest.getPath());
        assertEquals("model a", Files.readString(new File(dest, "a.csta").toPath()));
        assertEquals("model b", Files.readString(new File(dest, "sub/b.csta").toPath()));
    }
}
