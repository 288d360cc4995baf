// Stand-in for the enterprise platform server ("easyinfo" gateway): a plain TCP server on
// 127.0.0.1 that speaks the app's binary protocol with the app's own codec (ProtocolStream,
// BitConverter, Entity). One request per connection: int32 length (counting itself) + payload;
// the reply is framed the same way, then the connection is closed.
package com.ixrenix.quarora.standin;

import com.ixrenix.quarora.networktoolbox.binarystream.BitConverter;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolEnvironment;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StandInServer {

	/** Reply header byte "version". */
	public static final byte PROTOCOL_VERSION = 1;
	/** errorCode for a command that has no handler. */
	public static final int UNKNOWN_COMMAND = -1;
	/** errorCode when a handler fails on a malformed request. */
	public static final int INTERNAL_ERROR = -2;
	/** Largest request accepted (the Entity readers cap a payload at 10 MiB). */
	private static final int MAX_REQUEST = 16 * 1024 * 1024;
	/** Socket read timeout, as the client's own 30 s. */
	private static final int READ_TIMEOUT = 30000;

	/** A parsed request: header fields plus the argument stream positioned after the header. */
	public static class Request {
		public final short stringEncoding;
		public final byte contentEncoding;
		public final short commandId;
		/** Header session (null for the empty Guid, e.g. before login). */
		public final UUID sessionId;
		/** The method arguments, in call order, with StringEncoding already applied. */
		public final ProtocolStream args;

		Request(short stringEncoding, byte contentEncoding, short commandId, UUID sessionId, ProtocolStream args) {
			this.stringEncoding = stringEncoding;
			this.contentEncoding = contentEncoding;
			this.commandId = commandId;
			this.sessionId = sessionId;
			this.args = args;
		}
	}

	/** The reply under construction: errorCode, message and the return value stream. */
	public static class Reply {
		public int errorCode = 0;
		public String message = "";
		/** Return value; same StringEncoding as the request, so nested Entity writers match. */
		public final ProtocolStream value = new ProtocolStream();

		Reply(short stringEncoding) {
			value.StringEncoding = stringEncoding;
		}

		/** Marks the reply as failed; the handler still writes the (null) value the client reads. */
		public void fail(int errorCode, String message) {
			this.errorCode = errorCode;
			this.message = message;
		}
	}

	/** One command: reads its arguments from request.args and writes the value to reply.value. */
	public interface Handler {
		void handle(Request request, Reply reply) throws Exception;
	}

	private final int requestedPort;
	private final StandInStore store;
	private final Map<Short, Handler> handlers = new ConcurrentHashMap<Short, Handler>();
	private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

	private volatile ServerSocket serverSocket;
	private ExecutorService workers;
	private Thread acceptThread;

	/** A server on the given port (0 = any free port) with the default data file. */
	public StandInServer(int port) throws IOException {
		this(port, StandInStore.loadDefault());
	}

	public StandInServer(int port, StandInStore store) {
		this.requestedPort = port;
		this.store = store;
		LoginCommands.registerAll(this);
		DataCommands.registerAll(this);
		OrderCommands.registerAll(this);
		SysCommands.registerAll(this);
		InfoCommands.registerAll(this);
		FormCommands.registerAll(this);
		MediaCommands.registerAll(this);
		LocCommands.registerAll(this);
		HomeCommands.registerAll(this);
		OfflineDataCommands.registerAll(this);
		AttendanceCommands.registerAll(this);
		SummaryCommands.registerAll(this);
		BusinessMessageCommands.registerAll(this);
		LocalTableCommands.registerAll(this);
		AccountCommands.registerAll(this);
		ChatCommands.registerAll(this);
	}

	public StandInStore store() {
		return store;
	}

	/**
	 * Thrown by a handler whose part holds nothing for the request (an unknown data source or
	 * workflow); the handler registered before it for the same command answers instead.
	 */
	public static class NotMine extends Exception {
	}

	/**
	 * Adds the handler of a command id. Where several parts serve one command, the later handler
	 * goes first and hands the request on to the earlier one with NotMine.
	 */
	public void register(short commandId, Handler handler) {
		final Handler earlier = handlers.get(commandId);
		handlers.put(commandId, earlier == null ? handler : (rq, rp) -> {
			int start = rq.args.getPosition();
			try {
				handler.handle(rq, rp);
			} catch (NotMine e) {
				rq.args.setPosition(start);
				rp.fail(0, "");
				earlier.handle(rq, rp);
			}
		});
	}

	/** How many requests reached the dispatcher since start. */
	public int requestCount() {
		return requests.get();
	}

	/** The bound port once started, else the requested one. */
	public int getPort() {
		ServerSocket s = serverSocket;
		return s != null ? s.getLocalPort() : requestedPort;
	}

	public synchronized void start() throws IOException {
		if (serverSocket != null) {
			return;
		}
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort));
		serverSocket = s;
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-conn");
			t.setDaemon(true);
			return t;
		});
		acceptThread = new Thread(this::acceptLoop, "standin-accept-" + s.getLocalPort());
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	public synchronized void stop() {
		ServerSocket s = serverSocket;
		serverSocket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
		if (workers != null) {
			workers.shutdown();
			try {
				workers.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			workers = null;
		}
		if (acceptThread != null) {
			try {
				acceptThread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			acceptThread = null;
		}
	}

	private void acceptLoop() {
		ServerSocket s = serverSocket;
		while (s != null && !s.isClosed()) {
			try {
				Socket c = s.accept();
				ExecutorService w = workers;
				if (w == null) {
					c.close();
					break;
				}
				try {
					w.execute(() -> serve(c));
				} catch (java.util.concurrent.RejectedExecutionException stopping) {
					c.close();
					break;
				}
			} catch (SocketException closed) {
				break;
			} catch (IOException e) {
				System.err.println("[standin] accept failed: " + e);
			}
		}
	}

	private void serve(Socket c) {
		try {
			c.setSoTimeout(READ_TIMEOUT);
			InputStream in = c.getInputStream();
			byte[] request = readFrame(in);
			if (request == null) {
				return;
			}
			byte[] reply = dispatch(request);
			OutputStream out = c.getOutputStream();
			// One write: the client reads the 4-byte prefix with a single read() call.
			byte[] frame = new byte[reply.length + 4];
			System.arraycopy(BitConverter.getBytes(frame.length), 0, frame, 0, 4);
			System.arraycopy(reply, 0, frame, 4, reply.length);
			out.write(frame);
			out.flush();
			c.shutdownOutput();
		} catch (IOException e) {
			System.err.println("[standin] connection failed: " + e);
		} finally {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Reads one frame: int32 total length (counting itself) and the payload; null on EOF. */
	private static byte[] readFrame(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		byte[] prefix = new byte[4];
		int first = din.read(prefix, 0, 4);
		if (first <= 0) {
			return null;
		}
		if (first < 4) {
			din.readFully(prefix, first, 4 - first);
		}
		int total = BitConverter.toInt32(prefix);
		if (total < 4 || total > MAX_REQUEST) {
			throw new IOException("bad request length " + total);
		}
		byte[] payload = new byte[total - 4];
		din.readFully(payload);
		return payload;
	}

	/** Parses the header, runs the handler and returns the reply body (without its prefix). */
	public byte[] dispatch(byte[] payload) {
		requests.incrementAndGet();
		ProtocolStream ps = new ProtocolStream(payload);
		short encoding = ps.getInt16();
		if (encoding < 0 || encoding >= ProtocolEnvironment.ENCODINGS.length) {
			encoding = 0;
		}
		ps.StringEncoding = encoding;
		byte content = ps.getByte();
		short command = ps.getInt16();
		UUID session = ps.getGuid();
		Request request = new Request(encoding, content, command, session, ps);
		Reply reply = new Reply(encoding);
		Handler h = handlers.get(command);
		if (h == null) {
			System.err.println("[standin] no handler for command " + command);
			reply.fail(UNKNOWN_COMMAND, "不支持的命令 " + command);
		} else {
			try {
				h.handle(request, reply);
				// MemoryStream reads past the end return -1 instead of failing, so a request
				// shorter than the layout the handler reads is caught here.
				if (ps.getPosition() > payload.length) {
					throw new IllegalArgumentException("request shorter than the arguments of command "
							+ command + " (" + payload.length + " bytes, read " + ps.getPosition() + ")");
				}
				if (ps.getPosition() < payload.length) {
					System.err.println("[standin] command " + command + ": " + (payload.length - ps.getPosition())
							+ " unread argument bytes");
				}
			} catch (Exception e) {
				System.err.println("[standin] command " + command + " failed: " + e);
				e.printStackTrace();
				Reply failed = new Reply(encoding);
				failed.fail(INTERNAL_ERROR, "服务器处理失败");
				reply = failed;
			}
		}
		ProtocolStream out = new ProtocolStream();
		out.write(encoding);
		out.StringEncoding = encoding;
		out.write(PROTOCOL_VERSION);
		out.write(command);
		out.write(reply.errorCode);
		out.write(reply.message);
		byte[] value = reply.value.toArray();
		out.write(value, 0, value.length);
		return out.toArray();
	}

	/**
	 * Manual start: {@code StandInServer <port> [data-file]}; blocks until killed. From the project
	 * directory (the default data file is stubs/server/data/users.properties, or -Dstandin.data=...):
	 * <pre>
	 * javac -d /tmp/srvout -encoding UTF-8 -sourcepath src/main/java stubs/server/java/com/ixrenix/quarora/standin/*.java
	 * java -cp /tmp/srvout com.ixrenix.quarora.standin.StandInServer 10320
	 * </pre>
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		StandInStore store = args.length > 1 ? StandInStore.load(java.nio.file.Paths.get(args[1]))
				: StandInStore.loadDefault();
		final StandInServer server = new StandInServer(port, store);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("stand-in enterprise server listening on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
