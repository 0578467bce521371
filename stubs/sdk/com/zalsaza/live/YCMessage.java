// Stand-in for the live media SDK (not the real SDK): the notices YCMedia posts to the Handlers
// registered with addMsgHandler, as android.os.Message what = id, obj = one of these objects.
// Ids: 101 VideoLinkInfo, 102 VideoStreamInfo, 103 VideoRenderInfo, 105 VideoliveBroadcastInfo,
// 109 NoVideoInfo, 112 VideoCodeRateLevelSuggest, 113 VideoPublishStatus, 114 VideoUplinkLossRateInfo,
// 201 AudioLinkInfo, 202 AudioSpeakerInfo, 203 MicStateInfo, 300 MediaInnerCommandInfo, 302 ChatText.
// This stand-in carries no media, so it only ever posts 101, 102, 201, 202 and 302 (see YCMedia).
package com.zalsaza.live;

public class YCMessage {

    /** 101: link to the video server. state 1 = connected, 0 = not connected. */
    public static class VideoLinkInfo {
        public int state;
    }

    /**
     * 102: a video stream of another member of the channel. state 1 = arrived (published),
     * 3 = stopped. streamId = (stream type << 32) | publisher uid; userGroupId = the channel (sid).
     */
    public static class VideoStreamInfo {
        public int state;
        public long streamId;
        public long userGroupId;
    }

    /** 103 */
    public static class VideoRenderInfo {
        public int state;
    }

    /** 105 */
    public static class VideoliveBroadcastInfo {
    }

    /** 109 */
    public static class NoVideoInfo {
        public int reason;
        public long streamId;
    }

    /** 112 */
    public static class VideoCodeRateLevelSuggest {
        public int result;
    }

    /** 113 */
    public static class VideoPublishStatus {
        public int status;
    }

    /** 114 */
    public static class VideoUplinkLossRateInfo {
        public int lossRate;
        public int rtt;
    }

    /** 201: link to the audio server. state 1 = connected. */
    public static class AudioLinkInfo {
        public int state;
    }

    /** 202: another member of the channel opened (state 1) or closed (state 0) the microphone. */
    public static class AudioSpeakerInfo {
        public int state;
    }

    /** 203 */
    public static class MicStateInfo {
    }

    /** 300 */
    public static class MediaInnerCommandInfo {
        public int command;
    }

    /** 302: a YCSendChatText of another member of the channel: its text, colour and uid. */
    public static class ChatText {
        public String text;
        public int color;
        public int uid;
    }

    public static class ServerRecordMode {
        /** Record the whole channel. */
        public static final int SRM_CHANNEL = 1;
    }
}
