package app.core.exception;

/**
 * A response that could not be read into the expected objects (malformed JSON, missing fields).
 * Every parse(JSONObject) of a callback or result class declares it; RequestManager reports it as
 * failure -3.
 */
public class ParseException2 extends Exception {

    public ParseException2(Throwable cause) {
        super(cause);
    }
}
