/*
 * Runs Utility's HTTP helpers and VersionedProgram's update check against a small HTTP server on
 * the loopback address, started once for the whole class. The server answers the version file's
 * path with a serialized MEncStr and every other path with a two-line text, always with the same
 * Last-Modified header. Further tests bind an RMI object through bindToRegistry. The last test
 * runs UTC() in a child JVM whose hosts file names no time server.
 */
package briretec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import mlib.MEncStr;

import swing.VersionedProgram;

class NetTest {
    /**
     * Shared by every test: serve() sets both before any test runs, and stop() shuts the server
     * down after the last one.
     */
    static HttpServer Server;
    static String Base;
    /**
     * The time in milliseconds that getHttpResource must return for the Last-Modified header the
     * server sends.
     */
    static final long MODIFIED = 1700000000000L;

    @TempDir
    File iDir;

    /** A server on this machine serving a saved version and a text. */
    @BeforeAll
    static void serve() throws Exception {
        // The version object is serialized once and sent as the same bytes on every request.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(saved)) {
            out.writeObject(new MEncStr("2.0"));
        }
        // Port 0 lets the system choose a free port, which is read back when Base is built.
        Server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith(VersionedProgram.VERSIONFILE) ? saved.toByteArray()
                    : "  first line \nsecond\n".getBytes();
            exchange.getResponseHeaders().add("Last-Modified", "Tue, 14 Nov 2023 22:13:20 GMT");
            // The exact body length is sent, so the response has a fixed length rather than a
            // chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        Server.start();
        Base = "http://127.0.0.1:" + Server.getAddress().getPort() + "/";
    }

    @AfterAll
    static void stop() {
        Server.stop(0);
    }

    @Test
    void httpReadsAnObjectAResourceAndAText() throws Exception {
        // getHttpObject deserializes the body, and the MEncStr's toString gives back its text.
        assertEquals("2.0", Utility.getHttpObject(new URL(Base + VersionedProgram.VERSIONFILE).openConnection()).toString());
        File file = new File(iDir, "text.txt");
        // getHttpResource saves the body unchanged to the file and returns the Last-Modified time.
        Date modified = Utility.getHttpResource(new URL(Base + "text.txt").openConnection(), file);
        assertEquals(new Date(MODIFIED), modified);
        assertEquals("  first line \nsecond\n", Files.readString(file.toPath()));
        // getHttpTextResource trims each line and ends it with CRLF.
        assertEquals("first line\r\nsecond\r\n", Utility.getHttpTextResource(new URL(Base + "text.txt").openConnection()).toString());
    }

    @Test
    void versionCheckComparesWithTheServersVersion() throws Exception {
        VersionedProgram program = new VersionedProgram("Versioned");
        try {
            // The server holds 2.0, so an older local version sees an update and an equal one does
            // not.
            assertTrue(program.newVersionAvail(Base, "1.0"));
            assertFalse(program.newVersionAvail(Base, "2.0"));
        } finally {
            program.dispose();
        }
    }

    /** A remote object to bind. */
    public interface Echo extends Remote {
        String echo(String text) throws RemoteException;
    }

    @SuppressWarnings("serial")
    static class EchoServer extends UnicastRemoteObject implements Echo {
        EchoServer() throws RemoteException {
        }

        public String echo(String text) {
            return "echo " + text;
        }
    }

    @Test
    void bindStartsARegistryWhenNoneRuns() throws Exception {
        int port;
        // Opening and closing a socket on port 0 finds a port that is free for the registry.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String id = "//localhost:" + port + "/echo";
        EchoServer server = new EchoServer();
        // The first bind finds no registry on the port and returns true; the second returns false,
        // yet lookup still reaches the object.
        assertTrue(Utility.bindToRegistry(server, id, port));
        assertFalse(Utility.bindToRegistry(server, id, port));
        assertEquals("echo hi", ((Echo)Naming.lookup(id)).echo("hi"));
        // Passing true unexports the object even if calls are still in progress.
        UnicastRemoteObject.unexportObject(server, true);
    }

    /** Prints UTC()'s time zone and how far it is from the local clock. */
    public static void main(String[] args) {
        // Run as its own program, this prints the time zone ID and the gap from the local clock in
        // milliseconds, which the parent test reads.
        Calendar utc = Utility.UTC();
        System.out.print(utc.getTimeZone().getID() + " " + Math.abs(utc.getTimeInMillis() - System.currentTimeMillis()));
    }

    @Test
    void utcFallsBackToTheLocalClockWithoutATimeServer() throws Exception {
        File hosts = new File(iDir, "hosts"); // names no time server, so none is reached
        Files.writeString(hosts.toPath(), "127.0.0.1 localhost\n");
        // A child JVM on the same class path runs main, because jdk.net.hosts.file only takes
        // effect when set as the JVM starts.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"), NetTest.class.getName())
                .redirectErrorStream(true).start();
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String[] printed = new String(process.getInputStream().readAllBytes()).trim().split(" ");
        assertEquals("UTC", printed[0]);
        // Even with no time server, UTC() reports the UTC zone and stays within 5 seconds of the
        // local clock.
        assertTrue(Long.parseLong(printed[1]) < 5000);
    }
}
