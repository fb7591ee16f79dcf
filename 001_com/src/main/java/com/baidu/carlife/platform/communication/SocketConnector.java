package com.baidu.carlife.platform.communication;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.text.TextUtils;

import com.baidu.carlife.platform.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketConnector {
	/**
	 * Stays null if the constructor fails, and is reset by release so that the next getInstance
	 * builds a fresh connector.
	 */
	private static SocketConnector instance = null;
	private static String TAG = "SocketConnector";

	private ConnectWorker connectWorker;

	private String appName;
	/**
	 * Holds connections that finished the handshake and have not been taken yet; it is written by
	 * HandshakeThread and read by callers, so all access goes through clientsLock.
	 */
	private HashMap<String, Connection> clients = new HashMap<String, Connection>();
	private Object clientsLock = new Object();
	private HandshakeThread handshakeThread;
	private ConnectListener listener;

	/**
	 * Both threads start here; HandshakeThread blocks on connectWorker's ready queue until a
	 * socket arrives.
	 */
	private SocketConnector() throws java.io.IOException {
		connectWorker = new ConnectWorker();
		connectWorker.start();

		handshakeThread = new HandshakeThread();
		handshakeThread.start();
	}

	/**
	 * Returns null when the constructor throws IOException.
	 */
	public static SocketConnector getInstance() {
		if (instance == null) {
			try {
				SdkLog.debug(TAG, "SocketConnector getInstance");
				instance = new SocketConnector();
			} catch (IOException e) {
				SdkLog.error(TAG, e);
			}
		}
		return instance;
	}

	public void setAppName(String name) {
		appName = name;
	}

	public void setListener(ConnectListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing after release, because connectWorker is then null.
	 */
	public void connectServer(String name) {
		if (connectWorker != null) {
			connectWorker.enqueue(name);
		}
	}

	/**
	 * Stopping the worker first means no new sockets reach the handshake thread; the instance
	 * reference is cleared last.
	 */
	public void release() {
		if (connectWorker != null) {
			connectWorker.shutdown();
			connectWorker = null;
		}
		if (handshakeThread != null) {
			handshakeThread.shutdown();
			handshakeThread = null;
		}
		synchronized (clientsLock) {
			clients.clear();
		}
		instance = null;
	}

	/**
	 * Returns false for a name that is already present and keeps the earlier connection, so the
	 * caller closes the new one.
	 */
	private boolean addClient(String name, Connection client) {
		boolean ret = false;
		synchronized (clientsLock) {
			if (!clients.containsKey(name)) {
				clients.put(name, client);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * @param clientName
	 *            socket name;
	 * @return the connection; null if the client name is unknown or the
	 *         connection was already taken
	 */
	public Connection takeClient(String clientName) {
		// Get and remove run under one lock, so each connection is handed out at most once.
		synchronized (clientsLock) {
			Connection client = clients.get(clientName);
			SdkLog.debug("ThirdMusic", "takeClient clientName:" + clientName
					+ " get:" + client);
			clients.remove(clientName);
			return client;
		}
	}

	public interface ConnectListener {
		/**
		 * will be called when a connection established, receive the tag name
		 * 
		 * @param tag
		 */
		public void onConnected(String tag);
	}

	/**
	 * Each constructor sets exactly one of socket and localSocket; the handshake checks which one
	 * is non-null.
	 */
	public static class NamedSocket {
		/***
		 * 
		 * for linux like os connect with localSocket for java like os connect
		 * with socket
		 */
		String name;
		Socket socket;
		LocalSocket localSocket;

		public NamedSocket(String name, Socket socket) {
			this.name = name;
			this.socket = socket;
		}

		public NamedSocket(String name, LocalSocket socket) {
			this.name = name;
			this.localSocket = socket;
		}

		@Override
		public String toString() {
			return "name:" + name + " socket " + socket + " localSocket: "
					+ localSocket;
		}
	}

	/**
	 * Reads the packages CarLife sends; an object of any other class is refused before it is made.
	 */
	private static class PackageInputStream extends ObjectInputStream {
		PackageInputStream(InputStream in) throws IOException {
			super(in);
		}

		@Override
		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			// The check is an exact name match, so any other class, including a subclass, is
			// rejected. InvalidClassException is an IOException, so the handshake treats it as a
			// failed connection.
			if (!CLPackage.class.getName().equals(desc.getName())) {
				throw new InvalidClassException(desc.getName(), "not a CarLife package");
			}
			return super.resolveClass(desc);
		}
	}

	/**
	 * Acts as a producer: it reads names from pendingNames and puts connected sockets on
	 * readySockets, retrying names that fail to connect.
	 */
	private class ConnectWorker extends Thread {
		private boolean stopped = false;
		/**
		 * Unbounded, so enqueue's put does not block.
		 */
		private LinkedBlockingQueue<String> pendingNames = new LinkedBlockingQueue<String>();
		private LinkedBlockingQueue<NamedSocket> readySockets = new LinkedBlockingQueue<NamedSocket>();

		public void enqueue(String name) {
			try {
				SdkLog.debug("ThirdMusic", "connectServer .put:" + name);
				pendingNames.put(name);
			} catch (InterruptedException e) {
				SdkLog.warn(TAG, e);
			}
		}

		public NamedSocket takeSocket() throws InterruptedException {
			return readySockets.take();
		}

		/**
		 * The interrupt wakes a blocked take so that the loop can observe stopped.
		 */
		public void shutdown() {
			stopped = true;
			this.interrupt();
		}

		@Override
		public void run() {
			while (!stopped && !isInterrupted()) {
				String connect = null;
				try {
					connect = pendingNames.take();
					SdkLog.debug("ThirdMusic", "get mConnect.size(): "
							+ pendingNames.size() + " " + connect);
				} catch (InterruptedException e) {
					SdkLog.warn(TAG, e);
					if (stopped)
						break;
				}
				// "port<number>" entries connect over TCP to localhost, others over a local socket
				if (connect.startsWith("port")){
					String tmpPort = connect.substring(4);
					int port = 0;
					if (!TextUtils.isEmpty(tmpPort)) {
						try {
							port = Integer.valueOf(tmpPort);
							SdkLog.debug("ThirdMusic",
									"new socket:" + port);
							Socket socket = new Socket("127.0.0.1",port);
							if (socket != null) {
								try {
									readySockets.put(new NamedSocket(connect,
											socket));
									SdkLog.debug("ThirdMusic",
											"connect success mConnect.size(): "
													+ pendingNames.size());
								} catch (InterruptedException e) {
									SdkLog.warn(TAG, e);
								}
							}
						} catch (Exception ex) {
							// Any failure, such as a refused connection or a non-numeric port that
							// makes Integer.valueOf throw, puts the name back at the tail for
							// another attempt.
							try {
								pendingNames.put(connect);
							} catch (InterruptedException e) {
								SdkLog.warn(TAG, ex);
							}
						}
					}
					continue;
				}

				// The name is used as a LocalSocketAddress in Android's default abstract
				// namespace.
				LocalSocket socket = new LocalSocket();
				try {
					SdkLog.debug("ThirdMusic", "ConnectThread  Socket connect begin" + connect);
					socket.connect(new LocalSocketAddress(connect));
					if (socket != null) {
						try {
							readySockets.put(new NamedSocket(connect, socket));
							SdkLog.debug("ThirdMusic",
									"connect success mConnect.size(): "
											+ pendingNames.size());
						} catch (InterruptedException e) {
							SdkLog.debug("ThirdMusic", e.getMessage());
						}
					}
				} catch (IOException e) {
					// A failed local socket is closed before its name is queued again, so each
					// retry opens a new socket.
					SdkLog.debug("ThirdMusic", e.getMessage());
					try {
						socket.close();
					} catch (IOException ce) {
						SdkLog.warn(TAG, ce);
					}
					try {
						pendingNames.put(connect);
					} catch (InterruptedException ie) {
						SdkLog.warn(TAG, e);
					}
				}
			}
		}
	}

	/**
	 * Consumer of ConnectWorker's ready sockets; it runs the handshake one socket at a time.
	 */
	private class HandshakeThread extends Thread {
		private boolean stopped = false;

		private CLPackage createHelloPackage() throws IllegalArgumentException {
			CLPackage ret = new CLPackage();
			String data = "Hi,Carlife";
			ret.setData(data);
			return ret;
		}

		/**
		 * Returns a package carrying appName only if the server's answer equals the socket name,
		 * for example answer "port8080" on socket "port8080"; otherwise it returns null, which
		 * fails the handshake.
		 */
		private CLPackage buildReply(CLPackage pkg, String socketName)
				throws IllegalArgumentException {
			CLPackage ret = null;

			SdkLog.debug("ThirdMusic", "getSecondPackage serverName: "+socketName+" clp:"+pkg.getDataInString()+" mAppName:"+appName);
			if (pkg != null && socketName != null
					&& socketName.equals(pkg.getDataInString())) {
				ret = new CLPackage();
				ret.setData(appName);
			}
			return ret;
		}

		public void shutdown() {
			stopped = true;
			this.interrupt();
		}

		@Override
		public void run() {
			// The loop ends only when takeSocket throws, for example when shutdown interrupts a
			// blocked take.
			while (true) {
				NamedSocket takeOneSocket = null;
				try {
					takeOneSocket = connectWorker.takeSocket();
					SdkLog.debug("ThirdMusic", "takeOneSocket:" + takeOneSocket);
				} catch (Exception e) {
					break;
				}
				boolean success = false;
				ObjectOutputStream out = null;
				ObjectInputStream in = null;
				try {
					if (takeOneSocket.socket != null) {
						out = new ObjectOutputStream(
								takeOneSocket.socket.getOutputStream());
						in = new PackageInputStream(
								takeOneSocket.socket.getInputStream());
					} else if (takeOneSocket.localSocket != null) {
						out = new ObjectOutputStream(
								takeOneSocket.localSocket.getOutputStream());
						in = new PackageInputStream(
								takeOneSocket.localSocket.getInputStream());
					}
					SdkLog.debug("ThirdMusic","takeOneSocket creat in out success ");

					CLPackage clp = createHelloPackage();
					SdkLog.debug("ThirdMusic","takeOneSocket write first: "+clp.getDataInString());
					// The handshake order is fixed: the hello goes out first, then the server's
					// answer is read, then the appName reply is written.
					out.writeObject(clp);
					// The cast holds because PackageInputStream accepts only CLPackage.
					clp = buildReply((CLPackage) in.readObject(),
							takeOneSocket.name);
					if (clp == null) {
						throw new IllegalArgumentException("illegal server");
					}
					out.writeObject(clp);
					SdkLog.debug("ThirdMusic","takeOneSocket write second: "+clp.getDataInString());

					Connection socketClient = new Connection(takeOneSocket, in,
							out);
					// A duplicate name counts as a failure, so this socket is closed below and the
					// stored connection remains.
					if (!addClient(takeOneSocket.name, socketClient)) {
						throw new IllegalArgumentException("illegal server");
					} else {
						success = true;
						SdkLog.debug("ThirdMusic", "takeOneSocket onConnected success");
						// The listener runs on this handshake thread, so a slow callback delays
						// the next handshake.
						if (listener != null) {
							listener.onConnected(takeOneSocket.name);
						}
					}
				} catch (IOException e) {
					SdkLog.warn(TAG, e);
				} catch (ClassNotFoundException e) {
					SdkLog.warn(TAG, e);
				} catch (IllegalArgumentException e) {
					SdkLog.warn(TAG, e);
				}

				// On any failed step, the streams and the socket are closed; a successful
				// connection stays open for takeClient.
				if (!success) {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							SdkLog.warn(TAG, e);
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							SdkLog.warn(TAG, e);
						}
					}
					try {
						if (takeOneSocket.socket != null)
							takeOneSocket.socket.close();
						if (takeOneSocket.localSocket != null)
							takeOneSocket.localSocket.close();
					} catch (IOException e) {
						SdkLog.warn(TAG, e);
					}
				}
			}
		}
	}
}
