/*
 * Local replacement for the app's servers (the hosts ServerUrlConfig names and the other outside
 * addresses), for tests and manual runs: point ServerUrlConfig's debug server host at
 * http://127.0.0.1:<port>. Plain Java on java.net.ServerSocket, no outside library.
 *
 * GET  <path>  answers with the file <data folder>/<path> (404 when there is none).
 * POST <path>  stores the request body as <data folder>/<path>, so a later GET returns it.
 * The query string is ignored for both; ".." path segments are refused. Nothing is canned: every
 * answer is a file a test or a person put in the data folder, or one an earlier POST stored.
 *
 * Usage: java localserver.LocalServer <port> <data folder>
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {
    private final File dataDir;
    private final ServerSocket serverSocket;
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private volatile boolean running;

    /** Binds 127.0.0.1:port (0 picks a free port, see getPort). */
    public LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        if (!this.dataDir.isDirectory() && !this.dataDir.mkdirs()) {
            throw new IOException("cannot create " + this.dataDir);
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** The base URL to give ServerUrlConfig.setDebugHost. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void start() {
        running = true;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        final Socket socket = serverSocket.accept();
                        workers.execute(new Runnable() {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        });
                    } catch (SocketException closed) {
                        return;
                    } catch (IOException e) {
                        if (running) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "LocalServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                respond(out, 400, "Bad Request", null, null);
                return;
            }
            String method = parts[0].toUpperCase(Locale.ROOT);
            long contentLength = -1;
            boolean chunked = false;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String name = header.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = header.substring(colon + 1).trim();
                if (name.equals("content-length")) {
                    contentLength = Long.parseLong(value);
                } else if (name.equals("transfer-encoding") && value.toLowerCase(Locale.ROOT).contains("chunked")) {
                    chunked = true;
                }
            }
            File target = resolve(parts[1]);
            if (target == null) {
                respond(out, 403, "Forbidden", null, null);
                return;
            }
            if (method.equals("GET") || method.equals("HEAD")) {
                if (!target.isFile()) {
                    respond(out, 404, "Not Found", null, null);
                    return;
                }
                byte[] body = Files.readAllBytes(target.toPath());
                respond(out, 200, "OK", contentType(target), method.equals("HEAD") ? null : body, body.length);
            } else if (method.equals("POST") || method.equals("PUT")) {
                byte[] body = chunked ? readChunked(in) : readFixed(in, contentLength < 0 ? 0 : contentLength);
                if (target.isDirectory()) {
                    respond(out, 409, "Conflict", null, null);
                    return;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    respond(out, 500, "Internal Server Error", null, null);
                    return;
                }
                OutputStream file = new FileOutputStream(target);
                try {
                    file.write(body);
                } finally {
                    file.close();
                }
                respond(out, 200, "OK", null, null);
            } else {
                respond(out, 405, "Method Not Allowed", null, null);
            }
        } catch (IOException | RuntimeException e) {
            if (running) {
                e.printStackTrace();
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The file for a request target, or null when it would leave the data folder. */
    private File resolve(String requestTarget) throws IOException {
        String path = requestTarget;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0) {
            path = path.substring(0, fragment);
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            int slash = path.indexOf('/', path.indexOf("//") + 2);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        for (String segment : path.split("/")) {
            if (segment.equals("..")) {
                return null;
            }
        }
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getPath())) {
            return null;
        }
        return file;
    }

    private static String contentType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        String guessed = URLConnection.guessContentTypeFromName(name);
        return guessed != null ? guessed : "application/octet-stream";
    }

    private static void respond(OutputStream out, int code, String reason, String type, byte[] body) throws IOException {
        respond(out, code, reason, type, body, body == null ? 0 : body.length);
    }

    private static void respond(OutputStream out, int code, String reason, String type, byte[] body, long length)
            throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n");
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        head.append("Content-Length: ").append(length).append("\r\n");
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFixed(InputStream in, long length) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
            if (read == -1) {
                break;
            }
            body.write(buffer, 0, read);
            remaining -= read;
        }
        return body.toByteArray();
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                break;
            }
            int semicolon = sizeLine.indexOf(';');
            String hex = (semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim();
            if (hex.isEmpty()) {
                continue;
            }
            int size = Integer.parseInt(hex, 16);
            if (size == 0) {
                String trailer;
                while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                    // trailers are ignored
                }
                break;
            }
            body.write(readFixed(in, size));
            readLine(in); // CRLF after the chunk
        }
        return body.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: LocalServer <port> <data folder>");
            System.exit(2);
        }
        LocalServer server = new LocalServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("LocalServer on " + server.getBaseUrl() + " serving " + server.dataDir);
        Thread.currentThread().join();
    }
}
