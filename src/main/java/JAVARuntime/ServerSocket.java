/*
 * Extends java.net.ServerSocket so the no-argument constructor and both bind overloads reject the
 * engine and OpenGL threads. Accepted connections come back wrapped in the runtime's Socket type.
 */
package JAVARuntime;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketAddress;

public class ServerSocket extends java.net.ServerSocket {

    public ServerSocket() throws IOException {
        super();

        // The thread check must follow super(), because a constructor's super call has to come
        // first.
        validateThread();
    }

    @Override
    public java.net.Socket accept() throws IOException {
        // Each accepted connection is wrapped in the runtime Socket, while the declared return
        // type stays java.net.Socket.
        return new Socket(super.accept());
    }

    @Override
    public void bind(SocketAddress address) throws IOException {
        // Checking before the super call means an engine-thread bind throws before any address is
        // bound.
        validateThread();
        super.bind(address);
    }

    public ServerSocket(int port) throws IOException {
        super(port);
    }

    @Override
    public void bind(SocketAddress address, int backlog) throws IOException {
        validateThread();
        super.bind(address, backlog);
    }

    public ServerSocket(int port, int backlog) throws IOException {
        super(port, backlog);
    }

    public ServerSocket(int port, int backlog, InetAddress bindAddress) throws IOException {
        super(port, backlog, bindAddress);
    }

    private static void validateThread() {
        // Throws an unchecked RuntimeException, so callers that handle only IOException still
        // receive it.
        if (Thread.isOpenglEngineThread() || Thread.isEngineThread()) {
            throw new RuntimeException("Cannot start sockets from engine thread, use AsyncTask");
        }
    }
}
