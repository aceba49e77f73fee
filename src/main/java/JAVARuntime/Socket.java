/*
 * Presents an already-connected java.net.Socket as this package's Socket type. Stream access,
 * state queries, addresses, timeouts and shutdowns are forwarded to the wrapped socket. The
 * inherited base socket stays unconnected, so only the overridden methods reflect the real
 * connection.
 */
package JAVARuntime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * A connection accepted by this package's ServerSocket. Reads, writes and state go to the accepted
 * socket.
 */
public class Socket extends java.net.Socket {

    /**
     * The live connection; set once in the constructor and never replaced.
     */
    private final java.net.Socket accepted;

    /**
     * The implicit super() builds an unconnected base socket; accepted is not checked, so a null
     * makes every forwarding call throw NullPointerException.
     */
    public Socket(java.net.Socket accepted) {
        this.accepted = accepted;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return accepted.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return accepted.getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
        // Closes the real connection first, then the unused base socket; if the first close
        // throws, the second is skipped.
        accepted.close();
        super.close();
    }

    @Override
    public boolean isConnected() {
        return accepted.isConnected();
    }

    @Override
    public boolean isClosed() {
        return accepted.isClosed();
    }

    @Override
    public InetAddress getInetAddress() {
        return accepted.getInetAddress();
    }

    @Override
    public int getPort() {
        return accepted.getPort();
    }

    @Override
    public int getLocalPort() {
        return accepted.getLocalPort();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return accepted.getRemoteSocketAddress();
    }

    /**
     * The timeout governs blocking reads on the stream that getInputStream returns, since both act
     * on the same wrapped socket.
     */
    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        accepted.setSoTimeout(timeout);
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return accepted.getSoTimeout();
    }

    @Override
    public void shutdownInput() throws IOException {
        accepted.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        accepted.shutdownOutput();
    }
}
