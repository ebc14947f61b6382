/*
 * Runs up to five independent rooms, one for each spinner slot, from eight name and password field
 * pairs plus the phong, kv and pass fields. Start turns the fields into a player array and a room,
 * then runs room.start on its own thread. Stop calls killRoom and clears the slot. The static
 * listRoom array outlives the activity, so rooms keep running when the activity is recreated. A
 * handler shows the selected slot's room log once a second, and the field values are saved to
 * SharedPreferences on each start and restored in onCreate.
 */
package com.melvevel.uplv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melvevel.uplv.player.player;
import com.melvevel.uplv.player.room;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    Handler handler = new Handler();
    /**
     * Shared by every instance of the activity, one entry per spinner slot; a null entry means the
     * slot is free to start.
     */
    public static room[] listRoom;
    /**
     * Rebuilt on every anhXa call, so thread references from an earlier activity instance are
     * dropped even though their rooms stay in listRoom.
     */
    Thread[] listThread;
    public EditText ten1, mk1,
            ten2, mk2,
            ten3, mk3,
            ten4, mk4,
            ten5, mk5,
            ten6, mk6,
            ten7, mk7,
            ten8, mk8,
            phong, kv, pass;
    public Button buttonStart, buttonEND;
    Spinner spinnerKey;
    String[] dataSpinner = {"Key Số 1", "Key Số 2", "Key Số 3", "Key Số 4", "Key Số 5"};
    TextView log;
    /**
     * Points at the activity that last ran onCreate; updateName writes through this reference.
     */
    public static MainActivity main;
    String prefname = "my_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main = this;
        anhXa();
        // restoringPreferences also fills kv, so the random value set below always replaces the
        // saved kv.
        restoringPreferences();
        viewLog();
        Random rd = new Random();
        // nextInt(23) yields 0 to 22, so kv ends up between 5 and 27; for example, a draw of 10
        // gives "15".
        kv.setText("" + (rd.nextInt(23) + 5));
    }

    /**
     * location is a spinner position from 0 to 4 and indexes both listRoom and listThread; the
     * work is posted to the UI thread because it reads EditTexts and shows toasts.
     */
    public void callStart(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Saving happens before validation, so fields that fail to parse are still stored.
                savingPreferences();
                if (listRoom[location] != null) {
                    showToast("Đã bắt đầu rồi!");
                } else {
                    // ten1 to ten4 fill the even indices 0, 2, 4 and 6, and ten5 to ten8 fill the
                    // odd ones; the last constructor argument always equals the array index.
                    player[] players = new player[8];
                    players[0] = new player(ten1.getText().toString(), mk1.getText().toString(), 0);
                    players[2] = new player(ten2.getText().toString(), mk2.getText().toString(), 2);
                    players[4] = new player(ten3.getText().toString(), mk3.getText().toString(), 4);
                    players[6] = new player(ten4.getText().toString(), mk4.getText().toString(), 6);
                    players[1] = new player(ten5.getText().toString(), mk5.getText().toString(), 1);
                    players[3] = new player(ten6.getText().toString(), mk6.getText().toString(), 3);
                    players[5] = new player(ten7.getText().toString(), mk7.getText().toString(), 5);
                    players[7] = new player(ten8.getText().toString(), mk8.getText().toString(), 7);

                    try {
                        listRoom[location] = new room("",
                                pass.getText().toString(),
                                Byte.parseByte(phong.getText().toString()),
                                Byte.parseByte(kv.getText().toString()), players);
                    } catch (NumberFormatException e) {
                        showToast("Phòng hoặc khu vực không hợp lệ!");
                        return;
                    }

                    // room.start runs off the UI thread, so a blocking or long-running start does
                    // not freeze the screen.
                    listThread[location] = new Thread() {
                        @Override
                        public void run() {
                            try {
                                listRoom[location].start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // This only runs after start returns or throws, and it reads the
                            // spinner's selection at that moment.
                            Log.e("aaa", "Start theard for " + spinnerKey.getSelectedItem().toString());
                        }
                    };
                    listThread[location].start();
                    showToast("Bắt đầu: " + spinnerKey.getSelectedItem().toString());
                }
            }
        });


    }

    /**
     * Clearing the entry after killRoom frees the slot so the same position can be started again;
     * the worker thread is not joined.
     */
    public void callStop(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listRoom[location] != null) {
                    listRoom[location].killRoom();
                    listRoom[location] = null;
                    showToast("Đã dừng!");
                } else {
                    showToast("Không tìm thấy key!");
                }
                Log.e("aaa", "Stop theard for " + spinnerKey.getSelectedItem().toString());
            }
        });


    }

    /**
     * May be called from any thread, because the update is posted to the UI thread; it replaces
     * ten8 and persists it immediately.
     */
    public void updateName(final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    main.ten8.setText(name);
                    main.savingPreferences();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fakeInfo() {
        ten1.setText("demo_main_1");
        ten2.setText("demo_main_2");
        ten3.setText("demo_main_3");
        ten4.setText("demo_main_4");

        ten5.setText("demo_user_0");
        ten6.setText("demo_user_1");
        ten7.setText("demo_user_2");
        ten8.setText("demo_user_3");

        mk1.setText("<password1>");
        mk2.setText("<password1>");
        mk3.setText("<password1>");
        mk4.setText("<password1>");

        mk5.setText("<password2>");
        mk6.setText("<password2>");
        mk7.setText("<password2>");
        mk8.setText("<password2>");

        phong.setText("12");
        Random rd = new Random();
        kv.setText("" + (rd.nextInt(23) + 5));

        pass.setText("");
    }

    private void anhXa() {
        listThread = new Thread[dataSpinner.length];
        // Only created when null, so rooms started by an earlier instance remain reachable; the
        // length of 5 comes from dataSpinner.
        if (listRoom == null) listRoom = new room[dataSpinner.length];
        log = findViewById(R.id.textViewLog);

        ten1 = findViewById(R.id.ten1);
        mk1 = findViewById(R.id.mk1);
        ten2 = findViewById(R.id.ten2);
        mk2 = findViewById(R.id.mk2);
        ten3 = findViewById(R.id.ten3);
        mk3 = findViewById(R.id.mk3);
        ten4 = findViewById(R.id.ten4);
        mk4 = findViewById(R.id.mk4);

        ten5 = findViewById(R.id.ten5);
        mk5 = findViewById(R.id.mk5);
        ten6 = findViewById(R.id.ten6);
        mk6 = findViewById(R.id.mk6);
        ten7 = findViewById(R.id.ten7);
        mk7 = findViewById(R.id.mk7);
        ten8 = findViewById(R.id.ten8);
        mk8 = findViewById(R.id.mk8);

        phong = findViewById(R.id.phong);
        kv = findViewById(R.id.kv);
        pass = findViewById(R.id.pass);
        buttonStart = findViewById(R.id.buttonStart);
        buttonEND = findViewById(R.id.buttonEND);

        spinnerKey = findViewById(R.id.spinnerKey);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dataSpinner);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spinnerKey.setAdapter(adapter);

        buttonEND.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callStop(spinnerKey.getSelectedItemPosition());
            }
        });

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStart(spinnerKey.getSelectedItemPosition());

            }
        });

        spinnerKey.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Clearing pending callbacks first keeps repeated calls from starting a second polling loop.
     */
    private void viewLog() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the room's log field for the current spinner position on each tick, so
                // switching the spinner changes the displayed log within a second.
                if (listRoom[spinnerKey.getSelectedItemPosition()] != null) {
                    log.setText(listRoom[spinnerKey.getSelectedItemPosition()].log);
                } else {
                    log.setText("Không tìm thấy lịch sử!");
                }
                // Reposts itself every 1000 ms until stopViewLog removes it.
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    private void stopViewLog() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop so it no longer touches this instance's views after destruction.
        stopViewLog();
        super.onDestroy();
    }


    /**
     * Must be called on the UI thread; all callers reach it from runOnUiThread or from lifecycle
     * methods.
     */
    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    /**
     * The keys must match the ones written by savingPreferences; a missing key leaves its field
     * empty.
     */
    public void restoringPreferences() {
        SharedPreferences pre = getSharedPreferences(prefname, MODE_PRIVATE);

        ten1.setText(pre.getString("user1", ""));
        ten2.setText(pre.getString("user2", ""));
        ten3.setText(pre.getString("user3", ""));
        ten4.setText(pre.getString("user4", ""));
        ten5.setText(pre.getString("user5", ""));
        ten6.setText(pre.getString("user6", ""));
        ten7.setText(pre.getString("user7", ""));
        ten8.setText(pre.getString("user8", ""));
        mk1.setText(pre.getString("pwd1", ""));
        mk2.setText(pre.getString("pwd2", ""));
        mk3.setText(pre.getString("pwd3", ""));
        mk4.setText(pre.getString("pwd4", ""));
        mk5.setText(pre.getString("pwd5", ""));
        mk6.setText(pre.getString("pwd6", ""));
        mk7.setText(pre.getString("pwd7", ""));
        mk8.setText(pre.getString("pwd8", ""));
        phong.setText(pre.getString("phongX", ""));
        kv.setText(pre.getString("khuVucX", ""));
        pass.setText(pre.getString("passX", ""));
    }

    public void savingPreferences() {
        SharedPreferences pre = getSharedPreferences(prefname, MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();

        // clear() takes effect before the puts on commit, so any key not rewritten below is
        // dropped.
        editor.clear();
        editor.putString("user1", ten1.getText().toString());
        editor.putString("pwd1", mk1.getText().toString());
        editor.putString("user2", ten2.getText().toString());
        editor.putString("pwd2", mk2.getText().toString());
        editor.putString("user3", ten3.getText().toString());
        editor.putString("pwd3", mk3.getText().toString());
        editor.putString("user4", ten4.getText().toString());
        editor.putString("pwd4", mk4.getText().toString());
        editor.putString("user5", ten5.getText().toString());
        editor.putString("pwd5", mk5.getText().toString());
        editor.putString("user6", ten6.getText().toString());
        editor.putString("pwd6", mk6.getText().toString());
        editor.putString("user7", ten7.getText().toString());
        editor.putString("pwd7", mk7.getText().toString());
        editor.putString("user8", ten8.getText().toString());
        editor.putString("pwd8", mk8.getText().toString());
        editor.putString("phongX", phong.getText().toString());
        editor.putString("khuVucX", kv.getText().toString());
        editor.putString("passX", pass.getText().toString());
        // commit writes synchronously on the calling UI thread; apply would not block.
        editor.commit();
    }
}
