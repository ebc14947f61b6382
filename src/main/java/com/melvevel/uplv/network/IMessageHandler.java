package com.melvevel.uplv.network;

public interface IMessageHandler {
	void onConnectOK();
	void onConnectionFail();
	void onDisconnected();
	void onMessage(Message mss);
}
