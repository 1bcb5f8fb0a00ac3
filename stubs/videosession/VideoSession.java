// Stand-in for the hosted two-party video service (session id + token from the backend's meeting): no media, scripted peer.
package videosession;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A session that "connects" to the session id with the token, reports that the other party
 * joined, and ends the call from the other side after {@link #PEER_STAYS_MS}. Local and remote
 * "video" are plain coloured views; publishing flags and the camera side are only recorded.
 */
public class VideoSession {

    public interface Listener {
        void onConnected();

        void onPeerJoined(String peerName);

        void onPeerLeft();

        void onDisconnected();

        void onError(String message);
    }

    public static final long CONNECT_MS = 500;
    public static final long PEER_JOINS_MS = 1500;
    public static final long PEER_STAYS_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String sessionId;
    private final String token;
    private final View localView;
    private final View remoteView;
    private Listener listener;
    private boolean connected;
    private boolean peerPresent;
    private boolean publishAudio = true;
    private boolean publishVideo = true;
    private boolean frontCamera = true;

    public VideoSession(Context context, String sessionId, String token) {
        this.sessionId = sessionId;
        this.token = token;
        localView = new View(context);
        localView.setBackgroundColor(Color.DKGRAY);
        remoteView = new View(context);
        remoteView.setBackgroundColor(Color.BLACK);
    }

    public void connect(Listener l) {
        listener = l;
        if (sessionId == null || sessionId.isEmpty() || token == null || token.isEmpty()) {
            handler.post(() -> {
                if (listener != null) listener.onError("Invalid session or token");
            });
            return;
        }
        handler.postDelayed(() -> {
            connected = true;
            if (listener != null) listener.onConnected();
        }, CONNECT_MS);
        handler.postDelayed(() -> {
            if (!connected) return;
            peerPresent = true;
            remoteView.setBackgroundColor(Color.rgb(40, 60, 90));
            if (listener != null) listener.onPeerJoined("peer");
        }, PEER_JOINS_MS);
        handler.postDelayed(() -> {
            if (!connected || !peerPresent) return;
            peerPresent = false;
            remoteView.setBackgroundColor(Color.BLACK);
            if (listener != null) listener.onPeerLeft();
        }, PEER_JOINS_MS + PEER_STAYS_MS);
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        boolean was = connected;
        connected = false;
        peerPresent = false;
        if (was && listener != null) listener.onDisconnected();
        listener = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isPeerPresent() {
        return peerPresent;
    }

    public void setPublishAudio(boolean on) {
        publishAudio = on;
    }

    public boolean isPublishingAudio() {
        return publishAudio;
    }

    public void setPublishVideo(boolean on) {
        publishVideo = on;
        localView.setBackgroundColor(on ? Color.DKGRAY : Color.BLACK);
    }

    public boolean isPublishingVideo() {
        return publishVideo;
    }

    public void swapCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public View getLocalView() {
        return localView;
    }

    public View getRemoteView() {
        return remoteView;
    }
}
