/*
 * Wraps the platform's default TLS socket factory and, on every SSL socket it creates, enables
 * only TLS 1.1 and 1.2, passing cipher suites through unchanged; createHttpStack uses it on older
 * platforms.
 */
package app.network.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PinnedSocketFactory extends SSLSocketFactory {

    public SSLSocketFactory delegate;

    public PinnedSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null managers and random source select the platform defaults, so trust comes from the
        // system store, not a bundled certificate.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    /**
     * Replaces the enabled protocol list, so for example TLS 1.0 and 1.3 are off even if
     * supported; non-SSL or null sockets pass through untouched.
     */
    public final Socket enableTls(Socket socket) {
        if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket ss = delegate.createSocket();
        ss = enableTls(ss);
        return ss;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        Socket ss = delegate.createSocket(socket, host, port, autoClose);
        ss = enableTls(ss);
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ss = delegate.createSocket(host, port);
        ss = enableTls(ss);
        return ss;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ss = delegate.createSocket(host, port, localHost, localPort);
        ss = enableTls(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ss = delegate.createSocket(host, port);
        ss = enableTls(ss);
        return ss;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ss = delegate.createSocket(address, port, localAddress, localPort);
        ss = enableTls(ss);
        return ss;
    }
}
