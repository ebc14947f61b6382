/*
 * Robolectric tests that fill MainActivity's fields and press its buttons, then check toasts, the
 * log pane, saved preferences and the lines an in-process GameServer printed. Each test gets a
 * fresh server on a free local port, and defaults is pointed at it before the activity is built.
 * Keys live in the static MainActivity.listRoom, so they outlive an activity instance and tearDown
 * must stop them. Waits poll with a deadline, because the sessions run on their own threads.
 */
package com.melvevel.uplv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.melvevel.uplv.model.defaults;
import com.melvevel.uplv.network.IMessageHandler;
import com.melvevel.uplv.network.Message;
import com.melvevel.uplv.network.Session_ME;
import com.melvevel.uplv.player.MessageHandler;
import com.melvevel.uplv.player.room;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

/** The app run through MainActivity against the stand-in server from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    GameServer server;
    MainActivity activity;
    /**
     * Pane text already printed by pane(), so each call prints only what arrived since.
     */
    String shown = "";

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back from the socket below.
        server = new GameServer(0);
        defaults.IPSV = "127.0.0.1";
        defaults.port = server.server.getLocalPort();
        // setup() takes the activity through create, start and resume, so its views exist before a
        // test uses them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        // Stops every key still listed, including ones started by an earlier activity instance, so
        // no sessions carry into the next test.
        for (int i = 0; i < MainActivity.listRoom.length; i++)
            if (MainActivity.listRoom[i] != null) activity.callStop(i);
        server.close();
        ShadowLog.stream = null;
    }

    /**
     * Rows 1–4 get main plus _1 to _4 with pw1, and rows 5–8 get demo_user_ numbered from
     * firstUser with pw2; for example, firstUser 10 gives demo_user_10 to demo_user_13. The room
     * is always 12.
     */
    void type(String main, int firstUser, int area) {
        EditText[] names = {activity.ten1, activity.ten2, activity.ten3, activity.ten4,
                activity.ten5, activity.ten6, activity.ten7, activity.ten8};
        EditText[] passwords = {activity.mk1, activity.mk2, activity.mk3, activity.mk4,
                activity.mk5, activity.mk6, activity.mk7, activity.mk8};
        for (int i = 0; i < 8; i++) {
            names[i].setText(i < 4 ? main + "_" + (i + 1) : "demo_user_" + (firstUser + i - 4));
            passwords[i].setText(i < 4 ? "pw1" : "pw2");
        }
        activity.phong.setText("12");
        activity.kv.setText("" + area);
    }

    /**
     * Each round advances the main looper by 200 ms so posted UI work runs, then sleeps 200 ms of
     * real time for the network threads. The text is checked before the deadline, so one last look
     * comes after it.
     */
    String waitFor(Supplier<String> source, String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            String now = source.get();
            if (now.contains(text)) return now;
            if (System.currentTimeMillis() > end) fail("\"" + text + "\" did not come in " + seconds + " s:\n" + now);
            Thread.sleep(200);
        }
    }

    /** Waits for a text in the log pane, printing its new lines (oldest first). */
    String pane(String text, int seconds) throws InterruptedException {
        return waitFor(() -> {
            String pane = activity.log.getText().toString();
            // seen ends at the first cut whose remainder is a prefix of the pane shown last time,
            // and what lies before the cut is new. For example, old "b\na" and new "c\nb\na" give
            // seen 2, so only c prints. With nothing shown yet, the whole pane counts as new.
            int seen = 0;
            while (seen < pane.length() && !shown.startsWith(pane.substring(seen))) seen++;
            String[] fresh = pane.substring(0, seen).split("\n");
            // New lines sit at the top, so walking back from the end prints them in arrival order.
            for (int i = fresh.length - 1; i >= 0; i--)
                if (!fresh[i].isEmpty()) System.out.println("[log pane] " + fresh[i]);
            shown = pane;
            return pane;
        }, text, seconds);
    }

    /** Waits for a text in what the stand-in server printed after position from. */
    String server(int from, String text, int seconds) throws InterruptedException {
        // from is a character offset into printed: a test saves printed.length() and then matches
        // only lines logged after it.
        return waitFor(() -> server.printed.substring(from), text, seconds);
    }

    /**
     * Each String is written as modified UTF-8 behind a 2-byte length, and each Integer as a
     * single byte keeping only its low 8 bits; any other value type throws ClassCastException.
     */
    static Message message(int command, Object... values) throws IOException {
        Message m = new Message(command);
        for (Object v : values)
            if (v instanceof String) m.writer().writeUTF((String) v);
            else m.writer().writeByte((Integer) v);
        return m;
    }

    /** Another client of the server, logged in with a password the app doesn't use. */
    Session_ME stranger(String name) throws Exception {
        // The null player only reaches the MessageHandler that the next line replaces with one
        // ignoring every event, so nothing sent to this client reaches the app.
        Session_ME s = new Session_ME(null);
        s.setHandler(new IMessageHandler() {
            public void onConnectOK() {}
            public void onConnectionFail() {}
            public void onDisconnected() {}
            public void onMessage(Message mss) {}
        });
        s.connect("127.0.0.1", defaults.port);
        // The connect thread may not have opened the socket yet; in that case Session_ME queues
        // this message until it has.
        s.sendMessage(message(1, name, "other", "2.2.3"));
        server(0, name + ": logged in", 5);
        return s;
    }

    SharedPreferences settings() {
        return activity.getSharedPreferences("my_data", 0);
    }

    @Test
    public void opensTheScreen() throws Exception {
        assertEquals(5, activity.spinnerKey.getCount());
        int kv = Integer.parseInt(activity.kv.getText().toString());
        assertTrue(kv >= 5 && kv <= 27);
        pane("Không tìm thấy lịch sử!", 3);
    }

    @Test
    public void startKeepsTheSettings() {
        type("demo_main", 0, 6);
        activity.pass.setText("secret");
        activity.buttonStart.performClick();
        activity.buttonEND.performClick();
        // 19 is the number of fields filled: eight names, eight passwords, room, area and pass.
        assertEquals(19, settings().getAll().size());
        // type() numbers row 8 as 0 + 7 − 4 = 3.
        assertEquals("demo_user_3", settings().getString("user8", ""));
        assertEquals("6", settings().getString("khuVucX", ""));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("demo_main_1", next.ten1.getText().toString());
        assertEquals("pw2", next.mk8.getText().toString());
        assertEquals("12", next.phong.getText().toString());
        assertEquals("secret", next.pass.getText().toString());
    }

    @Test
    public void stopClosesTheKey() throws Exception {
        // Each press gives its own toast: stop with no key running, start with room and area
        // empty, a valid start, then start again while running.
        activity.buttonEND.performClick();
        assertEquals("Không tìm thấy key!", ShadowToast.getTextOfLatestToast());
        activity.buttonStart.performClick();
        assertEquals("Phòng hoặc khu vực không hợp lệ!", ShadowToast.getTextOfLatestToast());
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        assertEquals("Bắt đầu: Key Số 1", ShadowToast.getTextOfLatestToast());
        activity.buttonStart.performClick();
        assertEquals("Đã bắt đầu rồi!", ShadowToast.getTextOfLatestToast());
        server(0, "demo_user_3: logged in", 10);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // as after a rotation
        // The new activity can still stop key 1, because listRoom is static and was filled through
        // the old one.
        activity.buttonEND.performClick();
        assertEquals("Đã dừng!", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.listRoom[0]);
        server(0, "demo_user_3: connection closed", 5);
        Thread.sleep(2000);
        String log = server.printed.toString();
        // split(...).length − 1 counts occurrences, since every logged line ends with a newline
        // and no match sits at the end, where split would drop the empty tail. Exactly eight
        // logins and eight closes are required.
        assertEquals(8, log.split("connection closed").length - 1);
        assertEquals(8, log.split("logged in").length - 1);
    }

    // README's start command
    @Test
    public void playsGameAfterGame() throws Exception {
        ShadowLog.stream = System.out;
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        String pane = pane("Đã tìm thấy phòng: 12 6", 30);
        for (String name : new String[]{"demo_main_1", "demo_main_4", "demo_user_0", "demo_user_3"})
            assertTrue(pane.contains("Name: " + name + " ID: "));
        // The log up to demo_user_3 taking slot 7 must show demo_main_4 buying and demo_user_3
        // choosing a character, but no purchase by demo_user_2.
        String log = server(0, "demo_user_3: joins room 12/6 at slot 7", 10);
        assertTrue(log.contains("demo_main_4: buys item 24 x10"));
        assertFalse(log.contains("demo_user_2: buys"));
        assertTrue(log.contains("demo_user_3: chooses character 2"));
        pane("Kết thúc ván 1 lúc", 60);
        pane("Kết thúc ván 2 lúc", 60);
        activity.buttonEND.performClick();
    }

    @Test
    public void twoKeysFindRoomsOfTheirOwn() throws Exception {
        // A stranger first takes room 12 area 28, the area key 1 will ask for; key 1 must then
        // report room 13 area 0.
        stranger("stranger_1").sendMessage(message(8, 12, 28, ""));
        server(0, "stranger_1: joins room 12/28", 5);
        type("demo_main", 0, 28);
        activity.buttonStart.performClick();
        pane("Đã tìm thấy phòng: 13 0", 30);
        activity.spinnerKey.setSelection(1);
        pane("Không tìm thấy lịch sử!", 3);
        // Key 2 uses demo_second_1 to _4 and demo_user_10 to _13 and asks for room 13 area 0,
        // which key 1 holds; it must report area 1 and never area 0.
        type("demo_second", 10, 0);
        activity.phong.setText("13");
        activity.buttonStart.performClick();
        String pane = pane("Đã tìm thấy phòng: 13 1", 40);
        assertTrue(pane.contains("Key đã có người chơi, đang nhảy sang p13 kv1"));
        assertFalse(pane.contains("Đã tìm thấy phòng: 13 0"));
        activity.buttonEND.performClick();
        activity.spinnerKey.setSelection(0);
        pane("Đã tìm thấy phòng: 13 0", 3);
    }

    @Test
    public void kicksStrangersAndRejoinsAfterADrop() throws Exception {
        Session_ME stranger = stranger("stranger_2");
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        server(0, "demo_user_3: joins room 12/6 at slot 7", 30);
        int from = server.printed.length();
        // Only demo_user_1's socket is closed, from the server side, and from marks where to look
        // for what follows.
        server.drop("demo_user_1");
        server(from, "demo_user_1: leaves room 12/6", 5);
        // The stranger asks for the room while demo_user_1's place is free; demo_main_1 must kick
        // it, and demo_user_1 must come back at slot 3.
        stranger.sendMessage(message(8, 12, 6, ""));
        server(from, "demo_main_1: kicks stranger_2 from room 12/6", 10);
        pane("demo_user_1: mất kết nối, đang kết nối lại.", 5);
        server(from, "demo_user_1: joins room 12/6 at slot 3", 15);
    }

    @Test
    public void swapsTheEighthAccountAtGameTwenty() throws Exception {
        // demo_user_4 is already logged in with another password, so when the key moves row 8 on
        // from demo_user_3, that login is refused and demo_user_5 is used.
        stranger("demo_user_4");
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        pane("Đã tìm thấy phòng: 12 6", 30);
        // Setting key 1's game count to 18 brings the swap named in the test within the waits.
        MainActivity.listRoom[0].numGame = 18;
        pane("demo_user_4: Thông tin tài khoản hoặc mật khẩu không chính xác.", 60);
        pane("Name: demo_user_5 ID: ", 10);
        pane("Đổi tài khoản demo_user_3 > demo_user_5", 60);
        assertEquals("demo_user_5", activity.ten8.getText().toString());
        assertEquals("demo_user_5", settings().getString("user8", ""));
        int from = server.printed.length();
        // Handing command 45 to a new MessageHandler for player 0 runs it on the test thread; a
        // further swap to demo_user_6 must follow, and demo_user_5 must have moved after from.
        new MessageHandler(MainActivity.listRoom[0].listPlayer[0]).onMessage(message(45, "Thông báo thử"));
        pane("Đổi tài khoản demo_user_5 > demo_user_6", 90);
        assertTrue(server.printed.substring(from).contains("demo_user_5: moves to"));
    }

    // Messages 4 and 10, and the recovery of the step the key is in
    @Test
    public void serverMessagesTakeTheStepsRecovery() throws Exception {
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        room key = MainActivity.listRoom[0];
        waitFor(() -> key.log, "Name: demo_user_3 ID: ", 10);
        new MessageHandler(key.listPlayer[7]).onMessage(message(45, "Tài khoản bị khóa."));
        // Row 8 is replaced by the next account, demo_user_4, before onMessage returns.
        assertEquals("demo_user_4", key.listPlayer[7].name);
        pane("Gửi lệnh bắt đầu.", 30);
        assertTrue(server.printed.toString().contains("demo_user_4: joins room 12/6 at slot 7"));
        // Commands 10 and 4 are also fed straight to handlers: 10's text shows under demo_main_2's
        // name, and 4 makes the key retry its start, after which game 1 must still end.
        new MessageHandler(key.listPlayer[2]).onMessage(message(10, "Thông báo thử"));
        pane("demo_main_2: Thông báo thử", 3);
        new MessageHandler(key.listPlayer[0]).onMessage(message(4, "Chưa thể bắt đầu."));
        pane("Bắt đầu bị lỗi, đang cố bắt đầu lại.", 3);
        pane("Kết thúc ván 1 lúc", 60);
    }

    @Test
    public void watchdogRestartsTheKeyWithTheNextAccount() throws Exception {
        // demo_main_1 is already logged in with another password, so the key's first account is
        // refused and the key cannot go on by itself.
        stranger("demo_main_1");
        type("demo_main", 0, 6);
        activity.buttonStart.performClick();
        pane("demo_main_1: Thông tin tài khoản hoặc mật khẩu không chính xác.", 10);
        int from = server.printed.length();
        // Within 120 s, row 8 must move on to demo_user_4 and be saved; demo_user_3's connection
        // must then close and demo_user_4 must log in, both after from.
        waitFor(() -> activity.ten8.getText().toString(), "demo_user_4", 120);
        assertEquals("demo_user_4", settings().getString("user8", ""));
        server(from, "demo_user_3: connection closed", 5);
        server(from, "demo_user_4: logged in", 45);
    }
}
