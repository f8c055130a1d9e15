/*
 * Reads the start line of a request for HeaderProtocol, accepting only one whose first byte
 * matches POST or GET. It returns state 0, so the line's CR LF is read as part of the header scan.
 */
package bridge.transport;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;

public class RequestHeaderProtocol extends HeaderProtocol {
    public RequestHeaderProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readStartLine(ByteArrayOutputStream stream) throws TException {
        this.trans_.readAll(this.buffer, 0, 1);
        if (this.buffer[0] == (byte) 80 || this.buffer[0] == (byte) 71) {
            stream.write(this.buffer, 0, 1);
            int spaces = 0;
            int chars = 0;
            // Copies everything up to and including the second space byte (32); more than 264
            // bytes here fails with code 414.
            while (spaces != 2) {
                this.trans_.readAll(this.buffer, 0, 1);
                if (this.buffer[0] == (byte) 32) {
                    spaces++;
                }
                stream.write(this.buffer, 0, 1);
                chars++;
                if (chars > 264) {
                    throw new WPTException(414, "URI too long when reading HTTP header");
                }
            }
            // Takes the eight bytes after the second space in one fixed read, without checking
            // them.
            this.trans_.readAll(this.buffer, 0, HeaderProtocol.bufferSize);
            stream.write(this.buffer, 0, HeaderProtocol.bufferSize);
            return 0;
        }
        throw new TWPProtocolException(this.buffer[0], 1, "HTTP request must start with POST or GET");
    }
}
