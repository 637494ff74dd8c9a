// Stand-in for the WebRTC media engine (org.webrtc): a video track without frames; it keeps the
// sinks (renderers) that are attached to it.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();

    public VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        // Accepts null and duplicates; WebRTC rejects null and ignores a sink already added.
        sinks.add(sink);
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }
}
