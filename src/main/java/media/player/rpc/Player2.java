/*
 * Declares the operations a remote media player exposes: transport control, seeking, loading a
 * source, reading duration, position, status and media info, and registering status callbacks.
 * Every method can raise TException. All methods except the two callback methods can also report a
 * player-side SimplePlayerException.
 */
package media.player.rpc;

import app.discovery2.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TException;

/**
 * A simple media player interface.
 */
public interface Player2 {
    void addStatusCallback(DeviceCallback deviceCallback) throws TException;

    long getDuration() throws TException, SimplePlayerException;

    MediaInfo2 getMediaInfo() throws TException, SimplePlayerException;

    long getPosition() throws TException, SimplePlayerException;

    PlaybackStatus getStatus() throws TException, SimplePlayerException;

    void pause() throws TException, SimplePlayerException;

    void play() throws TException, SimplePlayerException;

    void removeStatusCallback(DeviceCallback deviceCallback) throws TException;

    void seek(SeekMode seekMode, long positionMilliseconds) throws TException, SimplePlayerException;

    void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground, String info) throws TException, SimplePlayerException;

    void stop() throws TException, SimplePlayerException;
}
