/*
 * Adapts Thrift's protocol interface to HTTP-style header text, where a whole header block is a
 * single string. On the write side only writeString emits bytes; the message, struct, field, map
 * and list markers write nothing, and the boolean and numeric writes throw. readString asks the
 * subclass to consume and check the start line through readStartLine, which returns the state
 * readHeaders resumes in, and readHeaders then copies bytes up to the blank line. Both steps share
 * one byte buffer and append to the same stream, so the returned string holds the start line, the
 * headers and the final blank line.
 */
package bridge.transport;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;

public abstract class HeaderProtocol extends TProtocol {
    /**
     * Reads use only the first byte for single characters; subclasses also fill all eight bytes at
     * once for a fixed-length piece of the start line.
     */
    protected static final int bufferSize = 8;
    protected final byte[] buffer = new byte[bufferSize];

    /**
     * Implementations read the start line, append it to the stream and return the state
     * readHeaders starts in: 0 when the line's CR LF is still unread, 2 when it has just been
     * consumed.
     */
    protected abstract int readStartLine(ByteArrayOutputStream byteArrayOutputStream) throws TException;

    public HeaderProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    public void writeMessageBegin(TMessage message) throws TException {
    }

    @Override
    public void writeMessageEnd() {
    }

    @Override
    public void writeStructBegin(TStruct struct) {
    }

    @Override
    public void writeStructEnd() {
    }

    @Override
    public void writeFieldBegin(TField field) throws TException {
    }

    @Override
    public void writeFieldEnd() {
    }

    @Override
    public void writeFieldStop() throws TException {
    }

    @Override
    public void writeMapBegin(TMap map) throws TException {
    }

    @Override
    public void writeMapEnd() {
    }

    @Override
    public void writeListBegin(TList list) throws TException {
    }

    @Override
    public void writeListEnd() {
    }

    @Override
    public void writeString(String str) throws TException {
        try {
            // The limit counts Java chars, not encoded bytes, so 8192 multibyte characters still
            // pass and write more than 8192 bytes.
            if (str.length() > 8192) {
                throw new TException("String write contains more than max chars. Size:" + str.length() + ". Max:" + 8192);
            }
            byte[] data = str.getBytes("UTF-8");
            // Written raw with no length prefix or terminator, so the caller must supply the CR LF
            // separators itself.
            this.trans_.write(data, 0, data.length);
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public void writeBool(boolean b) throws TException {
        throw new TProtocolException(5, "Cannot write boolean to headers");
    }

    @Override
    public void writeI16(short i16) throws TException {
        throw new TProtocolException(5, "Cannot write i16 to headers");
    }

    @Override
    public void writeI32(int i32) throws TException {
        throw new TProtocolException(5, "Cannot write i32 to headers");
    }

    @Override
    public void writeI64(long i64) throws TException {
        throw new TProtocolException(5, "Cannot write i64 to headers");
    }

    @Override
    public void writeDouble(double dub) throws TException {
        // Always throws, because writeI64 does.
        writeI64(Double.doubleToLongBits(dub));
    }

    @Override
    public TMessage readMessageBegin() throws TException {
        // The message, field, map, list and set begin reads consume nothing and return null to the
        // caller; only readString takes data from the transport.
        return null;
    }

    @Override
    public void readMessageEnd() {
    }

    @Override
    public TStruct readStructBegin() {
        // Returns an empty struct descriptor without reading anything.
        return new TStruct();
    }

    @Override
    public void readStructEnd() {
    }

    @Override
    public TField readFieldBegin() throws TException {
        return null;
    }

    @Override
    public void readFieldEnd() {
    }

    @Override
    public String readString() throws TException {
        try {
            // 200 is only the initial capacity; the stream grows for longer headers.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(200);
            // readStartLine must run first: it consumes the start line and picks the state
            // readHeaders continues from.
            readHeaders(stream, readStartLine(stream));
            return stream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new TException("JVM does not support UTF-8");
        }
    }

    @Override
    public boolean readBool() throws TException {
        throw new TProtocolException(5, "Cannot read boolean from headers");
    }

    @Override
    public byte readByte() throws TException {
        throw new TProtocolException(5, "Cannot read byte from headers");
    }

    @Override
    public short readI16() throws TException {
        throw new TProtocolException(5, "Cannot read i16 from headers");
    }

    @Override
    public int readI32() throws TException {
        throw new TProtocolException(5, "Cannot read i32 from headers");
    }

    @Override
    public long readI64() throws TException {
        throw new TProtocolException(5, "Cannot read i64 from headers");
    }

    @Override
    public double readDouble() throws TException {
        // Always throws, because readI64 does.
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public TMap readMapBegin() throws TException {
        return null;
    }

    @Override
    public void readMapEnd() {
    }

    @Override
    public TList readListBegin() throws TException {
        return null;
    }

    @Override
    public void readListEnd() {
    }

    @Override
    public TSet readSetBegin() throws TException {
        return null;
    }

    @Override
    public void readSetEnd() {
    }

    @Override
    public byte[] readBinary() throws TException {
        throw new TProtocolException(5, "Cannot read binary data from headers");
    }

    // Reads byte by byte until the blank line (\r\n\r\n) that ends the header block.
    private void readHeaders(ByteArrayOutputStream stream, int state) throws TException {
        // At most 8192 bytes are read after the start line before the protocol exception below;
        // the counter rises after every byte that does not complete the terminator.
        int i = 0;
        int state2 = state;
        while (i < 8192) {
            this.trans_.readAll(this.buffer, 0, 1);
            stream.write(this.buffer, 0, 1);
            // The state counts how much of CR LF CR LF has been seen in a row: 0 none, 1 CR, 2 CR
            // LF, 3 CR LF CR. A mismatched byte resets to 0 even when it is itself a CR, so the
            // bytes CR CR LF CR LF end in state 2, not a finished block.
            switch (state2) {
                case 0:
                    if (this.buffer[0] == (byte) 13) {
                        state2 = 1;
                        break;
                    }
                    state2 = 0;
                    break;
                case 1:
                    if (this.buffer[0] == (byte) 10) {
                        state2 = 2;
                        break;
                    }
                    state2 = 0;
                    break;
                case 2:
                    if (this.buffer[0] == (byte) 13) {
                        state2 = 3;
                        break;
                    }
                    state2 = 0;
                    break;
                case 3:
                    if (this.buffer[0] != (byte) 10) {
                        state2 = 0;
                        break;
                    }
                    // Returning at the final LF leaves the transport at the first byte after the
                    // headers, such as a body.
                    return;
                default:
                    throw new TException("Unknown state reading header");
            }
            i++;
        }
        throw new TProtocolException(1, "Header data too long.");
    }
}
