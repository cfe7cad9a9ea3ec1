package me.selsarel.landsdiscordbot.neovisionaries.ws.client;

import java.util.List;
import java.util.Map;

/**
 * Listener to get notified when various events occur on a {@link WebSocket}.
 */
public interface WebSocketListener
{
    /**
     * Called when the state of the WebSocket has been changed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param newState
     *         A new state of the WebSocket.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onStateChanged(WebSocket websocket, WebSocketState newState)
            throws Exception;


    /**
     * Called after the opening handshake from the client to the server succeeded.
     *
     * @param websocket
     *         The WebSocket to which this listener is added.
     *
     * @param headers
     *         HTTP headers of the response from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onConnected(WebSocket websocket,
                     Map<String, List<String>> headers)
            throws Exception;


    /**
     * Called when the opening handshake from the client to the server failed.
     *
     * @param websocket
     *         The {@link WebSocket} instance.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onConnectError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * Called when the WebSocket connection has been closed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param serverCloseFrame
     *         A WebSocket close frame that the server sent to this application.
     *
     * @param clientCloseFrame
     *         A WebSocket close frame that this application sent to the server.
     *
     * @param closedByServer
     *         {@code true} if the connection was closed by the server.
     *         {@code false} if the connection was closed by this application.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onDisconnected(WebSocket websocket,
                        WebSocketFrame serverCloseFrame,
                        WebSocketFrame clientCloseFrame,
                        boolean closedByServer)
            throws Exception;


    /**
     * Called when a frame is received from the server. This method is called
     * for all types of frames. If you want to handle only a particular type of
     * frame, override one of the other on<i>Xxx</i>Frame methods.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A frame received from the server. The type of the frame is
     *         any of the following: {@link WebSocketOpcode#CONTINUATION
     *         CONTINUATION}, {@link WebSocketOpcode#TEXT TEXT}, {@link
     *         WebSocketOpcode#BINARY BINARY}, {@link WebSocketOpcode#CLOSE
     *         CLOSE}, {@link WebSocketOpcode#PING PING}, or {@link
     *         WebSocketOpcode#PONG PONG}.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a continuation frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A continuation frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onContinuationFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a text frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A text frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onTextFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a binary frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A binary frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onBinaryFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a close frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A close frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onCloseFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a ping frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A ping frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onPingFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a pong frame is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A pong frame received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onPongFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a text message is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param text
     *         A text message received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onTextMessage(WebSocket websocket, String text)
            throws Exception;


    /**
     * Called when a text message is received from the server, given as
     * raw bytes.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param binary
     *         A byte array of a text message. A text message
     *         <em>must</em> be encoded in UTF-8.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onTextMessage(WebSocket websocket, byte[] binary)
            throws Exception;


    /**
     * Called when a binary message is received from the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param binary
     *         A binary message received from the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onBinaryMessage(WebSocket websocket, byte[] binary)
            throws Exception;


    /**
     * Called just before a frame is sent to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A frame going to be sent to the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onSendingFrame(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called after a frame has been sent to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A frame which has been sent to the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onFrameSent(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a frame could not be sent to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param frame
     *         A frame which was going to be sent to the server.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onFrameUnsent(WebSocket websocket, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when a thread is created.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         A thread type.
     *
     * @param thread
     *         A thread which was created.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     *
     * @see ThreadType
     */
    void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread)
            throws Exception;


    /**
     * Called when a thread started running.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         A thread type.
     *
     * @param thread
     *         A thread which started to run.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread)
            throws Exception;


    /**
     * Called when a thread is about to stop.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param threadType
     *         A thread type.
     *
     * @param thread
     *         A thread which is going to stop.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread)
            throws Exception;


    /**
     * Called when an error occurred.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * Called when an error occurred while a frame was being processed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @param frame
     *         A frame on which an error occurred.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when an error occurred while WebSocket frames (probably fragmented)
     * were being processed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @param frames
     *         WebSocket frames on which an error occurred.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames)
            throws Exception;


    /**
     * Called when an error occurred while a compressed binary message
     * was being decompressed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @param compressed
     *         A binary message which was compressed.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed)
            throws Exception;


    /**
     * Called when an error occurred while a text message was being processed.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @param compressed
     *         The data of the text message.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] compressed)
            throws Exception;


    /**
     * Called when an error occurred while WebSocket frames were being sent
     * to the server.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @param frame
     *         A frame on which an error occurred.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame)
            throws Exception;


    /**
     * Called when an unexpected error occurred.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception given to the listener.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onUnexpectedError(WebSocket websocket, WebSocketException cause)
            throws Exception;


    /**
     * Called when an uncaught exception was thrown by a WebSocket listener method.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param cause
     *         An exception thrown by a WebSocket listener method.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void handleCallbackError(WebSocket websocket, Throwable cause)
            throws Exception;


    /**
     * Called when the opening handshake to the server was just about to be sent.
     *
     * @param websocket
     *         The WebSocket.
     *
     * @param requestLine
     *         Request line.
     *
     * @param headers
     *         Request headers.
     *
     * @throws Exception
     *         If any error occurs in the implementation.
     */
    void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers)
            throws Exception;
}
