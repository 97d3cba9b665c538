/*
 * Drives face registration and recognition through the real screens. Each test resets the app's
 * singletons and takes the text-to-speech shadow, whose spoken text is what most assertions read.
 * The first test registers one photo, updates the face library, feeds camera frames of the same
 * person and of another, and finally recognises a picked photo. The second test registers from the
 * library screen, rejects a duplicate name, and then renames and deletes through the library list.
 */
package sz.xy.xhuo.view.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import rx.lxy.base.Spoken;
import sz.xy.myface.FacesTest;
import sz.xy.xhuo.FreshProcess;
import sz.xy.xhuo.MyApp;
import sz.xy.xhuo.R;
import sz.xy.xhuo.Screen;
import sz.xy.xhuo.db.Person;
import sz.xy.xhuo.db.PersonDB;
import sz.xy.xhuo.mode.controller.FaceController;
import sz.xy.xhuo.util.FilePath;
import sz.xy.xhuo.view.cam.face.FaceRegisterActivity;
import sz.xy.xhuo.view.cam.face.RegFaceLibActivity;

/** Face recognition and the face library. */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private ShadowTextToSpeech tts;

    @Before
    public void setUp() throws Exception {
        // Drops the singletons left by the previous test, so the controllers and face models are
        // built again against this test's application.
        FreshProcess.reset();
        tts = Spoken.engine(app);
    }

    /**
     * Test pictures are saved as JPEG files in the cache directory so that the gallery can hand
     * back a file path.
     */
    private static File photo(String name) throws Exception {
        return CamHost.save(FacesTest.picture(name), name);
    }

    /** Registers through the registration screen: pick the photo, type the name, tap register. */
    private FaceRegisterActivity register(String picture, String name) throws Exception {
        // The photo button must be clicked before pick, because pick takes the request the screen
        // started for a result.
        FaceRegisterActivity a = Robolectric.buildActivity(FaceRegisterActivity.class).setup().get();
        a.findViewById(R.id.photobtn).performClick();
        CamHost.pick(a, photo(picture));
        ((EditText) a.findViewById(R.id.nameet)).setText(name);
        a.findViewById(R.id.reisterbtn).performClick();
        return a;
    }

    private List<Person> persons() {
        return new PersonDB(app).queryPersons();
    }

    @Test
    public void aRegisteredFaceIsNamedAndAnotherIsAStranger() throws Exception {
        FaceRegActivity a = CamHost.open(FaceRegActivity.class);
        register("face_a1.jpg", "王阿姨");
        // Registration completes asynchronously. The wait ends once speech ends with the name and
        // exactly one person is stored.
        boolean ok = CamHost.until(() -> Spoken.said(tts).endsWith("王阿姨") && persons().size() == 1);
        // If the wait timed out, the message shows what was spoken and how many persons were
        // stored.
        assertTrue(Spoken.said(tts) + " " + persons().size(), ok);
        // The face screen was opened before the person was registered, so its controller is asked
        // to update its face library.
        FaceController.getInstance().updateFaceLib();

        // The first tap starts recognition and is announced by the start phrase. The later tap on
        // the same button stops it before the photo path is used.
        Screen.tap(a, R.id.takephotobtn);
        assertEquals(app.getString(R.string.tts_face_start2), Spoken.said(tts));
        Bitmap same = CamHost.scene(FacesTest.picture("face_a2.jpg"), Color.DKGRAY);
        // Another photo of the registered person must be named, and a different person's face must
        // be announced as a stranger.
        assertTrue(CamHost.watch(a, same, () -> Spoken.said(tts).equals("王阿姨")));
        Bitmap other = CamHost.scene(FacesTest.picture("face_b.jpg"), Color.DKGRAY);
        String stranger = app.getString(R.string.tts_face_moshengren);
        assertTrue(CamHost.watch(a, other, () -> Spoken.said(tts).equals(stranger)));
        Screen.tap(a, R.id.takephotobtn);

        // Cleared so that a name spoken during the camera run cannot satisfy the wait for the
        // photo result.
        tts.clearLastSpokenText();
        Screen.tap(a, R.id.photograhtbtn);
        CamHost.pick(a, photo("face_a2.jpg"));
        assertTrue(CamHost.until(() -> Spoken.said(tts).equals("王阿姨")));
    }

    @Test
    public void faceLibraryRegistersRenamesAndDeletes() throws Exception {
        RegFaceLibActivity lib = Robolectric.buildActivity(RegFaceLibActivity.class).setup().get();
        lib.findViewById(R.id.regface).performClick();
        // The library's button only starts the registration screen. Robolectric does not launch
        // started activities, so the test builds that screen itself.
        assertEquals(FaceRegisterActivity.class.getName(), shadowOf(lib).getNextStartedActivity().getComponent().getClassName());

        FaceRegisterActivity reg = register("face_a1.jpg", "李叔叔");
        // A successful registration finishes the registration screen.
        assertTrue(reg.isFinishing());
        assertTrue(CamHost.until(() -> persons().size() == 1));
        Person p = persons().get(0);
        assertEquals("李叔叔", p.getName());
        // The stored face image lives under the face library folder at the person's file path and
        // must not be empty.
        assertTrue(new File(FilePath.getFaceLibFolder(), p.getFilePath()).length() > 0);
        ListView list = lib.findViewById(R.id.list_view);
        assertTrue(CamHost.until(() -> list.getAdapter().getCount() == 1));

        // The same name with another face must bring up the duplicate-name warning and leave the
        // screen open.
        FaceRegisterActivity dup = register("face_b.jpg", "李叔叔");
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.facereg_name_dup),
                ((TextView) warn.findViewById(rx.lxy.base.R.id.content)).getText().toString().trim());
        assertTrue(!dup.isFinishing());

        // A row view is made directly from the adapter so its edit button can be clicked without
        // any layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.editbtn).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's custom view is the EditText itself.
        EditText field = (EditText) shadowOf(rename).getView();
        field.setText("李伯伯");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any main-looper work the click queued before the database is read.
        ShadowLooper.idleMainLooper();
        assertEquals("李伯伯", persons().get(0).getName());

        list.getAdapter().getView(0, null, list).findViewById(R.id.delbtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The delete confirmation must end with the person's current name, which is the one set by
        // the rename.
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("李伯伯"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, persons().size());
        assertEquals(0, list.getAdapter().getCount());
    }
}
