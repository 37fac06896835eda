/*
 * Wraps another SSLSocketFactory so that every socket it hands out has only TLSv1.2 enabled.
 * Creating sockets and reporting cipher suites are passed straight to the wrapped factory.
 */
package mn.slide.khaanbank.service;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * This is the only protocol left enabled. Adding a name here widens what every created socket
     * may negotiate.
     */
    private static final String[] tlsProtocols = {"TLSv1.2"};

    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Sockets that are not SSLSocket instances are returned untouched. setEnabledProtocols throws
     * an IllegalArgumentException if the platform does not support the protocol.
     */
    private Socket applyProtocols(Socket socket){
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsProtocols);
        }

        return socket;
    }
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return applyProtocols(delegate.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Layers TLS over an already connected socket. With autoClose true, closing the TLS socket
     * also closes the underlying one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return applyProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}
