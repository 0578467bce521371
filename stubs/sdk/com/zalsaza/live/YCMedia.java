// Stand-in for the live media SDK (not the real SDK): carries no audio or video over any network.
// It keeps, per process, who is logged in to which channel (sid) and what each member publishes,
// and tells the members about each other through their registered Handlers (main looper):
// - YCLogin: 101 VideoLinkInfo{state 1} and 201 AudioLinkInfo{state 1} to the member, then
//   202 AudioSpeakerInfo{state 1} for each other member with an open mic and 102 VideoStreamInfo
//   {state 1} for each other member that publishes;
// - YCStartPublishVideo / YCStopPublishVideo (or YCLogout while publishing): 102 {state 1 / 3} to
//   the other members of the channel; YCOpenMic / YCCloseMic: 202 {state 1 / 0} to them;
// - YCSendChatText: 302 ChatText{text, color, uid of the sender} to the other members of the
//   channel, never back to the sender (dropped when the sender is not logged in);
// - YCStartCamera: a YCVideoPreview (android.hardware.Camera preview) handed to the camera-status
//   listener's onPreviewCreated; YCStopCamera: the camera is released and onPreviewStopped called;
// - every other request (and the speaker, render and filter settings) is accepted, any number of times.
// A member is the app class that makes the calls (the top-level class of the calling code, read
// from the call stack), so two different screens in one process (e.g. a broadcaster and a viewer
// in a test, or a test class itself) are two members; two instances of one screen class are one.
package com.zalsaza.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

public class YCMedia {

    private static final String TAG = "YCMedia";

    private static final int MSG_VIDEO_LINK_INFO = 101;
    private static final int MSG_VIDEO_STREAM_INFO = 102;
    private static final int MSG_AUDIO_LINK_INFO = 201;
    private static final int MSG_AUDIO_SPEAKER_INFO = 202;
    private static final int MSG_CHAT_TEXT = 302;

    private static final int STREAM_STARTED = 1;
    private static final int STREAM_STOPPED = 3;
    /** High 32 bits of a stream id: the stream type. Every stream here is the camera video. */
    private static final long VIDEO_STREAM_TYPE = 0;

    private static YCMedia sInstance;

    public static synchronized YCMedia getInstance() {
        if (sInstance == null) {
            sInstance = new YCMedia();
        }
        return sInstance;
    }

    private static class Member {
        final String owner;
        final List<Handler> handlers = new ArrayList<Handler>();
        YCCameraStatusListener cameraListener;

        boolean loggedIn;
        int sid;
        int uid;

        boolean cameraOn;
        int cameraType = 1;
        YCVideoPreview preview;
        boolean micOpen;
        boolean publishing;
        int bitrate;

        Member(String owner) {
            this.owner = owner;
        }
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, Member> mMembers = new LinkedHashMap<String, Member>();

    private YCMedia() {
    }

    public synchronized void addMsgHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        Member m = member();
        if (!m.handlers.contains(handler)) {
            m.handlers.add(handler);
        }
    }

    public synchronized void removeMsgHandler(Handler handler) {
        for (Member m : mMembers.values()) {
            m.handlers.remove(handler);
        }
    }

    public synchronized void setCameraStatusListener(YCCameraStatusListener listener) {
        member().cameraListener = listener;
    }

    // No audio is played and no video is rendered here: speaker, render and filter settings are taken as is.
    public void setLoudspeakerStatus(boolean on) {
    }

    public void setAudioMode(boolean loudspeaker) {
    }

    public void switchGpuRender(boolean on) {
    }

    public void setGPUImageFilter(GPUImageFilter filter) {
    }

    /** The bit rate set with setBitrate while publishing; 0 when nothing is published. */
    public synchronized int getActuallyBitrate() {
        Member m = member();
        return m.publishing ? m.bitrate : 0;
    }

    public synchronized void setBitrate(int bitrate) {
        member().bitrate = bitrate;
    }

    public synchronized void requestMethod(YCMediaRequest request) {
        if (request == null) {
            return;
        }
        Member m = member();
        if (request instanceof YCMediaRequest.YCLogin) {
            login(m, (YCMediaRequest.YCLogin) request);
        } else if (request instanceof YCMediaRequest.YCLogout) {
            logout(m);
        } else if (request instanceof YCMediaRequest.YCStartCamera) {
            startCamera(m, ((YCMediaRequest.YCStartCamera) request).cameraType);
        } else if (request instanceof YCMediaRequest.YCStopCamera) {
            stopCamera(m);
        } else if (request instanceof YCMediaRequest.YCSwitchCamera) {
            switchCamera(m, ((YCMediaRequest.YCSwitchCamera) request).cameraType);
        } else if (request instanceof YCMediaRequest.YCOpenMic) {
            setMic(m, true);
        } else if (request instanceof YCMediaRequest.YCCloseMic) {
            setMic(m, false);
        } else if (request instanceof YCMediaRequest.YCStartPublishVideo) {
            setPublishing(m, true);
        } else if (request instanceof YCMediaRequest.YCStopPublishVideo) {
            setPublishing(m, false);
        } else if (request instanceof YCMediaRequest.YCSendChatText) {
            sendChat(m, (YCMediaRequest.YCSendChatText) request);
        }
        // Every other request (configs, token update, mute, server record, bit rate) is accepted as is.
    }

    private void login(Member m, YCMediaRequest.YCLogin r) {
        if (r.token == null || r.token.length == 0) {
            YCLog.error(TAG, "YCLogin without a token: channel " + r.sid + " not joined");
            post(m, MSG_VIDEO_LINK_INFO, videoLinkInfo(0));
            return;
        }
        if (m.loggedIn && (m.sid != r.sid || m.uid != r.uid)) {
            leaveChannel(m);
        }
        boolean announced = m.loggedIn;
        m.sid = r.sid;
        m.uid = r.uid;
        m.loggedIn = true;
        YCLog.info(TAG, "uid " + r.uid + " joined channel " + r.sid);

        post(m, MSG_VIDEO_LINK_INFO, videoLinkInfo(1));
        YCMessage.AudioLinkInfo audioLink = new YCMessage.AudioLinkInfo();
        audioLink.state = 1;
        post(m, MSG_AUDIO_LINK_INFO, audioLink);
        for (Member o : others(m)) {
            if (o.micOpen) {
                post(m, MSG_AUDIO_SPEAKER_INFO, speakerInfo(1));
            }
            if (o.publishing) {
                post(m, MSG_VIDEO_STREAM_INFO, streamInfo(o, STREAM_STARTED));
            }
        }
        if (!announced) {
            // Mic or video started before the log-in: the channel learns of it now.
            if (m.micOpen) {
                postToOthers(m, MSG_AUDIO_SPEAKER_INFO, speakerInfo(1));
            }
            if (m.publishing) {
                postToOthers(m, MSG_VIDEO_STREAM_INFO, streamInfo(m, STREAM_STARTED));
            }
        }
    }

    private void logout(Member m) {
        leaveChannel(m);
        stopCamera(m);
        m.micOpen = false;
        m.publishing = false;
        if (m.handlers.isEmpty() && m.cameraListener == null) {
            mMembers.remove(m.owner);
        }
    }

    private void leaveChannel(Member m) {
        if (!m.loggedIn) {
            return;
        }
        if (m.publishing) {
            postToOthers(m, MSG_VIDEO_STREAM_INFO, streamInfo(m, STREAM_STOPPED));
        }
        if (m.micOpen) {
            postToOthers(m, MSG_AUDIO_SPEAKER_INFO, speakerInfo(0));
        }
        m.loggedIn = false;
        YCLog.info(TAG, "uid " + m.uid + " left channel " + m.sid);
    }

    private void setMic(Member m, boolean open) {
        if (m.micOpen == open) {
            return;
        }
        m.micOpen = open;
        if (m.loggedIn) {
            postToOthers(m, MSG_AUDIO_SPEAKER_INFO, speakerInfo(open ? 1 : 0));
        }
    }

    private void setPublishing(Member m, boolean publish) {
        if (m.publishing == publish) {
            return;
        }
        m.publishing = publish;
        if (m.loggedIn) {
            postToOthers(m, MSG_VIDEO_STREAM_INFO, streamInfo(m, publish ? STREAM_STARTED : STREAM_STOPPED));
        }
    }

    private void sendChat(Member m, YCMediaRequest.YCSendChatText r) {
        if (!m.loggedIn) {
            YCLog.error(TAG, "chat text from a member outside any channel dropped");
            return;
        }
        for (Member o : others(m)) {
            YCMessage.ChatText text = new YCMessage.ChatText();
            text.text = r.text;
            text.color = r.color;
            text.uid = m.uid;
            post(o, MSG_CHAT_TEXT, text);
        }
    }

    private void startCamera(final Member m, int cameraType) {
        m.cameraType = cameraType;
        if (m.cameraOn) {
            return;
        }
        m.cameraOn = true;
        // Opened later on the main thread: a camera the screen still holds is released first.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                createPreview(m);
            }
        });
    }

    private void createPreview(Member m) {
        YCCameraStatusListener listener;
        YCVideoPreview preview;
        synchronized (this) {
            listener = m.cameraListener;
            if (!m.cameraOn || m.preview != null || listener == null) {
                return;
            }
            if (!(listener instanceof Context)) {
                m.cameraOn = false;
                preview = null;
            } else {
                preview = new YCVideoPreview((Context) listener, m.cameraType, listener);
                m.preview = preview;
            }
        }
        if (preview == null) {
            listener.onOpenCameraFailed(YCCameraStatusListener.FailReason.OpenFailed,
                    "no Context to show the camera preview in");
            return;
        }
        listener.onPreviewCreated(preview);
    }

    private void stopCamera(Member m) {
        if (!m.cameraOn) {
            return;
        }
        m.cameraOn = false;
        final YCVideoPreview preview = m.preview;
        final YCCameraStatusListener listener = m.cameraListener;
        m.preview = null;
        if (preview == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                preview.stopCamera();
                if (listener != null) {
                    listener.onPreviewStopped();
                }
            }
        });
    }

    private void switchCamera(Member m, final int cameraType) {
        m.cameraType = cameraType;
        final YCVideoPreview preview = m.preview;
        if (preview != null) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    preview.switchCamera(cameraType);
                }
            });
        }
    }

    private List<Member> others(Member m) {
        List<Member> list = new ArrayList<Member>();
        for (Member o : mMembers.values()) {
            if (o != m && o.loggedIn && o.sid == m.sid) {
                list.add(o);
            }
        }
        return list;
    }

    private void postToOthers(Member m, int what, Object obj) {
        for (Member o : others(m)) {
            post(o, what, obj);
        }
    }

    private static void post(Member m, int what, Object obj) {
        for (Handler h : m.handlers) {
            Message.obtain(h, what, obj).sendToTarget();
        }
    }

    private static YCMessage.VideoLinkInfo videoLinkInfo(int state) {
        YCMessage.VideoLinkInfo info = new YCMessage.VideoLinkInfo();
        info.state = state;
        return info;
    }

    private static YCMessage.AudioSpeakerInfo speakerInfo(int state) {
        YCMessage.AudioSpeakerInfo info = new YCMessage.AudioSpeakerInfo();
        info.state = state;
        return info;
    }

    private static YCMessage.VideoStreamInfo streamInfo(Member publisher, int state) {
        YCMessage.VideoStreamInfo info = new YCMessage.VideoStreamInfo();
        info.state = state;
        info.streamId = (VIDEO_STREAM_TYPE << 32) | (publisher.uid & 0xffffffffL);
        info.userGroupId = publisher.sid & 0xffffffffL;
        return info;
    }

    private Member member() {
        String owner = callerOwner();
        Member m = mMembers.get(owner);
        if (m == null) {
            m = new Member(owner);
            mMembers.put(owner, m);
        }
        return m;
    }

    /** Top-level class of the first calling frame outside the live SDKs and the platform (also IProtoMgr's). */
    public static String callerOwner() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String c = e.getClassName();
            if (c.startsWith("com.zalsaza.live.") || c.startsWith("com.ycsignal.")
                    || c.startsWith("java.") || c.startsWith("javax.") || c.startsWith("jdk.")
                    || c.startsWith("sun.") || c.startsWith("android.") || c.startsWith("com.android.internal.")
                    || c.startsWith("dalvik.") || c.startsWith("libcore.") || c.startsWith("org.robolectric.")) {
                continue;
            }
            int i = c.indexOf('$');
            return i < 0 ? c : c.substring(0, i);
        }
        return "";
    }
}
