// Stand-in for the live signalling SDK (not the real SDK): no signalling server; requests are
// answered in this process. A log-in (ProtoReq.LoginByUidReq) with a token is answered with event 1
// (ProtoEvent.ProtoEvtLoginRes, res 200, the uid, this device's IPv4 address as uClientIp, isp and
// area 0 = unknown); without a token res is 401. The answer goes, as Message what = 1, obj = the
// event bytes, to the YYHandler watchers added by the same app class that sent the request (the
// top-level class of the calling code, read from the call stack). A log-out is taken silently.
package com.ycsignal.outlet;

import android.os.Message;

import com.ycsignal.base.YYHandler;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class IProtoMgr {

    private static final int MSG_SIGNAL_EVENT = 1;
    private static final int RES_OK = 200;
    private static final int RES_NO_TOKEN = 401;

    private static IProtoMgr sInstance;

    public static synchronized IProtoMgr instance() {
        if (sInstance == null) {
            sInstance = new IProtoMgr();
        }
        return sInstance;
    }

    /** watcher -> the app class that added it */
    private final Map<YYHandler, String> mWatchers = new LinkedHashMap<YYHandler, String>();

    private IProtoMgr() {
    }

    public synchronized void addHandlerWatcher(YYHandler handler) {
        if (handler != null) {
            mWatchers.put(handler, YCMedia.callerOwner());
        }
    }

    public synchronized void removeHandlerWatcher(YYHandler handler) {
        mWatchers.remove(handler);
    }

    /** 0 when the request was taken, -1 when data is no known request. */
    public synchronized int sendRequest(byte[] data) {
        String owner = YCMedia.callerOwner();
        int uri = ProtoReq.uriOf(data);
        if (uri == ProtoReq.URI_LOGIN_BY_UID) {
            ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq();
            if (!req.unmarshal(data)) {
                return -1;
            }
            ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
            res.uid = req.uid;
            if (hexBytes(req.token) > 0) {
                res.res = RES_OK;
                res.uClientIp = localIpv4();
                res.uClientIsp = 0;
                res.uClientAreaType = 0;
            } else {
                res.res = RES_NO_TOKEN;
            }
            byte[] event = res.marshal();
            for (Map.Entry<YYHandler, String> e : mWatchers.entrySet()) {
                if (e.getValue().equals(owner)) {
                    Message.obtain(e.getKey(), MSG_SIGNAL_EVENT, event).sendToTarget();
                }
            }
            return 0;
        } else if (uri == ProtoReq.URI_LOGOUT) {
            return 0;
        }
        return -1;
    }

    /** Number of bytes in a "%02x " token string; -1 when it is not such a string. */
    private static int hexBytes(String token) {
        if (token == null) {
            return 0;
        }
        int n = 0;
        for (String part : token.trim().split("\\s+")) {
            if (part.length() == 0) {
                continue;
            }
            if (part.length() != 2 || Character.digit(part.charAt(0), 16) < 0 || Character.digit(part.charAt(1), 16) < 0) {
                return -1;
            }
            n++;
        }
        return n;
    }

    /** The first non-loopback IPv4 address of this device, big-endian; 0 when there is none. */
    private static int localIpv4() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
                        byte[] b = a.getAddress();
                        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: unknown address
        }
        return 0;
    }
}
