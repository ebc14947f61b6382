package com.melvevel.uplv.player;

import android.util.Log;

import com.melvevel.uplv.MainActivity;
import com.melvevel.uplv.model.defaults;
import com.melvevel.uplv.model.stepCode;
import com.melvevel.uplv.network.Message;

import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class room {
    public String nameRoom = "";
    public String passRoom = "";
    public byte room = 0, area = 0;
    public player[] listPlayer;
    public player playerDuPhong, listPlayerWait[] = new player[8];
    int nowStep = stepCode.CONNECT;
    public Thread luongDieuKhien;

    public int numGame = 0;
    public boolean started = false;
    public long timeStart = 0, timeEND = 0;

    public void setNowStep(int step) {
        nowStep = step;
    }

    public String log = "";

    public room(String nameRoom, String passRoom, byte room, byte area, player[] listPlayer) {
        setNowStep(stepCode.CONNECT);
        setLuongDieuKhien(this);
        this.nameRoom = nameRoom;
        this.passRoom = passRoom;
        this.room = room;
        this.area = area;
        this.listPlayer = listPlayer;
        for (int i = 0; i < 8; i++) {
            this.listPlayer[i].setRoomx(this);
            this.listPlayer[i].connect();
        }
        this.listPlayer[0].isBoss = true;
        this.listPlayer[7].isNhayKey = true;
    }

    private void setLuongDieuKhien(final room owner) {
        if(luongDieuKhien != null) luongDieuKhien.interrupt();
        luongDieuKhien = new Thread() {
            public void run() {
                timeEND = System.currentTimeMillis();
                while (true) {
                    try {
                        Thread.sleep(30000);
                        long now = System.currentTimeMillis();
                        if (now - timeEND > 61000) {
                            timeEND = now;
                            for (int i = 0; i < MainActivity.listRoom.length; i++) {
                                if (MainActivity.listRoom[i] == owner) {
                                    String name = listPlayer[7].name;
                                    int sttt = Integer.parseInt(laySTTcuoi(name));
                                    String tenMoi = name.substring(0, name.length() - String.valueOf(sttt).length()) + (sttt + 1);
                                    Log.e("aaa", "Dự phòng: " + name + " > " + tenMoi);
                                    {
                                        MainActivity.main.updateName(tenMoi);
                                        MainActivity.main.callStop(i);
                                        Thread.sleep(33000);
                                        MainActivity.main.callStart(i);
                                    }
                                }
                            }
                            return;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public void start() throws Exception {
        luongDieuKhien.start();
        setNowStep(stepCode.KEYLOGIN);
        listPlayer[0].loginDefault();
        listPlayer[1].loginDefault();
        listPlayer[2].loginDefault();
        listPlayer[3].loginDefault();
        listPlayer[4].loginDefault();
        listPlayer[5].loginDefault();
        listPlayer[6].loginDefault();
        listPlayer[7].loginDefault();
        while (true) {
            Thread.sleep(500);
            if (listPlayer[0].wait) continue;
            break;
        }
        {
            setNowStep(stepCode.FINDKEY);
            listPlayer[0].joinRoom();
        }
    }

    public void checkResultLogin(player pl, boolean success) throws IOException {
        if (!success) {
            if (pl == playerDuPhong) {
                String name = pl.name;
                int sttt = Integer.parseInt(laySTTcuoi(name));
                String tenMoi = name.substring(0, name.length() - String.valueOf(sttt).length()) + (sttt + 1);
                Log.e("aaa", "Dự phòng: " + name + " > " + tenMoi);
                {
                    pl.detroy();
                    playerDuPhong = new player(tenMoi, listPlayer[7].pass, 7);
                    playerDuPhong.setRoomx(this);
                    playerDuPhong.isNhayKey = true;
                    playerDuPhong.connect();
                    playerDuPhong.loginDefault();
                }
            }
        }
    }

    public void checkFightInfo(player pl, Message message) throws InterruptedException, IOException {
        started = true;
        message.reader().readByte();
        message.reader().readByte();
        message.reader().readShort();
        listPlayerWait = listPlayer.clone();
        for (int i = 0; i < 8; i++) {
            short id = message.reader().readShort();
            if (id != -1) {
                listPlayerWait[i].X = id;
                listPlayerWait[i].Y = message.reader().readShort();
                listPlayerWait[i].HP = message.reader().readShort();
            }
            Log.e("aaa", listPlayerWait[i].name + "X= " + listPlayerWait[i].X + " Y= " + listPlayerWait[i].Y);
        }
    }

    public void checkInfoPL(player pl, Message message) throws InterruptedException, Exception {
        byte status = message.reader().readByte();
        int id = message.reader().readInt();
        for (int i = 0; i < 8; i++) {
            if (id == listPlayer[i].id) {
                listPlayer[0].showLog("Player vào phòng: " + listPlayer[i].name);
                listPlayer[i].locationInRoom = status;
                listPlayerWait[status] = listPlayer[i];
                Log.e("aaa", "INFO: " + status + " " + listPlayerWait[status].name);
                break;
            }
        }
        Log.e("aaa", "Check pl: " + id);
        if (listPlayer[1].id != id && listPlayer[2].id != id && listPlayer[3].id != id && listPlayer[4].id != id && listPlayer[5].id != id && listPlayer[6].id != id && listPlayer[7].id != id && 14807346 != id) {
            try {
                listPlayer[0].kick(id);//Nếu nhảy keyy, mà player khác vào phòng
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("bbb", "Gui Lenh BD 000");

        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[1].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[2].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[3].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[4].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[5].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[6].insideRoom);
        Log.e("bbb", "Gui Lenh BD 99 " + listPlayer[7].insideRoom);
        if (listPlayer[1].insideRoom && listPlayer[2].insideRoom && listPlayer[3].insideRoom && listPlayer[4].insideRoom && listPlayer[5].insideRoom && listPlayer[6].insideRoom && listPlayer[7].insideRoom) {
            Thread.sleep(3000);
            listPlayer[1].ready();
            listPlayer[2].ready();
            listPlayer[3].ready();
            listPlayer[4].ready();
            listPlayer[5].ready();
            listPlayer[6].ready();
            listPlayer[7].ready();
            Log.e("bbb", "Gui Lenh BD 1");
            Thread.sleep(7000);
            started = true;
            Log.e("bbb", "Gui Lenh BD");
            listPlayer[0].startGame();
            setNowStep(stepCode.MEMJOINHROOM);
            listPlayer[0].showLog("Gửi lệnh bắt đầu.");
        }
    }

    public void checkKick(player pl, Message message) throws IOException {
        message.reader().readByte();
        int id = message.reader().readInt();
        Log.e("aaa", "checkKick pl: " + id);
        if (listPlayer[1].id != id && listPlayer[2].id != id && listPlayer[3].id != id && listPlayer[4].id != id && listPlayer[5].id != id && listPlayer[6].id != id && listPlayer[7].id != id && 14807346 != id) {
            try {
                listPlayer[0].kick(id);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void nextRoom() {
        area++;
        if (area > 28) {
            area = 0;
            room++;
        }
    }

    public void findNextRoom() throws Exception {
        setNowStep(stepCode.FINDKEY);
        nextRoom();
        showLog("Key đã có người chơi, đang nhảy sang p" + room + " kv" + area);
        {
            Thread.sleep(5000);
            listPlayer[0].joinRoom();
        }
    }

    public void showLog(String string) {
        log = string + "\n" + log;
        if (log.length() > 3000) {
            log = log.substring(0, 2999);
        }
    }

    public void checkBossKey(player pl, Message message) throws Exception {
        int id = message.reader().readInt();
        if (id != listPlayer[0].id) {
            listPlayer[0].outRoom();
            Thread.sleep(2500);
            nextRoom();
            Thread.sleep(3000);
            listPlayer[0].joinRoom();
        } else {
            listPlayer[0].showLog("Đã tìm thấy phòng: " + room + " " + area);
            listPlayerWait[0] = listPlayer[0];
            if (!nameRoom.equals("")) {
                listPlayer[0].setNameRoom(nameRoom);
            }
            listPlayer[0].setNumPlayer((byte) 8);
            listPlayer[0].setMap((byte) 5);

            joinFullRoom();
        }
    }

    public void joinFullRoom() throws Exception {
        setNowStep(stepCode.MEMJOINHROOM);
        while (true) {
            Thread.sleep(500);
            if (listPlayer[1].wait || listPlayer[2].wait || listPlayer[3].wait || listPlayer[4].wait || listPlayer[5].wait || listPlayer[6].wait || listPlayer[7].wait)
                continue;
            break;
        }
        listPlayer[1].joinRoom();
        listPlayer[2].joinRoom();
        listPlayer[3].joinRoom();
        listPlayer[4].joinRoom();
        listPlayer[5].joinRoom();
        listPlayer[6].joinRoom();
        listPlayer[7].joinRoom();
        Thread.sleep(500);
    }

    public void shoot(player player, byte turn) throws Exception {
        listPlayer[0].showLog("Turn của: " + turn);
        Log.e("bbb", "Turn của: " + turn);

        boolean isTeamPK;
        if (turn % 2 != 0) isTeamPK = true;
        else isTeamPK = false;
        final player pl = listPlayerWait[turn];
        pl.numSoot++;
        if (isTeamPK) {
            switch (pl.numSoot) {
                case 1:
                    if (turn != 7) {
                        pl.next();
                        return;
                    }
                    if (pl.Y < 250) {
                        if (pl.X < 240) {
                            if (pl.X == defaults.listXkhoiDau[3]) {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(pl.X - 60, pl.Y);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(defaults.vtDiX1[0], defaults.vtDiY1[0]);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        } else {
                            if (pl.X == defaults.listXkhoiDau[4]) {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(pl.X + 60, pl.Y);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(defaults.vtDiX1[1], defaults.vtDiY1[1]);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }
                    } else {
                        pl.next();
                    }
                    break;
                case 2:
                    if (turn != 7) {
                        pl.next();
                        return;
                    }
                    if (pl.Y < 250) {
                        if (pl.X < 240) {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.setXY(defaults.vtDiX21[0], defaults.vtDiY21[0]);
                                        pl.next();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.setXY(defaults.vtDiX21[1], defaults.vtDiY21[1]);
                                        pl.next();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        pl.next();
                    }
                    break;
                case 3:
                    if (turn != 7) {
                        pl.next();
                        return;
                    }
                    {
                        if (pl.X < 240) {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.setXY(defaults.vtBanX3[0], defaults.vtBanY3[0]);
                                        Calendar rightNow = Calendar.getInstance();
                                        final long elapsed = rightNow.getTimeInMillis() - timeStart;
                                        if (elapsed < 11000) {
                                            Log.e("bbb", "Sớm " + ((11000 - elapsed) / 1000) + " giây.");
                                            Thread.sleep(11000 - elapsed);
                                        }
                                        pl.shoot(defaults.gocBan3[0], defaults.lucBan3[0], 2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.setXY(defaults.vtBanX3[1], defaults.vtBanY3[1]);
                                        Calendar rightNow = Calendar.getInstance();
                                        final long elapsed = rightNow.getTimeInMillis() - timeStart;
                                        if (elapsed < 11000) {
                                            Log.e("bbb", "Sớm " + ((11000 - elapsed) / 1000) + " giây.");
                                            Thread.sleep(11000 - elapsed);
                                        }
                                        pl.shoot(defaults.gocBan3[1], defaults.lucBan3[1], 2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                    break;
                default:
                    if (turn != 7) {
                        pl.next();
                        return;
                    }
                    int goc = new Random().nextInt(6) - 3;
                    if (pl.X < 240) {
                        pl.shoot(defaults.gocBan3[0] + goc, defaults.lucBan3[0], 2);
                    } else {
                        pl.shoot(defaults.gocBan3[1] + goc, defaults.lucBan3[1], 2);
                    }
                    break;
            }
        } else {
            switch (pl.numSoot) {
                case 1:
                    if (pl.Y < 250) {
                        if (pl.X < 240) {
                            if (pl.X == defaults.listXkhoiDau[3]) {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(pl.X - 60, pl.Y);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(defaults.vtDiX1[0], defaults.vtDiY1[0]);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        } else {
                            if (pl.X == defaults.listXkhoiDau[4]) {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(pl.X + 60, pl.Y);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                new Thread() {
                                    public void run() {
                                        try {
                                            pl.setXY(defaults.vtDiX1[1], defaults.vtDiY1[1]);
                                            pl.next();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        }
                    } else {
                        pl.next();
                    }
                    break;
                case 2:
                    if (pl.Y < 250) {
                        if (pl.X < 240) {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.useItem((byte) 1);
                                        pl.setXY(defaults.vtDiX21[0], defaults.vtDiY21[0]);
                                        Thread.sleep(200);
                                        pl.shoot(defaults.gocBay2[0], defaults.lucBay2[0], 5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.useItem((byte) 1);
                                        pl.setXY(defaults.vtDiX21[1], defaults.vtDiY21[1]);
                                        Thread.sleep(200);
                                        pl.shoot(defaults.gocBay2[1], defaults.lucBay2[1], 5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        if (pl.X < 240) {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.useItem((byte) 1);
                                        Thread.sleep(200);
                                        pl.shoot(defaults.gocBayKhongDiChuyen[0], defaults.lucBayKhongDiChuyen[0], 5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            new Thread() {
                                public void run() {
                                    try {
                                        pl.useItem((byte) 1);
                                        Thread.sleep(200);
                                        pl.shoot(defaults.gocBayKhongDiChuyen[1], defaults.lucBayKhongDiChuyen[1], 5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }
                    }
                    break;
                case 3:
                    pl.next();
                    break;
                case 4:
                    pl.next();
                    break;
                case 5:
                    pl.next();
                    break;
                default:
                    pl.die();
                    break;
            }
        }
    }

    public void updateXY(player player, Message message) throws IOException {
        byte status = message.reader().readByte();
        listPlayerWait[status].X = message.reader().readShort();
        listPlayerWait[status].Y = message.reader().readShort();
    }

    public void endGame() throws Exception {
        setNowStep(stepCode.ENDGAME);
        numGame++;
        if (numGame == 19) {
            String name = listPlayer[7].name;
            int sttt = Integer.parseInt(laySTTcuoi(name));
            String tenMoi = name.substring(0, name.length() - String.valueOf(sttt).length()) + (sttt + 1);
            Log.e("aaa", "Dự phòng: " + name + " > " + tenMoi);
            {
                playerDuPhong = new player(tenMoi, listPlayer[7].pass, 7);
                playerDuPhong.setRoomx(this);
                playerDuPhong.isNhayKey = true;
                playerDuPhong.connect();
                playerDuPhong.loginDefault();
            }
        }

        if (numGame >= 20) {
            setNowStep(stepCode.DOINGUOICHOI);
            numGame = 0;
            listPlayer[0].showLog("Đổi tài khoản " + listPlayer[7].name + " > " + playerDuPhong.name);
            listPlayer[7].outRoom();
            listPlayer[7].detroy();
            listPlayer[7] = playerDuPhong;
            listPlayer[7].joinRoom();
            MainActivity.main.updateName(listPlayer[7].name);
            Log.e("aaa", "Đổi người chơi:  > " + listPlayer[7].name);
        }

        resetGame();

        Calendar rightNow = Calendar.getInstance();
        final long elapsed = rightNow.getTimeInMillis() - timeStart;
        timeEND = rightNow.getTimeInMillis();
        int c = rightNow.get(Calendar.HOUR_OF_DAY);
        int p = rightNow.get(Calendar.MINUTE);

        Log.e("bbb", "END " + c + ":" + p + " " + elapsed / 1000);
        listPlayer[0].showLog("Kết thúc ván " + numGame + " lúc " + c + ":" + p + " | Số giây: " + elapsed / 1000);
        started = false;
        listPlayer[1].ready();
        listPlayer[2].ready();
        listPlayer[3].ready();
        listPlayer[4].ready();
        listPlayer[5].ready();
        listPlayer[6].ready();
        listPlayer[7].ready();
        Thread.sleep(5000);
        started = true;
        listPlayer[0].startGame();
        setNowStep(stepCode.RESTART);
    }

    public void resetGame() {
        started = false;
        for (int i = 0; i < 8; i++) {
            listPlayer[i].numSoot = 0;
            listPlayer[i].X = 0;
            listPlayer[i].Y = 0;
            listPlayer[i].HP = 0;
            listPlayer[i].flyed = false;
        }
    }

    public void updateHP(player player, Message message) throws Exception {
        byte pos = message.reader().readByte();
        listPlayerWait[pos].HP = message.reader().readShort();
    }


    public String laySTTcuoi(String text) {
        Pattern p = Pattern.compile("-?\\d+");
        Matcher m = p.matcher(text);
        String g = "";
        while (m.find()) {
            g = m.group();
        }
        return g;
    }

    public void setPlayerWait(Message message) throws Exception {
        Thread.sleep(3000);
        listPlayer[1].ready();
        listPlayer[2].ready();
        listPlayer[3].ready();
        listPlayer[4].ready();
        listPlayer[5].ready();
        listPlayer[6].ready();
        listPlayer[7].ready();
        Log.e("bbb", "Gui Lenh BD 1");
        Thread.sleep(7000);
        started = true;
        Log.e("bbb", "Gui Lenh BD");
        listPlayer[0].startGame();
        setNowStep(stepCode.STARTGAME);
        listPlayer[0].showLog("Gửi lệnh bắt đầu.");
    }

    public void xuLyNGoaiLe(player pl, final String loi) throws Exception {
        Log.e("aaa", "Thông báo: " + pl.name + ": " + loi);
        if (loi.contains("Bạn không đủ tiền để mua vật phẩm.") || loi.contains("Giao dịch thành công")) {
            return;
        }
        pl.showLog(pl.name + ": " + loi);
        //<editor-fold desc="Vào phòng lỗi...">
        if (pl.isBoss) {
            if (loi.equals("Không thể vào do còn đang chơi.") || loi.contains("Chỉ cho phép chơi") || loi.equals("Không đủ tiền cược.") || loi.contains("Không tìm thấy khu vực này")) {
                findNextRoom();
                return;
            }
        } else {
            if (loi.equals("Không thể vào do còn đang chơi.") || loi.contains("Chỉ cho phép chơi") || loi.equals("Không đủ tiền cược.") || loi.contains("Không tìm thấy khu vực này")) {
                pl.showLog(pl.name + ": không thể vào phòng, vui lòng thoát vào lại.");
                return;
            }
        }
        //</editor-fold>
        //<editor-fold desc="Login lỗi...">
        switch (loi) {
            case "Thông tin tài khoản hoặc mật khẩu không chính xác.":
            case "Bạn đang đăng nhập ở máy khác. Hãy thử đăng nhập lại.":
            case "Vui lòng đăng nhập lại sau ít phút":
                pl.resultLogin(false);
                return;
        }
        //</editor-fold>
        switch (nowStep) {
            case stepCode.CONNECT:
                for (int i = 0; i < 8; i++) {
                    listPlayer[i].connect();
                }
                break;
            case stepCode.KEYLOGIN:
                if (pl == playerDuPhong) {
                    String name = listPlayer[7].name;
                    int sttt = Integer.parseInt(laySTTcuoi(name));
                    String tenMoi = name.substring(0, name.length() - String.valueOf(sttt).length()) + (sttt + 1);
                    playerDuPhong = new player(tenMoi, listPlayer[7].pass, 7);
                    playerDuPhong.setRoomx(this);
                    playerDuPhong.isNhayKey = true;
                    playerDuPhong.connect();
                    playerDuPhong.loginDefault();
                    showLog("Nick dự phòng bị lỗi!");
                } else if (pl == listPlayer[7]) {
                    {
                        String name = pl.name;
                        int sttt = Integer.parseInt(laySTTcuoi(name));
                        String tenMoi = name.substring(0, name.length() - String.valueOf(sttt).length()) + (sttt + 1);
                        player player = new player(tenMoi, pl.pass, 7);
                        player.setRoomx(this);
                        player.isNhayKey = true;
                        player.connect();
                        player.loginDefault();
                        pl.detroy();
                        listPlayer[7] = player;
                        showLog("Nick nhảy key bị lỗi!");
                    }
                } else {
                    pl.loginDefault();
                }
                break;
            case stepCode.FINDKEY:
                if (pl.isBoss) {
                    findNextRoom();
                }
                break;
            case stepCode.MEMJOINHROOM:
                if (!pl.isBoss) {
                    pl.joinRoom();
                }
                break;
            case stepCode.STARTGAME:
                if (pl.isBoss) {
                    listPlayer[1].ready();
                    listPlayer[2].ready();
                    listPlayer[3].ready();
                    listPlayer[4].ready();
                    listPlayer[5].ready();
                    listPlayer[6].ready();
                    listPlayer[7].ready();
                    showLog("Bắt đầu bị lỗi, đang cố bắt đầu lại.");
                    Thread.sleep(5000);
                    started = true;
                    listPlayer[0].startGame();
                }
                break;
            case stepCode.ENDGAME:
                if (pl.isBoss) {
                    if (pl.isBoss) {
                        showLog("Chuẩn bị ván mới thất bại! đang đổi nhảy key");
                        endGame();
                    }
                }
                break;
            case stepCode.RESTART:
                if (pl.isBoss) {
                    if (pl.isBoss) {
                        listPlayer[1].ready();
                        listPlayer[2].ready();
                        listPlayer[3].ready();
                        listPlayer[4].ready();
                        listPlayer[5].ready();
                        listPlayer[6].ready();
                        listPlayer[7].ready();
                        showLog("Bắt đầu ván " + numGame + " bị lỗi, đang cố bắt đầu lại.");
                        Thread.sleep(5000);
                        started = true;
                        listPlayer[0].startGame();
                    }
                }
                break;
            case stepCode.DOINGUOICHOI:
                numGame = 18;
                endGame();
                numGame = 20;
                break;
        }
    }

    public void killRoom() {
        for (int i = 0; i < 8; i++) {
            listPlayer[i].detroy();
        }
        nowStep = stepCode.CONNECT;
        log = "";
        nameRoom = "";
        passRoom = "";
        room = 0;
        area = 0;
        playerDuPhong = null;
        listPlayer = null;
        listPlayerWait = null;
        numGame = 0;
        started = false;
        timeStart = 0;
        timeEND = 0;
    }
}
