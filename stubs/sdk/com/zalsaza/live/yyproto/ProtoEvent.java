// Stand-in for the live signalling SDK (not the real SDK): the events com.ycsignal.outlet.IProtoMgr
// delivers as byte[] to the YYHandler methods marked @MessageHandler(message = 1). Layout,
// little-endian ints: eventType, then the event's fields in the order declared here.
// eventType 1 = log-in result (res 200 = OK), 502 = channel join result (errId 0 = OK).
package com.zalsaza.live.yyproto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoEvent {

    private static final int EVENT_LOGIN_RES = 1;
    private static final int EVENT_SESS_JOIN_RES = 502;

    public static class ProtoEventBase {
        public int eventType;

        public ProtoEventBase() {
        }

        /** Reads eventType and the fields this class knows; missing trailing fields stay 0. */
        public void unmarshal(byte[] data) {
            if (data == null) {
                return;
            }
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            try {
                eventType = b.getInt();
                readFields(b);
            } catch (BufferUnderflowException e) {
                // a shorter event: the remaining fields keep their values
            }
        }

        public byte[] marshal() {
            int[] fields = fields();
            ByteBuffer b = ByteBuffer.allocate(4 + 4 * fields.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(eventType);
            for (int f : fields) {
                b.putInt(f);
            }
            return b.array();
        }

        void readFields(ByteBuffer b) {
        }

        int[] fields() {
            return new int[0];
        }
    }

    /** Log-in result: res (200 = OK), the uid, and the client's address as the server saw it. */
    public static class ProtoEvtLoginRes extends ProtoEventBase {
        public int res;
        public int uid;
        public int uClientIp;
        public int uClientIsp;
        public int uClientAreaType;

        public ProtoEvtLoginRes() {
            eventType = EVENT_LOGIN_RES;
        }

        @Override
        void readFields(ByteBuffer b) {
            res = b.getInt();
            uid = b.getInt();
            uClientIp = b.getInt();
            uClientIsp = b.getInt();
            uClientAreaType = b.getInt();
        }

        @Override
        int[] fields() {
            return new int[] { res, uid, uClientIp, uClientIsp, uClientAreaType };
        }
    }

    /** Channel join result: errId 0 = joined. */
    public static class ProtoEvtSessJoinRes extends ProtoEventBase {
        public int errId;

        public ProtoEvtSessJoinRes() {
            eventType = EVENT_SESS_JOIN_RES;
        }

        @Override
        void readFields(ByteBuffer b) {
            errId = b.getInt();
        }

        @Override
        int[] fields() {
            return new int[] { errId };
        }
    }
}
