/*
 * Exercises library classes directly, with no screens: the cryptor factory for each `CryptorType`
 * and the RC4 stream helper, `LoginAuthHelper`'s database of saved log-ins, the image DAO reached
 * through `DBManager`, CAS ticket log-in against the stub server, and `AlphaInAnimationAdapter`'s
 * fade timing on the main looper. Each test builds its own objects from the application context.
 * The DAO test destroys the `DBManager` session before and after use, so it starts with no session
 * held from elsewhere.
 */
package com.syvevio.wisdom;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.volleyhelper.TicketManager;
import com.garretor.encrypt.RC4Helper;
import com.garretor.listanimations.AlphaInAnimationAdapter;
import com.garretor.security.CryptoFactory;
import com.garretor.security.CryptorType;
import com.garretor.security.IDecrypt;
import com.garretor.security.IEncrypt;
import com.garretor.security.LoginAuthHelper;
import com.garretor.security.exception.DecryptException;
import com.melnenix.data.dao.DBManager;
import com.melnenix.data.dao.ImageInfoExtDao;
import com.melnenix.entity.ImageInfoExt;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Library pieces of the tree (jobs P1-P5), each through the class itself. */
public class LibraryTest extends AppTest {

    /**
     * The application context used to open databases and inflate list rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void p1EachCryptorTypeRoundTripsAndAWrongKeyDoesNot() throws Exception {
        // Key and wrong key are both 16 bytes, so a wrong-key failure comes from the key's
        // content, not its length.
        byte[] data = "海选 0123456789".getBytes(UTF_8), key = "0123456789abcdef".getBytes(UTF_8);
        byte[] wrong = "fedcba9876543210".getBytes(UTF_8);
        for (CryptorType type : CryptorType.values()) {
            IEncrypt enc = CryptoFactory.getEncryptor(type);
            IDecrypt dec = CryptoFactory.getDecryptor(type);
            byte[] secret = enc.encrypt(data, key);
            assertArrayEquals(type.name(), data, dec.decrypt(secret, key));
            // `NONE` is only required to round-trip; the checks for changed ciphertext and a wrong
            // key apply to every other type.
            if (type == CryptorType.NONE) continue;
            assertFalse(type.name(), Arrays.equals(data, secret));
            try {
                // A wrong key may either garble the output or throw `DecryptException`; both count
                // as a pass.
                assertFalse(type.name(), Arrays.equals(data, dec.decrypt(secret, wrong)));
            } catch (DecryptException refused) {
                // refused is as good as garbled
            }
        }
        // The stream helper must give byte-for-byte the factory's RC4 output, and it must decrypt
        // that output back to data.
        byte[] rc4 = RC4Helper.encryptRC4(new ByteArrayInputStream(data), key).readAllBytes();
        assertArrayEquals(CryptoFactory.getEncryptor(CryptorType.RC4).encrypt(data, key), rc4);
        assertArrayEquals(data, RC4Helper.decryptRC4(new ByteArrayInputStream(rc4), key).readAllBytes());
    }

    @Test
    public void p2SavedLogInsAreKeptEncryptedReadBackAndListed() {
        LoginAuthHelper auth = new LoginAuthHelper(app);
        // Saving a name a second time replaces its password and id, and the listing still holds
        // that name once.
        auth.save("13800000001", "123456", 1);
        auth.save("13800000002", "abc", 2);
        auth.save("13800000001", "654321", 11);     // the same name again overwrites
        assertEquals("654321", auth.getPwd("13800000001"));
        assertEquals(11, auth.getUserId("13800000001"));
        assertEquals(Arrays.asList("13800000001", "13800000002"), auth.getAllLoginName());
        // For an unknown name the helper answers null for the password and 0 for the id.
        assertNull(auth.getPwd("13800000009"));
        assertEquals(0, auth.getUserId("13800000009"));
        // Reads the table directly. Column A is matched with the plain name, while B and C must
        // not equal the plain password or the plain id "2", so both are stored in a changed form.
        Cursor c = auth.getReadableDatabase().rawQuery("select B, C from " + LoginAuthHelper.TABLE_NAME + " where A = ?",
                new String[] {"13800000002"});
        assertTrue(c.moveToFirst());
        assertNotEquals("abc", c.getString(0));
        assertNotEquals("2", c.getString(1));
        c.close();
        auth.close();
    }

    @Test
    public void p3ImageTableQueriesBySubjectAndTypeUpdatesDeletesAndListsMd5s() {
        // Destroys any session left open so the DAO starts from this test's four rows; the destroy
        // at the end frees it for others.
        DBManager.destroy();
        ImageInfoExtDao dao = DBManager.getDaoSession(app).getImageInfoExtDao();
        dao.insert(image(1, 7, 1, "100", null));
        dao.insert(image(2, 7, 1, "200", null));
        dao.insert(image(3, 7, 0, "300", "md5-a"));
        dao.insert(image(4, 8, 0, "400", "md5-b"));
        // With second argument 0, both type 1 rows of subject 7 come back with the later time
        // "200" first; with 1, only id 2 does.
        assertEquals(Arrays.asList(2L, 1L), ids(dao.loadGroupImages(7, 0)));     // type 1 of the group, newest first
        assertEquals(Arrays.asList(2L), ids(dao.loadGroupImages(7, 1)));
        // After `updateImage` gives id 1 the value 500, it sorts ahead of id 2, so the update
        // changes the ordering field.
        dao.updateImage(1, 500);
        assertEquals(Arrays.asList(1L, 2L), ids(dao.loadGroupImages(7, 0)));
        // `loadOrderAllImages(0)` returns the two type 0 rows, 400 before 300; subject 7's md5
        // list holds only "md5-a", the one non-null md5.
        assertEquals(Arrays.asList(4L, 3L), ids(dao.loadOrderAllImages(0)));
        assertEquals(Arrays.asList("md5-a"), dao.getAllImageInfoMD5(7));
        // Deleting the group removes subject 7's type 1 rows and leaves its type 0 row and md5.
        dao.delAllGroupImage(7);
        assertTrue(dao.loadGroupImages(7, 0).isEmpty());
        assertEquals(Arrays.asList("md5-a"), dao.getAllImageInfoMD5(7));      // the type 0 row stays
        DBManager.destroy();
    }

    /**
     * Creation and update time both get the same string, so either field gives the same order in
     * the queries above.
     */
    private static ImageInfoExt image(long id, long subject, int type, String time, String md5) {
        ImageInfoExt e = new ImageInfoExt(id);
        e.subjectId = subject;
        e.type = type;
        e.creatTime = time;
        e.updateTime = time;
        e.imgMD5 = md5;
        return e;
    }

    private static List<Long> ids(List<ImageInfoExt> list) {
        List<Long> ids = new ArrayList<Long>();
        for (ImageInfoExt e : list) ids.add(e.getImageId());
        return ids;
    }

    @Test
    public void p4CasLogInGivesATicketTheServiceValidatesAndAWrongPasswordNone() {
        // Points ticket-granting requests at the stub server's CAS endpoint before any log-in.
        TicketManager.setTGTicket(server.baseUrl() + "cas/v1/tickets");
        String service = "http://127.0.0.1/wisdom", validate = server.baseUrl() + "cas/proxyValidate";
        // A good log-in returns the validation answer naming the user, turns ticket use on and
        // gives service tickets starting "ST-"; a wrong password returns null.
        String answer = new TicketManager().userLogin(service, "13800000001", "123456", validate);
        assertTrue(answer, answer.contains("<cas:user>xiaoming</cas:user>"));
        assertTrue(TicketManager.isEnabled());
        assertTrue(TicketManager.getServiceTicket(service).startsWith("ST-"));
        assertNull(new TicketManager().userLogin(service, "13800000001", "wrong", validate));
    }

    @Test
    public void p5ItemsFadeInOneAfterAnotherOnce() {
        // Wraps a plain two-item adapter; each freshly bound view starts fully transparent.
        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(
                new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        ListView list = new ListView(app);
        View first = adapter.getView(0, null, list), second = adapter.getView(1, null, list);
        assertEquals(0f, first.getAlpha(), 0.01f);
        assertEquals(0f, second.getAlpha(), 0.01f);
        // At 320 ms the first 300 ms fade, started at 0, is done, and the second, started 100 ms
        // later, is part way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));   // 300 ms each, the second 100 ms later
        assertEquals(1f, first.getAlpha(), 0.01f);
        assertTrue(second.getAlpha() > 0f && second.getAlpha() < 1f);
        // After 200 ms more (520 ms in all), the second fade, which ends at 400 ms, is also
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, second.getAlpha(), 0.01f);
        // Binding position 0 again with its own view returns that view and leaves it at full
        // alpha, so each item fades once.
        assertSame(first, adapter.getView(0, first, list));
        assertEquals(1f, first.getAlpha(), 0.01f);      // shown again: no second fade
    }
}
