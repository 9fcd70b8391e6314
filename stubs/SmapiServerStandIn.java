/*
 * Stand-in for the z/VM SMAPI server, which cannot run here. It answers the five requests of
 * Gsv_SmapiConfigQueryRequest (Check_Authentication, Query_API_Functional_Level, gsv_usr, gsv_sys,
 * gsv_net) from a system file that describes one z/VM system, one request a connection, until it
 * is stopped.
 *
 * Start: java -cp target/classes SmapiServerStandIn <address> <port> <system file>
 *
 * The system file is a properties file: user, password (a request with another user or password
 * gets return code 8), apiLevel (sent as the reason code of Query_API_Functional_Level), guests
 * (comma-separated user ids), sys (the gsv_sys record) and net (host,domain,address).
 */

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

public class SmapiServerStandIn {
	static final int RC_NOT_AUTHORIZED = 8;
	static final int RC_UNKNOWN_FUNCTION = 4;

	public static void main(String[] args) throws IOException {
		Properties system = new Properties();
		try (FileReader reader = new FileReader(args[2])) {
			system.load(reader);
		}
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getByName(args[0]))) {
			System.out.println("SMAPI stand-in listening on " + args[0] + ":" + args[1]);
			while (true) {
				try (Socket sock = server.accept()) {
					answer(sock, system);
				} catch (IOException e) {
					System.out.println("Request failed: " + e.getMessage());
				}
			}
		}
	}

	static void answer(Socket sock, Properties system) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
		byte[] request = new byte[in.readInt()];
		in.readFully(request);
		DataInputStream fields = new DataInputStream(new ByteArrayInputStream(request));
		String function = readField(fields);
		String user = readField(fields);
		String password = readField(fields);

		int returnCode = 0;
		int reasonCode = 0;
		String data = "";
		if (!user.equals(system.getProperty("user")) || !password.equals(system.getProperty("password"))) {
			returnCode = RC_NOT_AUTHORIZED;
		} else if (function.equals("Query_API_Functional_Level")) {
			reasonCode = Integer.parseInt(system.getProperty("apiLevel"));
		} else if (function.equals("gsv_usr")) {
			StringBuilder guests = new StringBuilder();
			for (String guest : system.getProperty("guests").split(",")) {
				guests.append(guests.length() == 0 ? "" : ",").append(String.format("%-8s", guest.trim()));
			}
			data = guests.toString();
		} else if (function.equals("gsv_sys")) {
			data = system.getProperty("sys");
		} else if (function.equals("gsv_net")) {
			data = system.getProperty("net");
		} else if (!function.equals("Check_Authentication")) {
			returnCode = RC_UNKNOWN_FUNCTION;
		}

		byte[] output = data.getBytes();
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
		out.writeInt(16 + output.length);	// bytes that follow
		out.writeInt(12 + output.length);	// output length
		out.writeInt(output.length);		// output buffer length
		out.writeInt(returnCode);
		out.writeInt(reasonCode);
		out.write(output);
		out.flush();
	}

	static String readField(DataInputStream fields) throws IOException {
		byte[] field = new byte[fields.readInt()];
		fields.readFully(field);
		return new String(field);
	}
}
