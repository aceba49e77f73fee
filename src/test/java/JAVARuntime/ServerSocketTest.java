/*
 * Checks the ServerSocket wrapper: port 0 takes a free port, a byte the client wrote before accept
 * is read on the accepted socket, and closing that socket ends the client's stream.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;

import org.junit.Test;

public class ServerSocketTest {

    @Test
    public void acceptedConnectionReadsWhatTheClientSent() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
             java.net.Socket client = new java.net.Socket("localhost", server.getLocalPort())) {
            OutputStream out = client.getOutputStream();
            out.write(42);
            out.flush();
            // The client connected before this call, so accept returns that queued connection.
            java.net.Socket accepted = server.accept();
            assertEquals(42, accepted.getInputStream().read());
            assertEquals(client.getLocalPort(), accepted.getPort());
            accepted.close();
            assertEquals(-1, client.getInputStream().read());
        }
    }
}
