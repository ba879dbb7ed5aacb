/*
 * Stand-in for the autobahn WebSocket client's WebSocketConnection (de.tavendo.autobahn), not
 * autobahn: hands the work on to Java-WebSocket (org.java_websocket). connect opens the socket in
 * the background; onOpen, onTextMessage, onBinaryMessage and onClose reach the handler on the main
 * thread (a Handler on the main Looper). sendTextMessage sends while the socket is open,
 * disconnect closes it.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * Each onClose gets the close code that Java-WebSocket reports, unlike autobahn, whose handler
 * gets its own small codes such as CLOSE_NORMAL and CLOSE_CONNECTION_LOST. When the close has no
 * reason, the message of the last error is passed instead. While the socket is not open,
 * sendTextMessage drops its payload without any error.
 */
public class WebSocketConnection {

    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Client client;

    public synchronized void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
        if (client != null && !client.isClosed()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(wsUri);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid WebSocket URI " + wsUri, e);
        }
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            throw new WebSocketException("unsupported scheme for WebSocket URI " + wsUri);
        }
        client = new Client(uri, handler);
        client.connect();
    }

    public synchronized boolean isConnected() {
        return client != null && client.isOpen();
    }

    public synchronized void sendTextMessage(String payload) {
        if (client != null && client.isOpen()) {
            client.send(payload);
        }
    }

    public synchronized void disconnect() {
        if (client != null) {
            client.close();
        }
    }

    private class Client extends WebSocketClient {
        private final WebSocketHandler handler;
        private volatile String lastError;

        Client(URI uri, WebSocketHandler handler) {
            super(uri, new Draft_6455(), null, CONNECT_TIMEOUT_MILLIS);
            this.handler = handler;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onOpen();
                }
            });
        }

        @Override
        public void onMessage(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onTextMessage(message);
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] payload = new byte[bytes.remaining()];
            bytes.get(payload);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onBinaryMessage(payload);
                }
            });
        }

        @Override
        public void onClose(final int code, String reason, boolean remote) {
            final String why = (reason == null || reason.length() == 0) && lastError != null ? lastError : reason;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onClose(code, why);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            // Java-WebSocket closes the connection after an error; the close reports it
            lastError = String.valueOf(ex.getMessage());
        }
    }
}
