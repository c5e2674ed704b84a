// Stand-in for the JUMP client library (org.jump, not served by any registry): own code written from the
// callers in com.galnovex.sns.im, speaking the packets of com.galnovex.uap.sns.protocol over a plain TCP socket.
package org.jump.tcp;

import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.auth.AuthPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.presence.PresencePacket;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketDecoder;
import com.galnovex.uap.sns.protocol.parser.DefaultPacketEncoder;
import com.galnovex.uap.sns.protocol.parser.BytesUtil;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import org.jump.ConnectionConfiguration;
import org.jump.ConnectionListener;
import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.proxy.ProxyInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * A JUMP connection over TCP: each packet is the 13-byte header and its body, as
 * {@link DefaultPacketEncoder} writes and {@link DefaultPacketDecoder} reads them. A reader thread
 * dispatches incoming packets. Login sends an {@link AuthPacket} (user jid, access token,
 * resource) and waits for the server's AuthPacket with the bound jid, or an {@link ErrorPacket}.
 * An error packet without id is the server closing the session (409 conflict, 4010 kicked out,
 * 4011 password changed). After a disconnect, connect and login may be called again (reconnect).
 */
public class JUMPTCPConnection extends JUMPConnection {

    private final DefaultPacketEncoder encoder = new DefaultPacketEncoder();
    private final DefaultPacketDecoder decoder = new DefaultPacketDecoder();
    private final Object writeLock = new Object();

    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean authenticated;
    private volatile String user;
    private volatile boolean wasAuthenticated;

    public JUMPTCPConnection(ConnectionConfiguration config) {
        super(config);
    }

    @Override
    public synchronized void connect() throws JUMPException {
        if (isConnected()) {
            return;
        }
        try {
            Socket s;
            if (config.getProxyInfo() != null && config.getProxyInfo().getProxyType() == ProxyInfo.ProxyType.SSL) {
                s = SSLSocketFactory.getDefault().createSocket();
            } else {
                s = new Socket();
            }
            s.connect(new InetSocketAddress(config.getHost(), config.getPort()), config.getConnectTimeout());
            s.setTcpNoDelay(true);
            socket = s;
            out = s.getOutputStream();
        } catch (IOException e) {
            throw new JUMPException(e);
        }
        final Socket current = socket;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(current);
            }
        }, "jump-reader");
        reader.setDaemon(true);
        reader.start();
        for (ConnectionListener l : connectionListeners) {
            l.connected(this);
        }
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[Header.LENGTH];
            while (true) {
                in.readFully(header);
                byte[] body = new byte[BytesUtil.readInt(header, 9)];
                in.readFully(body);
                JumpPacket packet = decoder.decode(header, body);
                if (packet == null) {
                    continue;
                }
                if (packet instanceof ErrorPacket && packet.getId() == null) {
                    ErrorPacket error = (ErrorPacket) packet;
                    closeOnError(s, new JUMPException(error.getText(), error.getCode()));
                    return;
                }
                processIncoming(packet);
            }
        } catch (IOException e) {
            closeOnError(s, e);
        } catch (RuntimeException e) {
            System.err.println("[jump] bad packet from server: " + e);
            closeOnError(s, e);
        }
    }

    private void closeOnError(Socket s, Exception e) {
        synchronized (this) {
            if (socket != s) {
                return; // closed by disconnect, or a newer socket
            }
            shutdown();
        }
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosedOnError(e);
        }
    }

    private void shutdown() {
        Socket s = socket;
        socket = null;
        out = null;
        authenticated = false;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            if (socket == null) {
                return;
            }
            shutdown();
        }
        for (ConnectionListener l : connectionListeners) {
            l.connectionClosed();
        }
    }

    @Override
    public void login(String jid, String token, String resource) throws JUMPException {
        authenticate(new AuthPacket(jid, token, resource));
    }

    @Override
    public void loginAnonymously() throws JUMPException {
        authenticate(new AuthPacket(null, null, "ANONYMOUS"));
    }

    private void authenticate(AuthPacket auth) throws JUMPException {
        if (authenticated) {
            throw new JUMPException.AlreadyLoggedInException();
        }
        auth.setId(IDMaker.makeId()); // AuthPacket is not a BasicJumpPacket: it has no id of its own
        AuthPacket result;
        try {
            result = createPacketCollectorAndSend(auth).nextResultOrThrow();
        } catch (JUMPException.JUMPErrorException e) {
            throw new JUMPException("authentication error " + e.getMessage(), e.getCode());
        }
        user = result.getJid();
        authenticated = true;
        if (config.isSendPresence()) {
            sendPacket(new PresencePacket(PresencePacket.Type.available));
        }
        for (ConnectionListener l : connectionListeners) {
            l.authenticated(this);
        }
        if (wasAuthenticated) {
            for (ConnectionListener l : connectionListeners) {
                l.reconnectionSuccessful();
            }
        }
        wasAuthenticated = true;
    }

    @Override
    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated && isConnected();
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
        OutputStream o = out;
        if (o == null) {
            throw new JUMPException.NotConnectedException();
        }
        byte[] data = encoder.encode(packet);
        try {
            synchronized (writeLock) {
                o.write(data);
                o.flush();
            }
        } catch (IOException e) {
            throw new JUMPException.NotConnectedException();
        }
    }
}
