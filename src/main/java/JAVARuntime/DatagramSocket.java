/*
 * Subclasses the standard datagram socket so that creating, connecting or binding one from the
 * OpenGL or engine thread fails with a RuntimeException. The check runs in the no-argument
 * constructor and in the overridden connect and bind methods, while the other constructors pass
 * straight to the base class.
 */
package JAVARuntime;

import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

public class DatagramSocket extends java.net.DatagramSocket{

    public DatagramSocket() throws SocketException {
        // super() must be the first statement, so the thread check only runs after the base socket
        // has been created.
        super();

        validateThread();
    }

    public DatagramSocket(final SocketAddress bindaddr) throws SocketException {
        super(bindaddr);
    }

    public DatagramSocket(final int port) throws SocketException {
        super(port);
    }

    public DatagramSocket(final int port, final InetAddress laddr) throws SocketException {
        super(port, laddr);
    }

    public DatagramSocket(final DatagramSocketImpl impl) {
        super(impl);
    }

    private static void validateThread(){
        if(Thread.isOpenglEngineThread() || Thread.isEngineThread()){
            throw new RuntimeException("Cannot start sockets from engine thread, use AsyncTask");
        }
    }

    @Override
    public void connect(final InetAddress address, final int port) {
        validateThread();
        super.connect(address, port);
    }

    @Override
    public void connect(final SocketAddress addr) throws SocketException {
        validateThread();
        super.connect(addr);
    }

    @Override
    public synchronized void bind(final SocketAddress addr) throws SocketException {
        validateThread();
        super.bind(addr);
    }
}
