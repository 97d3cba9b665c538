/*
 * Builds every TLS socket from an SSLContext set up with just the given trust manager. Before a
 * socket is returned, TLS 1.1 and 1.2 are added to its enabled protocols when the socket supports
 * them but has them off. Each createSocket overload asks the inner factory for a socket and passes
 * the result through enable, while cipher-suite queries go straight through. Construction throws
 * IllegalStateException if the context cannot be made.
 */
package rx.lxy.base.net.http.retr.base;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS socket factory over the given trust manager that turns on TLS 1.1 and 1.2 where the
 * platform supports but does not enable them (older Android).
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    /**
     * These are appended after the socket's own enabled protocols, so the existing ones keep their
     * place at the front.
     */
    private static final List<String> WANTED = Arrays.asList("TLSv1.1", "TLSv1.2");
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null random source leave those choices to the platform
            // defaults.
            context.init(null, new TrustManager[]{trustManager}, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Enabled protocols are kept, and a wanted one is added only if it is missing and supported.
     * For example, enabled [TLSv1] with supported [TLSv1, TLSv1.1, TLSv1.2] becomes [TLSv1,
     * TLSv1.1, TLSv1.2]. Sockets that are not SSLSockets come back unchanged.
     */
    private Socket enable(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            for (String p : WANTED) {
                if (!protocols.contains(p) && Arrays.asList(ssl.getSupportedProtocols()).contains(p)) {
                    protocols.add(p);
                }
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enable(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(delegate.createSocket(address, port, localAddress, localPort));
    }
}
