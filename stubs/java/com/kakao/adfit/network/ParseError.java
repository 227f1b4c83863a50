// Stand-in for the Kakao AdFit SDK network layer (not served by any registry): Volley's parse error under AdFit's name.
package com.kakao.adfit.network;

public class ParseError extends com.android.volley.ParseError {

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
