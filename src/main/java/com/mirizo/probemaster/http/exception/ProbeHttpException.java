/*
 * Maps any throwable from the HTTP layer onto one exception type that carries a numeric category
 * code, a display message and a status. fromThrowable tests the throwable against a fixed chain of
 * types and takes the code and message of the first match. The two constructors differ in whether
 * a cause is kept and a real status is set.
 */
package com.mirizo.probemaster.http.exception;

import com.google.gson.JsonParseException;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import parser.DataParseException;

public class ProbeHttpException extends Exception {
    /**
     * Category chosen by fromThrowable, for example 1001 for socket-timeout, connect,
     * connect-timeout and unknown-host failures, or 1000 when nothing matches.
     */
    public final int code;

    /**
     * Stays -1 when built from a throwable; only the three-argument constructor sets a real value.
     */
    public int status;

    public String message;

    /**
     * The throwable must not be null, because its message is read here.
     */
    public ProbeHttpException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        message = throwable.getMessage();
        status = -1;
    }

    /**
     * Keeps no cause and passes no message to Exception, so callers read the public message field
     * rather than getMessage.
     */
    public ProbeHttpException(int code, String message,int status) {
        this.code = code;
        this.message = message;
        this.status = status;
    }

    /**
     * 转换异常
     * @param e Throwable
     * @return ProbeHttpException
     */
    public static ProbeHttpException fromThrowable(Throwable e) {
        ProbeHttpException ex;
        // Branches are tested in order and the first match wins; a throwable that fits none gets
        // code 1000 and "unknown".
        if (e instanceof SocketTimeoutException) {
            ex = new ProbeHttpException(e, 1001);
            ex.message = "socket timeout";
        } else if (e instanceof ConnectException) {
            ex = new ProbeHttpException(e, 1001);
            ex.message = "connect exception";
        }else if (e instanceof ConnectTimeoutException) {
            ex = new ProbeHttpException(e, 1001);
            ex.message = "connect time exception";
        } else if (e instanceof UnknownHostException) {
            ex = new ProbeHttpException(e, 1001);
            ex.message = "waiting for usable network";
        } else if (e instanceof NullPointerException) {
            ex = new ProbeHttpException(e, 1002);
            ex.message = "null pointer exception";
        }else if (e instanceof SSLHandshakeException) {
            ex = new ProbeHttpException(e, 1003);
            ex.message = "certificate verification exception";
        }else if(e instanceof  ClassCastException){
            ex = new ProbeHttpException(e, 1004);
            ex.message = "type exception";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof DataParseException
                || e instanceof NotSerializableException
                || e instanceof ParseException) {
            ex = new ProbeHttpException(e, 1005);
            ex.message = "parsing failed";
        } else if (e instanceof IllegalStateException) {
            // Keeps the throwable's own text instead of a fixed label.
            ex = new ProbeHttpException(e, 1006);
            ex.message = e.getMessage();
        } else {
            ex = new ProbeHttpException(e, 1000);
            ex.message = "unknown";
        }
        return ex;
    }
}
