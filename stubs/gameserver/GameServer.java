// Stand-in for the game's server, which can't be had here: not the real game, just the bookkeeping
// of accounts, rooms and turns that the app needs, computed from what the app sends.
// Frame on the socket, as Session_ME: command byte, unsigned short length, data.
// Run: java stubs/gameserver/GameServer.java [port]   (127.0.0.1, default port 19149)
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
	static final int[] START_X = { 137, 171, 177, 221, 285, 338, 340, 376 };
	static final int[] START_Y = { 241, 241, 376, 241, 241, 241, 376, 241 };

	public final ServerSocket server;
	public final StringBuffer printed = new StringBuffer();
	final Map<String, String> passwords = new HashMap<>();
	final Map<String, Integer> ids = new HashMap<>();
	final Map<String, Integer> characters = new HashMap<>();
	final Map<String, Room> rooms = new HashMap<>();
	final List<Client> clients = new ArrayList<>();

	class Room {
		final String key;
		Client[] slots = new Client[8];
		short[] hp = new short[8];
		Client owner;
		boolean inPlay;
		int size = 8, map, turn;

		Room(String key) {
			this.key = key;
		}
	}

	class Client {
		final Socket socket;
		final DataOutputStream out;
		String name;
		int id;
		Room room;
		int slot;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(int command, Object... values) {
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				DataOutputStream d = new DataOutputStream(data);
				for (Object v : values) {
					if (v instanceof Byte) d.writeByte((Byte) v);
					else if (v instanceof Short) d.writeShort((Short) v);
					else if (v instanceof Integer) d.writeInt((Integer) v);
					else d.writeUTF((String) v);
				}
				out.writeByte(command);
				out.writeShort(data.size());
				data.writeTo(out);
				out.flush();
			} catch (IOException e) {
				say(name + ": send " + command + " failed: " + e);
			}
		}
	}

	public GameServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		say("listening on 127.0.0.1:" + server.getLocalPort());
		new Thread(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) {
				say("stopped");
			}
		}).start();
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 19149);
	}

	void say(String line) {
		System.out.println("[server] " + line);
		printed.append(line).append('\n');
	}

	/** Closes one account's connection from the server's side, as a dropped line does. */
	public synchronized void drop(String name) throws IOException {
		for (Client c : clients)
			if (name.equals(c.name))
				c.socket.close();
	}

	public void close() throws IOException {
		server.close();
		synchronized (this) {
			for (Client c : clients)
				c.socket.close();
		}
	}

	void serve(Socket s) {
		Client c;
		try {
			c = new Client(s);
		} catch (IOException e) {
			return;
		}
		synchronized (this) {
			clients.add(c);
		}
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int command = in.readUnsignedByte();
				byte[] data = new byte[in.readUnsignedShort()];
				in.readFully(data);
				synchronized (this) {
					handle(c, command, new DataInputStream(new java.io.ByteArrayInputStream(data)));
				}
			}
		} catch (IOException e) {
			synchronized (this) {
				say(c.name + ": connection closed");
				leave(c);
				clients.remove(c);
			}
		}
	}

	void handle(Client c, int command, DataInputStream in) throws IOException {
		if (command == 1) {
			login(c, in.readUTF(), in.readUTF());
			return;
		}
		if (c.name == null)
			return;
		Room r = c.room;
		switch (command) {
		case 72:
			in.readByte();
			say(c.name + ": buys item " + in.readByte() + " x" + in.readByte());
			c.send(45, "Giao dịch thành công");
			break;
		case 69:
			characters.put(c.name, (int) in.readByte());
			say(c.name + ": chooses character " + characters.get(c.name));
			break;
		case 8:
			join(c, in.readByte(), in.readByte());
			break;
		case 15:
			leave(c);
			break;
		case 54:
		case 56:
		case 75:
			if (r == null || r.owner != c)
				break;
			if (command == 54)
				say(c.name + ": names room " + r.key + " " + in.readUTF());
			else if (command == 56)
				say(c.name + ": room " + r.key + " takes " + (r.size = in.readByte()) + " players");
			else
				say(c.name + ": room " + r.key + " map " + (r.map = in.readByte()));
			break;
		case 11:
			int id = in.readInt();
			if (r != null && r.owner == c)
				for (Client k : r.slots)
					if (k != null && k.id == id) {
						say(c.name + ": kicks " + k.name + " from room " + r.key);
						leave(k);
					}
			break;
		case 16:
			say(c.name + ": ready");
			break;
		case 20:
			if (r != null && r.owner == c && !r.inPlay)
				startGame(r);
			break;
		case 21:
		case 53:
		case 22:
		case 26:
		case 49:
			if (r != null && r.inPlay && r.turn == c.slot)
				play(r, c, command, in);
			break;
		}
	}

	void login(Client c, String name, String pass) {
		String known = passwords.get(name);
		if (name.isEmpty() || pass.isEmpty() || (known != null && !known.equals(pass))) {
			say(name + ": login refused");
			c.send(45, "Thông tin tài khoản hoặc mật khẩu không chính xác.");
			return;
		}
		if (known == null) {
			passwords.put(name, pass);
			ids.put(name, 1000 + ids.size());
			characters.put(name, 0);
		}
		c.name = name;
		c.id = ids.get(name);
		say(name + ": logged in, id " + c.id);
		c.send(3, c.id, 5000, 100, (byte) (int) characters.get(name), (short) 0);
	}

	void join(Client c, int room, int area) {
		if (area < 0 || area > 28) {
			c.send(45, "Không tìm thấy khu vực này");
			return;
		}
		String key = room + "/" + area;
		Room r = rooms.computeIfAbsent(key, Room::new);
		int count = 0, free = -1;
		for (int i = 7; i >= 0; i--)
			if (r.slots[i] != null) count++;
			else free = i;
		if (r.inPlay) {
			say(c.name + ": room " + key + " is in play");
			c.send(45, "Không thể vào do còn đang chơi.");
			return;
		}
		if (count >= r.size || free < 0) {
			say(c.name + ": room " + key + " is full");
			c.send(45, "Chỉ cho phép chơi " + r.size + " người.");
			return;
		}
		leave(c);
		r.slots[free] = c;
		c.room = r;
		c.slot = free;
		if (r.owner == null)
			r.owner = c;
		say(c.name + ": joins room " + key + " at slot " + free + ", owner " + r.owner.name);
		c.send(8, r.owner.id);
		for (Client k : r.slots)
			if (k != null && k != c)
				k.send(12, (byte) free, c.id);
	}

	void leave(Client c) {
		Room r = c.room;
		if (r == null)
			return;
		say(c.name + ": leaves room " + r.key);
		r.slots[c.slot] = null;
		r.hp[c.slot] = 0;
		c.room = null;
		if (r.owner == c) {
			r.owner = null;
			for (Client k : r.slots)
				if (k != null && r.owner == null)
					r.owner = k;
		}
		if (r.owner == null)
			r.inPlay = false;
		else if (r.inPlay && r.turn == c.slot)
			nextTurn(r);
	}

	void startGame(Room r) {
		r.inPlay = true;
		List<Object> values = new ArrayList<>(List.of((byte) 0, (byte) r.map, (short) 0));
		for (int i = 0; i < 8; i++) {
			if (r.slots[i] == null) {
				values.add((short) -1);
				continue;
			}
			r.hp[i] = 1000;
			values.add((short) START_X[i]);
			values.add((short) START_Y[i]);
			values.add(r.hp[i]);
		}
		say(r.owner.name + ": starts a game in room " + r.key);
		broadcast(r, 20, values.toArray());
		r.turn = -1;
		nextTurn(r);
	}

	void play(Room r, Client c, int command, DataInputStream in) throws IOException {
		if (command == 21 || command == 53) {
			short x = in.readShort(), y = in.readShort();
			say(c.name + ": moves to " + x + " " + y);
			broadcast(r, 21, (byte) c.slot, x, y);
			return;
		}
		if (command == 26) {
			byte item = in.readByte();
			say(c.name + ": uses item " + item);
			if (item != 24)
				return;
			r.hp[c.slot] = 0;
			broadcast(r, 51, (byte) c.slot, (short) 0);
		} else
			say(c.name + (command == 22 ? ": shoots" : ": passes"));
		nextTurn(r);
	}

	void nextTurn(Room r) {
		boolean even = false, odd = false;
		for (int i = 0; i < 8; i++)
			if (r.slots[i] != null && r.hp[i] > 0) {
				if (i % 2 == 0) even = true;
				else odd = true;
			}
		if (!even || !odd) {
			r.inPlay = false;
			say("game over in room " + r.key + ", " + (even ? "even" : "odd") + " slots win");
			broadcast(r, 50);
			return;
		}
		do
			r.turn = (r.turn + 1) % 8;
		while (r.slots[r.turn] == null || r.hp[r.turn] <= 0);
		broadcast(r, 24, (byte) r.turn);
	}

	void broadcast(Room r, int command, Object... values) {
		for (Client k : r.slots)
			if (k != null)
				k.send(command, values);
	}
}
