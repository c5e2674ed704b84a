// Stand-in for the Linphone SIP SDK: a SIP address "Display <sip:user@domain:port>".
package org.linphone.core;

public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportUdp, LinphoneTransportTcp, LinphoneTransportTls
    }

    private String userName;
    private String domain;
    private int port;
    private String displayName;
    private TransportType transport = TransportType.LinphoneTransportUdp;

    public LinphoneAddress(String userName, String domain, String displayName) {
        this.userName = userName;
        this.domain = domain;
        this.displayName = displayName;
    }

    /** Parses "sip:user@domain[:port]", with an optional display name before "<...>". */
    static LinphoneAddress parse(String uri) throws LinphoneCoreException {
        String s = uri.trim();
        String display = null;
        int lt = s.indexOf('<');
        if (lt >= 0 && s.endsWith(">")) {
            display = s.substring(0, lt).trim().replace("\"", "");
            s = s.substring(lt + 1, s.length() - 1);
        }
        if (!s.startsWith("sip:") && !s.startsWith("sips:")) {
            throw new LinphoneCoreException("Cannot create address for " + uri);
        }
        s = s.substring(s.indexOf(':') + 1);
        int semi = s.indexOf(';');
        if (semi >= 0) {
            s = s.substring(0, semi);
        }
        int at = s.indexOf('@');
        String user = at >= 0 ? s.substring(0, at) : null;
        String hostPort = at >= 0 ? s.substring(at + 1) : s;
        if (hostPort.isEmpty()) {
            throw new LinphoneCoreException("Cannot create address for " + uri);
        }
        LinphoneAddress address = new LinphoneAddress(user, hostPort, display == null || display.isEmpty() ? null : display);
        int colon = hostPort.indexOf(':');
        if (colon >= 0) {
            address.domain = hostPort.substring(0, colon);
            try {
                address.port = Integer.parseInt(hostPort.substring(colon + 1));
            } catch (NumberFormatException e) {
                throw new LinphoneCoreException("Cannot create address for " + uri, e);
            }
        }
        return address;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public TransportType getTransport() {
        return transport;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        return "sip:" + (userName != null ? userName + "@" : "") + domain + (port > 0 ? ":" + port : "");
    }

    public String asString() {
        return displayName != null ? "\"" + displayName + "\" <" + asStringUriOnly() + ">" : asStringUriOnly();
    }

    @Override
    public String toString() {
        return asString();
    }
}
