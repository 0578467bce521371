// Stand-in for the live media SDK (not the real SDK): the requests handed to
// YCMedia.getInstance().requestMethod(...). Each one only carries its arguments; YCMedia acts on them.
package com.zalsaza.live;

import java.util.Map;
import java.util.Set;

public class YCMediaRequest {

    YCMediaRequest() {
    }

    /** Media settings (key -> value) for the given application key: accepted, nothing to set here. */
    public static class YCSetConfigs extends YCMediaRequest {
        public YCSetConfigs(int appKey, Map<Integer, Integer> configs) {
        }
    }

    /** Joins channel sid as uid; wanIp/wanIsp/areaType are what the signalling log-in answered. */
    public static class YCLogin extends YCMediaRequest {
        final int sid;
        final int uid;
        final byte[] token;

        public YCLogin(int appKey, int sid, int uid, int wanIp, int wanIsp, int areaType, byte[] token) {
            this.sid = sid;
            this.uid = uid;
            this.token = token;
        }
    }

    public static class YCLogout extends YCMediaRequest {
        public YCLogout() {
        }
    }

    /** A fresh channel token: accepted (the channel stays joined). */
    public static class YCUpdateToken extends YCMediaRequest {
        public YCUpdateToken(byte[] token) {
        }
    }

    /** cameraType 1 = front camera, 0 = back camera. */
    public static class YCStartCamera extends YCMediaRequest {
        final int cameraType;

        public YCStartCamera(int cameraType) {
            this.cameraType = cameraType;
        }
    }

    public static class YCStopCamera extends YCMediaRequest {
        public YCStopCamera() {
        }
    }

    /** cameraType 1 = front camera, 0 = back camera. */
    public static class YCSwitchCamera extends YCMediaRequest {
        final int cameraType;

        public YCSwitchCamera(int cameraType) {
            this.cameraType = cameraType;
        }
    }

    public static class YCOpenMic extends YCMediaRequest {
        public YCOpenMic() {
        }
    }

    public static class YCCloseMic extends YCMediaRequest {
        public YCCloseMic() {
        }
    }

    public static class YCMuteAudio extends YCMediaRequest {
        public YCMuteAudio(boolean mute) {
        }
    }

    public static class YCStartPublishVideo extends YCMediaRequest {
        public YCStartPublishVideo() {
        }
    }

    public static class YCStopPublishVideo extends YCMediaRequest {
        public YCStopPublishVideo() {
        }
    }

    /** mode: YCMessage.ServerRecordMode; uids: the members whose streams are recorded (no recorder here). */
    public static class YCStartServerRecord extends YCMediaRequest {
        public YCStartServerRecord(int mode, String businessId, Set<Integer> uids) {
        }
    }

    public static class YCStopServerRecord extends YCMediaRequest {
        public YCStopServerRecord() {
        }
    }

    /** Text for the other members of the channel (they get YCMessage 302 ChatText). */
    public static class YCSendChatText extends YCMediaRequest {
        final String text;
        final int color;

        public YCSendChatText(String text, int color, int flags) {
            this.text = text;
            this.color = color;
        }
    }

    public static class YCGetBitrate extends YCMediaRequest {
        public YCGetBitrate() {
        }
    }
}
