package com.melvevel.uplv.player;

import android.util.Log;

import com.melvevel.uplv.model.defaults;
import com.melvevel.uplv.network.ISession;
import com.melvevel.uplv.network.Message;
import com.melvevel.uplv.network.Session_ME;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class player{
	Session_ME session_me = new Session_ME(this);
	public ISession send = session_me.gI();
	public String name = "";	public room roomx;
	public String pass = "";
	public int id = 0;
	public int locationInRoom = 0;
	public int xu = 0;
	public int luong = 0;
	public int clanId = 0;
	public int nv = 0;
	public short X = 0;
	public short Y = 0;
	public short HP = 0;
	public boolean insideRoom = false;
	public boolean isBoss = false;
	public boolean isNhayKey = false;
	public boolean flyed = false;
	public boolean wait = true;
	public int numSoot = 0;
	int goc,luc,idBull;
	public int index = -1;
	public boolean isReconnect = false;
	public player(String name, String pass,int index) {
		this.name = name;
		this.pass = pass;
		this.index = index;
	}
	
	public void setRoomx(room roomx){
		this.roomx = roomx;
	}
	public void connect(){	
		session_me.gI().connect(defaults.IPSV, defaults.port);
	}
	public void login(String name,String pass) throws IOException{
		delay();
		Message ms = new Message(1);
		DataOutputStream ds = ms.writer();
		ds.writeUTF(name);
		ds.writeUTF(pass);
		ds.writeUTF("2.2.3");
		ds.flush();
		send.sendMessage(ms);
		ms = new Message(114);
		ds = ms.writer();
		ds.writeUTF("ANDROID");
		ds.flush();
		send.sendMessage(ms);
	}
	public void loginDefault() throws IOException{		
		Log.e("aaa", "Login: "+name+" "+pass);
		delay();
		Message ms = new Message(1);
		DataOutputStream ds = ms.writer();
		ds.writeUTF(name);
		ds.writeUTF(pass);
		ds.writeUTF("2.2.3");
		ds.flush();
		send.sendMessage(ms);
		ms = new Message(114);
		ds = ms.writer();
		ds.writeUTF("ANDROID");
		ds.flush();
		send.sendMessage(ms);
	}
	public void resultLogin(boolean result) throws IOException{
		if(result){
			Thread t = new Thread(){
				@Override
				public void run() {
					try {
						wait = true;
						Thread.sleep(5000);
						if(isNhayKey && nv != 2){
							chosePerson((byte)2);
						}
						if(index % 2 == 0){
							for(int i = 0;i < 15;i++){
								byItem((byte)24, (byte)10);
							}
						}
						wait = false;
						if(isReconnect){
							isReconnect = false;
							joinRoom();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();
		}
		roomx.checkResultLogin(this, result);		
	}
	public void showLog(String str){
		roomx.log = str+"\n"+roomx.log;
		
		if(roomx.log.length() > 3000){
			roomx.log = roomx.log.substring(0,2999);
		}
	}
	public void byItem(byte id,byte num) throws IOException {		
		delay();
		Message ms = new Message(72);
		DataOutputStream ds = ms.writer();
		ds.writeByte(0);
		ds.writeByte(id);
		ds.writeByte(num);
		ds.flush();
		send.sendMessage(ms);
	}
	public void startGame() throws Exception {
		Calendar rightNow = Calendar.getInstance();
		roomx.timeStart = rightNow.getTimeInMillis();
		int g = rightNow.get(Calendar.HOUR_OF_DAY);
		int p = rightNow.get(Calendar.MINUTE);
		Log.e("bbb","Bắt đầu "+g+":"+p+" "+roomx.timeStart);
		setItem((byte)0, (byte)24, (byte)1, (byte)1);
		delay();
		Message ms = new Message(20);
		DataOutputStream ds = ms.writer();
		ds.flush();
		send.sendMessage(ms);
	}
	public void setItem(byte type, byte idItem,byte category,byte location) throws Exception{
		delay();
		Message ms = new Message(68);
		DataOutputStream ds = ms.writer();
		ds.writeByte(type);
		ds.writeByte(idItem);
		ds.writeByte(category);
		ds.writeByte(location);
		ds.writeByte(-2);
		ds.writeByte(-2);
		ds.writeByte(-2);
		ds.writeByte(-2);
		ds.flush();
		send.sendMessage(ms);
	}
	public void setMap(byte id) throws IOException{
		delay();
		Message ms = new Message(75);
		DataOutputStream ds = ms.writer();
		ds.writeByte(id);
		ds.flush();
		send.sendMessage(ms);
	}
	public void joinRoom() throws Exception{
		delay();
		Message ms = new Message(8);
		DataOutputStream ds = ms.writer();
		ds.writeByte(roomx.room);
		ds.writeByte(roomx.area);
		ds.writeUTF(roomx.passRoom);
		ds.flush();
		send.sendMessage(ms);
		Log.e("aaa", "Vao kv "+roomx.area);
	}
	public void setNameRoom(String NameRoom) throws IOException{
		delay();
		Message ms = new Message(54);
		DataOutputStream ds = ms.writer();
		ds.writeUTF(NameRoom);
		ds.flush();
		send.sendMessage(ms);
	}
	public void setNumPlayer(byte numPlayer) throws IOException{
		delay();
		Message ms = new Message(56);
		DataOutputStream ds = ms.writer();
		ds.writeByte(numPlayer);
		ds.flush();
		send.sendMessage(ms);
	}
	public void kick(int id) throws IOException{
		delay();
		Message ms = new Message(11);
		DataOutputStream ds = ms.writer();
		ds.writeInt(id);
		ds.flush();
		send.sendMessage(ms);
	}
	public void shoot(Message mss) throws IOException{
	}
	public void run(Short x, Short y) throws IOException{
		delay();
		Message ms = new Message(53);
		DataOutputStream ds = ms.writer();
		ds.writeShort(x);
		ds.writeShort(y);
		ds.flush();
		send.sendMessage(ms);
	}
	public void chosePerson(byte b) throws IOException{
		delay();
		Message ms = new Message(69);
		DataOutputStream ds = ms.writer();
		ds.writeByte(b);
		ds.flush();
		send.sendMessage(ms);
	}
	public void next() throws IOException{
		Log.e("aaa", "Bỏ lượt!");
		delay();
		Message ms = new Message(49);
		DataOutputStream ds = ms.writer();
		ds.flush();
		send.sendMessage(ms);
	}
	public void ready() throws Exception{
		if(index % 2 == 0)
			setItem((byte)0, (byte)24, (byte)1, (byte)1);
		else
			setItem((byte)0, (byte)0, (byte)1, (byte)1);
		delay();
		Message ms = new Message(16);
		DataOutputStream ds = ms.writer();
		ds.writeBoolean(true);
		ds.flush();
		send.sendMessage(ms);
	}
	public void viewInforPlayer(int id) throws IOException{
		delay();
		Message ms = new Message(34);
		DataOutputStream ds = ms.writer();
		ds.writeInt(id);
		ds.flush();
		send.sendMessage(ms);
	}
	public void checkMSS(String msg) throws Exception{
		showLog(msg);
		if(isBoss){
			if(msg.equals("Không thể vào do còn đang chơi.") || msg.contains("Chỉ cho phép chơi")){
				roomx.findNextRoom();
			}
		}
		Log.e("aaa", "Thông báo: "+msg);
		if(msg.equals("Thông tin tài khoản hoặc mật khẩu không chính xác.")
				|| msg.equals("Bạn đang đăng nhập ở máy khác. Hãy thử đăng nhập lại.")
				|| msg.equals("Vui lòng đăng nhập lại sau ít phút")){
			this.resultLogin(false);
		}
	}
	public void outRoom() throws IOException{
		delay();
		Message ms = new Message(15);
		DataOutputStream ds = ms.writer();
		ds.flush();
		send.sendMessage(ms);
	}
	public void setShootWait(int g,int l,int idBullx){		
		goc = g;
		luc = l;
		idBull = idBullx;
	}
	public void shootWait(){
		this.shoot(goc, luc, idBull);
	}
	public void shoot(int goc, int luc, int idShoot) {
		try {
			Log.e("aaa", "Shoot: "+((byte)idShoot)+" X "+X+" Y "+Y+" g "+((short)goc)+" l "+((byte)luc));
			delay();
			Message ms = new Message(22);
			DataOutputStream ds = ms.writer();
			ds.writeByte(idShoot);
			ds.writeShort(X);
			ds.writeShort(Y);
			ds.writeShort(goc);
			ds.writeByte(luc);
			ds.writeByte(1);
			ds.flush();
			send.sendMessage(ms);
			if(idShoot == 5){
				X = (short) (defaults.midX+1);
				Y = (short) defaults.midY;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void useItem(byte id) throws IOException, InterruptedException{
		delay();
		Message ms = new Message(26);
		DataOutputStream ds = ms.writer();
		ds.writeByte(id);
		ds.flush();
		send.sendMessage(ms);
		if(id == 1){
			flyed = true;
		}
	}
	public void setXY(int X,int Y) throws IOException, InterruptedException{		
		Log.e("aaa", name+" di chuyển đến: "+X+" "+Y+" | "+this.X+" "+this.Y);
		try {
			this.X = (short) X;
			this.Y = (short) Y;
			delay();
			Message ms = new Message(21);
			DataOutputStream ds = ms.writer();
			ds.writeShort(X);
			ds.writeShort(Y);
			ds.flush();
			send.sendMessage(ms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void detroy(){
		session_me.gI().close();
		name = "";
		pass = "";
		id = 0;
		 locationInRoom = 0;
		 xu = 0;
		 luong = 0;
		 clanId = 0;
		 nv = 0;
		 X = 0;
		 Y = 0;
		 HP = 0;
		 roomx = null;
		 insideRoom = false;
		 isBoss = false;
		 isNhayKey = false;
		 flyed = false;
		 wait = true;
		 numSoot = 0;
	}
	public void delay(){
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void die() throws Exception{
		Thread.sleep(500);
		useItem((byte)24);
		showLog(this.name+" tự sát tại: "+X+" "+Y);
	}
	public void reconnect(){
		isReconnect= true;
		connect();
	}
}
