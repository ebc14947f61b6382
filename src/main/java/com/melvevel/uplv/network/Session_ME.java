/*
 * Keeps one socket to the server. connect() opens it on its own thread, sends what sendMessage()
 * queued while no stream existed, reports success, failure or a drop to the handler, and hands
 * every received frame on as a Message. That thread and callers share socket, out and waiting
 * under this object's lock, and the volatile closed flag lets close() silence later reports.
 */
package com.melvevel.uplv.network;

import com.melvevel.uplv.player.MessageHandler;
import com.melvevel.uplv.player.player;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

// Frame on the socket: command byte, unsigned short length, data.
public class Session_ME implements ISession {
	private IMessageHandler handler;
	private Socket socket;
	private DataOutputStream out;
	private List<Message> waiting = new ArrayList<>();
	private volatile boolean closed = false;

	public Session_ME(player player) {
		setHandler(new MessageHandler(player));
	}

	public Session_ME gI() {
		return this;
	}

	public void connect(final String host, final int port) {
		closed = false;
		new Thread() {
			@Override
			public void run() {
				Socket s;
				DataInputStream in;
				try {
					s = new Socket(host, port);
					in = new DataInputStream(s.getInputStream());
					synchronized (Session_ME.this) {
						// close() may have run while the socket was opening; checking under the
						// lock means the late socket is closed rather than used.
						if (closed) {
							s.close();
							return;
						}
						socket = s;
						out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
						// Queued messages go out in send order, and any newer sendMessage() waits
						// for the lock, so that order is kept.
						for (Message m : waiting)
							write(m);
						waiting.clear();
					}
				} catch (IOException e) {
					if (!closed)
						handler.onConnectionFail();
					return;
				}
				handler.onConnectOK();
				try {
					while (true) {
						Message m = new Message(in.readUnsignedByte());
						byte[] data = new byte[in.readUnsignedShort()];
						in.readFully(data);
						m.writer().write(data);
						handler.onMessage(m);
					}
				} catch (IOException e) {
					synchronized (Session_ME.this) {
						// The fields are cleared only if they still hold this thread's socket, so
						// an old reader ending can't undo a newer connect().
						if (socket == s) {
							socket = null;
							out = null;
						}
					}
					if (!closed)
						handler.onDisconnected();
				}
			}
		}.start();
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	public synchronized void sendMessage(Message message) {
		if (out == null) {
			waiting.add(message);
			return;
		}
		try {
			write(message);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void write(Message message) throws IOException {
		byte[] data = message.getData();
		out.writeByte(message.command);
		out.writeShort(data.length);
		out.write(data);
		// out is buffered, so each frame is flushed at once.
		out.flush();
	}

	public synchronized void close() {
		closed = true;
		waiting.clear();
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		out = null;
	}

	public void setHandler(IMessageHandler hdl) {
		handler = hdl;
	}
}
