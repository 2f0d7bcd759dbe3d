package com.evrovel.sdk;

public class NError {
    public final int _code;
    public final String _message;

    public NError(Code code, String message) {
        // Only the number is kept, e.g. NotLoaded is stored as 4.
        _code = code._code;
        _message = message;
    }

    public enum Code {
        NoFill(1),
        Network(2),
        Server(3),
        NotLoaded(4),
        Timeout(5),
        InvalidBid(6);

        public final int _code;

        Code(int code) {
            _code = code;
        }
    }
}
