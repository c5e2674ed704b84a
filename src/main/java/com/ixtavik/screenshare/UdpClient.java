/*
 * Sends one UTF-8 text message to a UDP server and hands the reply, parsed as JSON with the
 * sender's IP added, to a callback. The socket is opened and the host resolved on the caller's
 * thread; a worker thread then does one send, one receive and closes the socket. Code 1 carries
 * the JSON result, code 5 an error string.
 */
package com.ixtavik.screenshare;

import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class UdpClient {
	private InetAddress serverAddress;

	public void sendUdpRequest(final String ip, final String message,
			final int port, final ExecCallback<Object> callback) {
		try {
			final DatagramSocket client = new DatagramSocket();
			// A receive that waits longer than 5000 ms throws SocketTimeoutException, reported
			// below as code 5.
			client.setSoTimeout(5 * 1000);
			serverAddress = InetAddress.getByName(ip);
			Thread thread = new Thread() {
				private byte[] data;

				@Override
				public void run() {
					try {
						data = message.getBytes("utf-8");
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					DatagramPacket sendPacket = new DatagramPacket(data,
							data.length, serverAddress, port);
					try {
						client.send(sendPacket);
						// A reply longer than 1024 bytes is cut to 1024, so the JSON parse may
						// then fail with code 5.
						byte[] receivedata = new byte[1024];
						DatagramPacket receivePacket = new DatagramPacket(
								receivedata, receivedata.length);
						client.receive(receivePacket);
						String result = new String(receivePacket.getData(),
								0, receivePacket.getLength(), "utf-8");
						EsnLogger.d(
								"",
								String.format(
										"sendpacket=%s, receivePacket address=%s, receivePacket address port=%s ,result=%s",
										sendPacket.getAddress(),
										receivePacket.getAddress(),
										receivePacket.getPort(), result));
						JSONObject remoteResult = new JSONObject(result);
						// Overwrites any "address" key the server sent with the reply's source IP.
						remoteResult.put("address", receivePacket.getAddress()
								.getHostAddress());
						callback.onResult(1, remoteResult);
					} catch (SocketTimeoutException e) {
						callback.onResult(5, "timeOutException" + e.toString());
						EsnLogger.e("", "SocketTimeoutException"
								+ e.toString());
						e.printStackTrace();
					} catch (Exception e) {
						callback.onResult(5, e.toString());
						EsnLogger.e("", "Exception" + e.toString());
						e.printStackTrace();
					} finally {
						// Runs after success or failure.
						client.close();
					}
				}
			};
			thread.start();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

	}
}
