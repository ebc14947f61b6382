/*
 * Holds a command number and its payload bytes: callers fill the payload through writer(),
 * Session_ME frames getData() onto the socket, and received payloads are copied in through
 * writer() and read back through reader().
 */
package com.melvevel.uplv.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Message {
	public int command;
	private ByteArrayOutputStream data = new ByteArrayOutputStream();
	private DataOutputStream writer = new DataOutputStream(data);
	private DataInputStream reader;

	public Message(int command) {
		this.command = command;
	}

	public DataOutputStream writer() {
		return writer;
	}

	public DataInputStream reader() {
		// The reader is built once from a snapshot, so bytes written after the first reader() call
		// are never seen by it.
		if (reader == null)
			reader = new DataInputStream(new ByteArrayInputStream(data.toByteArray()));
		return reader;
	}

	byte[] getData() {
		return data.toByteArray();
	}
}
