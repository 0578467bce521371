// Stand-in for the live signalling SDK (not the real SDK): the requests sent with
// com.ycsignal.outlet.IProtoMgr.sendRequest(byte[]). Layout, little-endian: int uri, then the fields;
// a String is an int byte count followed by its UTF-8 bytes.
package com.zalsaza.live.yyproto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class ProtoReq {

    public static final int URI_LOGIN_BY_UID = 1;
    public static final int URI_LOGOUT = 2;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The uri of a marshalled request, or 0 when data is too short to hold one. */
    public static int uriOf(byte[] data) {
        if (data == null || data.length < 4) {
            return 0;
        }
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    /** Signalling log-in of uid with its token (hex bytes, each followed by a space). */
    public static class LoginByUidReq {
        public int uid;
        public String token;

        public LoginByUidReq() {
        }

        public LoginByUidReq(int uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public byte[] getBytes() {
            byte[] t = (token == null ? "" : token).getBytes(UTF8);
            ByteBuffer b = ByteBuffer.allocate(12 + t.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(URI_LOGIN_BY_UID);
            b.putInt(uid);
            b.putInt(t.length);
            b.put(t);
            return b.array();
        }

        /** Reads what getBytes wrote; false when data is not a log-in request. */
        public boolean unmarshal(byte[] data) {
            try {
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (b.getInt() != URI_LOGIN_BY_UID) {
                    return false;
                }
                uid = b.getInt();
                int n = b.getInt();
                if (n < 0 || n > b.remaining()) {
                    return false;
                }
                byte[] t = new byte[n];
                b.get(t);
                token = new String(t, UTF8);
                return true;
            } catch (BufferUnderflowException e) {
                return false;
            }
        }
    }

    /** Signalling log-out. */
    public static class LoginoutReq {
        public LoginoutReq() {
        }

        public byte[] getBytes() {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(URI_LOGOUT).array();
        }
    }
}
