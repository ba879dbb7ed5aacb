/*
 * Stand-in for the autobahn WebSocket client's WebSocketHandler (de.tavendo.autobahn), not
 * autobahn: receives a connection's events on the main thread; override the ones wanted.
 */
package de.tavendo.autobahn;

public class WebSocketHandler {

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}
