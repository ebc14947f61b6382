package com.melvevel.uplv.network;

public interface ISession {
	void connect(String host, int port);
	boolean isConnected();
	void sendMessage(Message message);
	void close();
	void setHandler(IMessageHandler hdl);
}
