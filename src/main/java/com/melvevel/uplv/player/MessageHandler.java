package com.melvevel.uplv.player;

import android.util.Log;

import com.melvevel.uplv.network.IMessageHandler;
import com.melvevel.uplv.network.Message;

import java.io.IOException;

public class MessageHandler implements IMessageHandler {
	private player player;
	
	public MessageHandler(player player) {
		this.player = player;
	}

	public void onConnectOK() {
		try {
			if(player.isReconnect)
				player.loginDefault();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onConnectionFail() {
		player.showLog(player.name+": không kết nối được máy chủ.");
	}

	public void onDisconnected() {
		player.showLog(player.name+": mất kết nối, đang kết nối lại.");
		player.reconnect();
	}

	public synchronized void onMessage(Message mss) {
		if(mss == null)
			return;
		if(player.name.equals("demo_player"))
			Log.e("aaa", "Nhận CMD: "+mss.command);
		try {
			switch (mss.command) {
			case 3:				
					player.id = mss.reader().readInt();
					player.xu = mss.reader().readInt();
					player.luong = mss.reader().readInt();
					player.nv = mss.reader().readByte();
					player.clanId = mss.reader().readShort();
					String[] listNV = {"Gunner","Miss 6","Electician","King Kong","Rocketer","Grannos","Chicky","Tarzan","Apache","Magenta"};
					String info = "Name: "+player.name+" "+"ID: "+player.id+" xu: "+player.xu+" lượng: "+player.luong+" nv: "+listNV[player.nv]+" clanID: "+player.clanId;
					Log.e("bbb" , info);
					player.showLog(info);
					player.resultLogin(true);
				break;
			case 4:				
				if(player.isBoss){
					player.roomx.xuLyNGoaiLe(player, mss.reader().readUTF());
				}
				break;
			case 8:				
					player.insideRoom = true;
					if(player.isNhayKey)
						player.roomx.setPlayerWait(mss);
					if(player.isBoss)
						player.roomx.checkBossKey(player, mss);
					
				break;
			case 10:				
				player.roomx.xuLyNGoaiLe(player, mss.reader().readUTF());
				break;
			case 12:				
				if(player.isBoss)
					player.roomx.checkKick(player, mss);
				break;
			case 16:				
				if(player.isBoss){
					
				}
					
				break;
			case 20:				
				if(player.isBoss)
					player.roomx.checkFightInfo(player, mss);
				break;
			case 21:				
				
			case 53:				
				if(player.isBoss)
					player.roomx.updateXY(player, mss);
				break;
			case 24:				
				if(player.isBoss){
					player.roomx.shoot(player, mss.reader().readByte());
				}
				break;
			case 45:				
				player.roomx.xuLyNGoaiLe(player, mss.reader().readUTF());
				break;
			case 50:				
				if(player.isBoss){
					player.roomx.endGame();
				}
				break;
			case 51:				
				if(player.isBoss){
					player.roomx.updateHP(player, mss);
				}
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
