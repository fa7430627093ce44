package app.core.exception;

/**
 * A request that did not get through (no connection, timeout, I/O error). HttpUtil throws it and
 * RequestManager reports it as failure -2.
 */
public class NetworkException extends Exception {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
