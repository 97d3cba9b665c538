/*
 * Robolectric checks of the app's storage and request paths. They cover MyApp loading the saved
 * User, PersonDB keeping face features, LitePal rows for PointRecord, and the bundled city
 * database. They also cover the person content provider and the request helpers when offline. The
 * assertions on empty state assume the fresh application Robolectric gives each test.
 */
package sz.xy.xhuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sz.xy.xhuo.data.PointRecord;
import sz.xy.xhuo.data.User;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;
import sz.xy.xhuo.mode.other.laugh.Laugh;
import sz.xy.xhuo.net.HttpReq;
import sz.xy.xhuo.net.RtApiReq;
import sz.xy.xhuo.util.city.DbCityManager;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The application Robolectric builds from the manifest, cast to MyApp.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    @Test
    public void myAppPicksUpTheStoredUser() {
        assertTrue(MyApp.getInstance() == app);
        // No user exists before one is saved.
        assertNull(app.mUser);
        User user = new User();
        user.tel = "13800000000";
        user.token = "t-1";
        user.save();
        // onCreate runs again after the save so it picks up the stored row.
        app.onCreate();
        assertEquals("13800000000", app.mUser.getTel());
        assertEquals("t-1", app.mUser.getToken());
    }

    @Test
    public void personFeatureSurvivesThePersonDb() {
        Person p = new Person();
        p.pid = "20230501";
        p.name = "张三";
        p.setFeature(new float[]{0.25f, -1.5f, 3e-4f});
        new PersonDB(app).addPerson(p);
        Person back = new PersonDB(app).getPerson("20230501");
        assertEquals("张三", back.getName());
        // A zero delta means every float must come back equal after the round trip, the small
        // exponent value included.
        assertArrayEquals(new float[]{0.25f, -1.5f, 3e-4f}, back.getFeature(), 0f);
    }

    @Test
    public void clonedPointRecordSavesAsASecondRow() {
        PointRecord r = new PointRecord();
        r.setName("深圳北站");
        r.setLat(22.6097);
        r.setLot(114.029);
        r.setType(0);
        r.save();
        // The clone gets a different type and is saved as a new row rather than as an update of
        // the original.
        PointRecord copy = r.clone();
        copy.setType(2);
        copy.save();
        List<PointRecord> rows = DataSupport.order("id").find(PointRecord.class);
        assertEquals(2, rows.size());
        // Distinct ids show that the clone did not reuse the original row.
        assertNotEquals(rows.get(0).getId(), rows.get(1).getId());
        assertEquals("深圳北站", DataSupport.where("type=?", "2").findFirst(PointRecord.class).getName());
        // Deleting by the original's id removes exactly one row, and the name query then finds
        // only the clone.
        assertEquals(1, DataSupport.deleteAll(PointRecord.class, "id=?", "" + r.getId()));
        assertEquals(1, DataSupport.where("name=?", "深圳北站").find(PointRecord.class).size());
    }

    @Test
    public void cityDatabaseListsProvincesThenTheirCities() {
        DbCityManager m = DbCityManager.getInstance(app);
        // Copies the bundled area.db before any query.
        m.copyDbFile("area.db");
        List<String> provinces = m.getProvince();
        assertEquals(34, provinces.size());
        assertTrue(provinces.contains("广东省"));
        List<String> cities = m.getCitis("广东省");
        assertTrue(cities.contains("深圳市") && cities.contains("广州市"));
        // An unknown province gives an empty list, not null.
        assertTrue(m.getCitis("无此省").isEmpty());
    }

    @Test
    public void personProviderKeepsASingleRowUriToItsRow() {
        ContentResolver cr = app.getContentResolver();
        List<Uri> rows = new ArrayList<>();
        for (String name : new String[]{"甲", "乙", "丙"}) {
            ContentValues v = new ContentValues();
            v.put("name", name);
            // Each insert returns the URI of its own row.
            rows.add(cr.insert(PersonDB.TABLE_URL, v));
        }
        // This selection matches two of the three rows, yet a single-row URI must narrow every
        // call to that one row.
        String either = "name=? or name=?";
        String[] args = {"乙", "甲"};
        try (Cursor c = cr.query(rows.get(0), null, either, args, null)) {
            // One row comes back, though the selection alone matches two.
            assertEquals(1, c.getCount());
        }
        ContentValues tel = new ContentValues();
        tel.put("tel", "13800000000");
        assertEquals(1, cr.update(rows.get(0), tel, either, args));
        // Update and delete each touch only the row named by the URI.
        assertEquals(1, cr.delete(rows.get(0), either, args));
        try (Cursor c = cr.query(PersonDB.TABLE_URL, null, either, args, null)) {
            // After the first row is deleted, only one of the two names is left.
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void offlineRequestsTellTheirListenersTheyFailed() {
        // Clears the active network, so each helper sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<String> failed = new ArrayList<>();
        RtApiReq.getBarcodeInfo(app, "6901234567892", (ok, r, r2, r3, r4, r5) -> failed.add("barcode " + ok));
        HttpReq.deleteUser(app, "t-1", "1", (ok, r, r2, r3, r4, r5) -> failed.add("deleteUser " + ok));
        Laugh.getLaungh(app, 1, (ok, r, r2, r3, r4, r5) -> failed.add("jokes " + ok));
        Laugh.getLaungh2(app, 1, (ok, r, r2, r3, r4, r5) -> failed.add("jokes2 " + ok));
        // Each listener has already been called with false, in call order, before this line.
        assertEquals(List.of("barcode false", "deleteUser false", "jokes false", "jokes2 false"), failed);
    }
}
