// Stand-in for the live media SDK (not the real SDK): the requests handed to
// YCMedia.getInstance().requestMethod(...). Each one only carries its arguments; YCMedia acts on them.
package com.zalsaza.live;

import java.util.Map;
import java.util.Set;

public class YCMediaRequest {

    YCMediaRequest() {
    }

    /** Media settings (key -> value) for the given application key. */
    public static class YCSetConfigs extends YCMediaRequest {
        final int appKey;
        final Map<Integer, Integer> configs;

        public YCSetConfigs(int appKey, Map<Integer, Integer> configs) {
            this.appKey = appKey;
            this.configs = configs;
        }
    }

    /** Joins channel sid as uid; wanIp/wanIsp/areaType are what the signalling log-in answered. */
    public static class YCLogin extends YCMediaRequest {
        final int appKey;
        final int sid;
        final int uid;
        final int wanIp;
        final int wanIsp;
        final int areaType;
        final byte[] token;

        public YCLogin(int appKey, int sid, int uid, int wanIp, int wanIsp, int areaType, byte[] token) {
            this.appKey = appKey;
            this.sid = sid;
            this.uid = uid;
            this.wanIp = wanIp;
            this.wanIsp = wanIsp;
            this.areaType = areaType;
            this.token = token;
        }
    }

    public static class YCLogout extends YCMediaRequest {
        public YCLogout() {
        }
    }

    public static class YCUpdateToken extends YCMediaRequest {
        final byte[] token;

        public YCUpdateToken(byte[] token) {
            this.token = token;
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
        final boolean mute;

        public YCMuteAudio(boolean mute) {
            this.mute = mute;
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

    /** mode: YCMessage.ServerRecordMode; uids: the members whose streams are recorded. */
    public static class YCStartServerRecord extends YCMediaRequest {
        final int mode;
        final String businessId;
        final Set<Integer> uids;

        public YCStartServerRecord(int mode, String businessId, Set<Integer> uids) {
            this.mode = mode;
            this.businessId = businessId;
            this.uids = uids;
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
        final int flags;

        public YCSendChatText(String text, int color, int flags) {
            this.text = text;
            this.color = color;
            this.flags = flags;
        }
    }

    public static class YCGetBitrate extends YCMediaRequest {
        public YCGetBitrate() {
        }
    }
}
