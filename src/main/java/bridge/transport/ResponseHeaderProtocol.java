/*
 * Reads the status line of a response for HeaderProtocol: the first byte must match the H that
 * starts HTTP, eight more bytes are copied unchecked, and then bytes are read up to the first CR
 * LF. It returns state 2, so a CR LF right after the status line ends the block with no headers.
 */
package bridge.transport;

import com.amazon.whisperlink.transport.TWPProtocolException;

import java.io.ByteArrayOutputStream;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.transport.TTransport;

public class ResponseHeaderProtocol extends HeaderProtocol {
    public ResponseHeaderProtocol(TTransport trans) {
        super(trans);
    }

    @Override
    protected int readStartLine(ByteArrayOutputStream stream) throws TException {
        this.trans_.readAll(this.buffer, 0, 1);
        if (this.buffer[0] != (byte) 72) {
            throw new TWPProtocolException(this.buffer[0], 1, "Response header must start with HTTP");
        }
        stream.write(this.buffer, 0, 1);
        this.trans_.readAll(this.buffer, 0, HeaderProtocol.bufferSize);
        stream.write(this.buffer, 0, HeaderProtocol.bufferSize);
        int charCount = 0;
        int state = 0;
        while (true) {
            // The count is raised before the check, so at most 8191 bytes follow the first nine
            // before the too-long error.
            int charCount2 = charCount + 1;
            if (charCount2 >= 8192) {
                break;
            }
            this.trans_.readAll(this.buffer, 0, 1);
            stream.write(this.buffer, 0, 1);
            switch (state) {
                case 0:
                    if (this.buffer[0] == (byte) 13) {
                        state = 1;
                        break;
                    }
                    state = 0;
                    break;
                case 1:
                    if (this.buffer[0] == (byte) 10) {
                        return 2;
                    }
                    // A byte other than LF after a CR resets the state to 0, even when that byte
                    // is another CR.
                    state = 0;
                    break;
                default:
                    throw new TProtocolException(1, "Unknown state reading header.");
            }
            charCount = charCount2;
        }
        throw new TProtocolException(1, "Response header text too long");
    }
}
