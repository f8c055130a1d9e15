/*
 * Implements Player2 as a blocking Thrift client. Each method writes a call message (type 1)
 * carrying its Args struct on outputProtocol, flushes the transport, and then reads the reply from
 * inputProtocol on the same thread. A reply of type 3 is decoded and thrown as a
 * TApplicationException, and a reply whose sequence id differs from seqid is rejected. Otherwise
 * the matching Result struct is read and turned into a return value or a rethrown
 * SimplePlayerException. All calls share seqid and both protocols, so one call must finish reading
 * its reply before the next call begins on this client.
 */
package media.player.rpc;

import app.discovery2.DeviceCallback;
import com.amazon.whisperlink.service.fling.media.SimplePlayerException;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;

public class PlayerClient implements TServiceClient, Player2 {
    /**
     * The protocol that replies are read from. The Factory passes the same object here and as
     * outputProtocol.
     */
    protected TProtocol inputProtocol;
    /**
     * The protocol that requests are written to. Its transport is flushed after each message so
     * the request is sent before the blocking read begins.
     */
    protected TProtocol outputProtocol;
    // sequence id of the most recently sent call; replies must carry the same id
    protected int seqid;

    /**
     * Builds a client over a single protocol used for both sending and receiving, so one
     * bidirectional transport carries the whole exchange.
     */
    public static class Factory implements TServiceClientFactory<PlayerClient> {
        @Override
        public PlayerClient getClient(TProtocol protocol) {
            return new PlayerClient(protocol, protocol);
        }
    }

    /**
     * Stores the protocols as given, without opening their transports. seqid starts at 0, so the
     * first call is sent with id 1.
     */
    public PlayerClient(TProtocol inputProtocol, TProtocol outputProtocol) {
        this.inputProtocol = inputProtocol;
        this.outputProtocol = outputProtocol;
    }

    @Override
    public TProtocol getInputProtocol() {
        return this.inputProtocol;
    }

    @Override
    public TProtocol getOutputProtocol() {
        return this.outputProtocol;
    }

    @Override
    public void setMediaSource(String source, String metadata, boolean autoPlay, boolean playInBackground, String info) throws TException, SimplePlayerException {
        // The pre-increment makes the id sent here the same one later compared with the reply's
        // seqid. For example, after two earlier calls seqid is 2, and this call sends and expects
        // 3.
        this.outputProtocol.writeMessageBegin(new TMessage("setMediaSource", (byte) 1, ++this.seqid));
        new SetMediaSourceArgs(source, metadata, autoPlay, playInBackground, info).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        // Without this flush, a buffered transport could hold the request while readMessageBegin
        // blocks waiting for a reply.
        this.outputProtocol.getTransport().flush();
        // Blocks until the reply header arrives. Only its type and seqid are checked below; the
        // method name it carries is not.
        TMessage message = this.inputProtocol.readMessageBegin();
        // message type 3 carries an application exception instead of a reply
        if (message.type == (byte) 3) {
            // The exception body is consumed and the message closed before throwing, so the input
            // stream stays at a message boundary for the next call.
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "setMediaSource failed: out of sequence response");
        } else {
            SetMediaSourceResult setMediaSourceResult = new SetMediaSourceResult();
            setMediaSourceResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // setMediaSource has no return value, so a reply without field 1 counts as success.
            if (setMediaSourceResult.exception != null) {
                throw setMediaSourceResult.exception;
            }
        }
    }

    @Override
    public void play() throws TException, SimplePlayerException {
        // Uses the same exchange as setMediaSource but with an empty argument struct. Success is a
        // result struct that carries no exception.
        this.outputProtocol.writeMessageBegin(new TMessage("play", (byte) 1, ++this.seqid));
        new PlayArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "play failed: out of sequence response");
        } else {
            PlayResult playResult = new PlayResult();
            playResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if (playResult.exception != null) {
                throw playResult.exception;
            }
        }
    }

    @Override
    public void stop() throws TException, SimplePlayerException {
        // Like play, stop sends no arguments and succeeds unless the result struct holds a
        // SimplePlayerException.
        this.outputProtocol.writeMessageBegin(new TMessage("stop", (byte) 1, ++this.seqid));
        new StopArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "stop failed: out of sequence response");
        } else {
            StopResult stopResult = new StopResult();
            stopResult.read(this.inputProtocol);
            // readMessageEnd runs before the exception check, so a failed call still leaves the
            // input at the message boundary.
            this.inputProtocol.readMessageEnd();
            if (stopResult.exception != null) {
                throw stopResult.exception;
            }
        }
    }

    @Override
    public void pause() throws TException, SimplePlayerException {
        // pause follows the same send, flush and read sequence, differing only in the message name
        // and the Args and Result types.
        this.outputProtocol.writeMessageBegin(new TMessage("pause", (byte) 1, ++this.seqid));
        new PauseArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "pause failed: out of sequence response");
        } else {
            PauseResult pauseResult = new PauseResult();
            pauseResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            if (pauseResult.exception != null) {
                throw pauseResult.exception;
            }
        }
    }

    @Override
    public void addStatusCallback(DeviceCallback deviceCallback) throws TException {
        // A null callback still sends the call, only without field 1 in the arguments struct.
        this.outputProtocol.writeMessageBegin(new TMessage("addStatusCallback", (byte) 1, ++this.seqid));
        new AddStatusCallbackArgs(deviceCallback).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "addStatusCallback failed: out of sequence response");
        } else {
            // The result carries nothing to inspect, but it must still be read to consume the
            // reply body before readMessageEnd. This is why this method fails only with
            // TException.
            new AddStatusCallbackResult().read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
        }
    }

    @Override
    public void removeStatusCallback(DeviceCallback deviceCallback) throws TException {
        // Mirrors addStatusCallback, differing only in the message name and the Args and Result
        // types.
        this.outputProtocol.writeMessageBegin(new TMessage("removeStatusCallback", (byte) 1, ++this.seqid));
        new RemoveStatusCallbackArgs(deviceCallback).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "removeStatusCallback failed: out of sequence response");
        } else {
            new RemoveStatusCallbackResult().read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
        }
    }

    @Override
    public long getDuration() throws TException, SimplePlayerException {
        this.outputProtocol.writeMessageBegin(new TMessage("getDuration", (byte) 1, ++this.seqid));
        new GetDurationArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "getDuration failed: out of sequence response");
        } else {
            GetDurationResult getDurationResult = new GetDurationResult();
            getDurationResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // A returned value wins over an exception when both fields are present, because
            // durationSet is checked first. A duration of 0 counts as present once the field has
            // been read.
            if (getDurationResult.durationSet[0]) {
                return getDurationResult.duration;
            }
            if (getDurationResult.exception != null) {
                throw getDurationResult.exception;
            }
            // Reached when the reply had neither an i64 field 0 nor a struct field 1. Code 5 is
            // the Thrift missing-result error.
            throw new TApplicationException(5, "getDuration failed: unknown result");
        }
    }

    @Override
    public MediaInfo2 getMediaInfo() throws TException, SimplePlayerException {
        this.outputProtocol.writeMessageBegin(new TMessage("getMediaInfo", (byte) 1, ++this.seqid));
        new GetMediaInfoArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "getMediaInfo failed: out of sequence response");
        } else {
            GetMediaInfoResult getMediaInfoResult = new GetMediaInfoResult();
            getMediaInfoResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // Presence is judged by null here, because the result is an object rather than a
            // primitive that needs a set flag.
            if (getMediaInfoResult.mediaInfo != null) {
                return getMediaInfoResult.mediaInfo;
            }
            if (getMediaInfoResult.exception != null) {
                throw getMediaInfoResult.exception;
            }
            // For example, a reply whose field 0 was not a struct is skipped during decoding, ends
            // up here, and fails with missing result.
            throw new TApplicationException(5, "getMediaInfo failed: unknown result");
        }
    }

    @Override
    public PlaybackStatus getStatus() throws TException, SimplePlayerException {
        this.outputProtocol.writeMessageBegin(new TMessage("getStatus", (byte) 1, ++this.seqid));
        new GetStatusArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "getStatus failed: out of sequence response");
        } else {
            GetStatusResult getStatusResult = new GetStatusResult();
            getStatusResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // Same precedence as getMediaInfo: a decoded status is returned even if an exception
            // field was also sent.
            if (getStatusResult.status != null) {
                return getStatusResult.status;
            }
            if (getStatusResult.exception != null) {
                throw getStatusResult.exception;
            }
            throw new TApplicationException(5, "getStatus failed: unknown result");
        }
    }

    @Override
    public long getPosition() throws TException, SimplePlayerException {
        this.outputProtocol.writeMessageBegin(new TMessage("getPosition", (byte) 1, ++this.seqid));
        new GetPositionArgs().write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "getPosition failed: out of sequence response");
        } else {
            GetPositionResult getPositionResult = new GetPositionResult();
            getPositionResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // positionSet, not the value itself, signals presence, so a real position of 0 is
            // returned rather than treated as missing.
            if (getPositionResult.positionSet[0]) {
                return getPositionResult.position;
            }
            if (getPositionResult.exception != null) {
                throw getPositionResult.exception;
            }
            // Missing-result error for a reply that carries neither a position nor an exception.
            throw new TApplicationException(5, "getPosition failed: unknown result");
        }
    }

    @Override
    public void seek(SeekMode seekMode, long positionMilliseconds) throws TException, SimplePlayerException {
        this.outputProtocol.writeMessageBegin(new TMessage("seek", (byte) 1, ++this.seqid));
        // The seek mode and position are packed into seek_args. A null mode is left out of the
        // struct, but the position is always written.
        new SeekArgs(seekMode, positionMilliseconds).write(this.outputProtocol);
        this.outputProtocol.writeMessageEnd();
        this.outputProtocol.getTransport().flush();
        TMessage message = this.inputProtocol.readMessageBegin();
        if (message.type == (byte) 3) {
            TApplicationException applicationException = TApplicationException.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            throw applicationException;
        } else if (message.seqid != this.seqid) {
            throw new TApplicationException(4, "seek failed: out of sequence response");
        } else {
            SeekResult seekResult = new SeekResult();
            seekResult.read(this.inputProtocol);
            this.inputProtocol.readMessageEnd();
            // seek returns nothing, so apart from transport errors the only outcomes are this
            // exception or success.
            if (seekResult.exception != null) {
                throw seekResult.exception;
            }
        }
    }
}
