/*
 * Wraps a delegate Thrift transport with a one-time HTTP/1.0-style handshake. In it a client names
 * the service, device and connection options it wants, and a server accepts or refuses before
 * Thrift data flows. On a client, open sends a POST request built from the device, service and
 * connection fields, then reads the reply's status line and headers. On a server, open parses and
 * authorizes the incoming request and records a status that writeAcceptResponse sends ahead of the
 * first write or flush. Small writes collect in a buffer guarded by writeLock, and the headers map
 * holds received headers on a client and outgoing headers on a server.
 */
package bridge.transport;

import app.discovery2.Device2;
import app.discovery2.DeviceFilter;
import app.discovery2.DiscoveryClient;
import app.discovery2.DiscoveryService;
import app.discovery2.Route;
import app.discovery2.Service2;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.AuthorizationException;
import com.amazon.whisperlink.transport.TWPProtocolException;
import com.amazon.whisperplay.thrift.TException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;

import platform.RuntimeContext;

import cymeren.util.DeviceHeaderUtil;
import cymeren.util.Log2;
import cymeren.util.RegistryClient;
import util.StringUtil;
import cymeren.util.CymeRenUtil;

/**
 * All bytes go through the inherited delegate transport; the handshake text itself is written and
 * read through protocol objects that CymeRenUtil builds over that delegate.
 */
public class CymeRenTransport extends DelegatingClientTransport {
    /**
     * Shared by every instance; each constructor call draws a connection ID from it in the range 0
     * to 8191.
     */
    private static Random random = new Random();
    protected String svcHash;
    protected String connectionMetadata;
    protected String accountHint;
    protected Service2 serviceDescription;
    protected Device2 remoteDevice;
    protected Device2 assembledDevice;
    protected Device2 localDevice;
    protected int connectionVersion;
    protected TProtocol protocolInstance;
    protected String protocolName;
    /**
     * Set once the handshake part of openInternal has finished; isOpen needs both this and an open
     * delegate, and a later openInternal call returns early once it is set.
     */
    protected AtomicBoolean opened = new AtomicBoolean();
    /**
     * Filled by buildRequestHeaders on a client and written by sendRequest; it stays null on a
     * server.
     */
    protected StringBuilder requestBuilder;
    protected String channel;
    protected String appId;
    protected boolean isClient;
    protected TTransport associatedTransport;
    protected boolean directAppConn;
    protected String appConnInfo;
    protected String localPubKey;
    protected String remotePubKey;
    /**
     * -1 means setReadTimeout was never called, so the request carries no server read timeout
     * header.
     */
    private int serReadTimeout = -1;
    /**
     * Guards writeBuffer and writeBufferCount; flushWriteBuffer takes it again from inside write,
     * which works because Java monitors are reentrant.
     */
    private final Object writeLock = new Object();
    protected String assocTransId;
    /**
     * True until the handshake reply has been consumed: readFirstResponse clears it on a client,
     * and readIncomingRequest clears it on a server once the request line has been read.
     */
    protected boolean firstRead;
    /**
     * True until writeAcceptResponse has sent the status response (or, on a client, skipped it);
     * set back to true if sending fails with a transport error of type 0 or 1.
     */
    protected boolean pendingResponse;
    /**
     * On a client these are the headers parsed from the reply; on a server they are the headers
     * that writeAcceptResponse adds to the reply, filled through putHeader. Null until either side
     * stores something.
     */
    protected Map<String, String> headers;
    /**
     * -1 until known; a server still at -1 sends 200 from writeAcceptResponse.
     */
    protected int responseCode;
    protected boolean channelEnabled;
    /**
     * Holds at most 1470 bytes; writeBufferCount says how many of them are pending.
     */
    protected byte[] writeBuffer;
    protected int writeBufferCount;
    protected String connectionId;
    protected String devType;
    /**
     * Result kept from validateHeaders and copied by copyFrom; 0 when no token check produced a
     * value.
     */
    protected int authResult;
    protected Object authToken;

    public TTransport getAssociatedTransport() {
        return this.associatedTransport;
    }

    /**
     * Builds a protocol over the associated transport through protocolFor on each call, using this
     * transport's protocol name; null when no associated transport exists.
     */
    public TProtocol getAssociatedProtocol() {
        return this.associatedTransport == null ? null : protocolFor(this.associatedTransport);
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * On a server this is the caller's device type, because readIncomingRequest writes the
     * request's device fields into localDevice.
     */
    public int getDeviceType() {
        return this.localDevice.getDeviceType();
    }

    /**
     * Built lazily by assembleDevice on the first call and reused afterwards; throws
     * IllegalStateException while localDevice has no UUID, for example before a server has read
     * the request.
     */
    public Device2 getDevice() {
        if (this.assembledDevice == null) {
            assembleDevice();
        }
        return this.assembledDevice;
    }

    public String getAppConnInfo() {
        return this.appConnInfo;
    }

    public String getHeader(String name) {
        return this.headers == null ? null : this.headers.get(name);
    }

    /**
     * Forces the client reply to be read if it has not been yet, so a non-200 status comes out of
     * this call as a WPTException; on a server it returns the code already set.
     */
    public int getResponseCode() throws TTransportException {
        readFirstResponse();
        return this.responseCode;
    }

    public String getServiceId() {
        return this.serviceDescription.getSid();
    }

    public boolean hasAssociatedTransport() {
        return this.associatedTransport != null;
    }

    public boolean isDirectAppConn() {
        return this.directAppConn;
    }

    /**
     * Created on first use and cached; readIncomingRequest replaces the cached instance when a
     * protocol is requested, and copyFrom resets it to null so it is rebuilt here.
     */
    public TProtocol getProtocol() {
        if (this.protocolInstance == null) {
            this.protocolInstance = protocolFor(this);
        }
        return this.protocolInstance;
    }

    /**
     * The delegate is opened first even when this transport is already open; after that the
     * handshake runs only once, guarded by opened. A client reads the reply right after sending
     * the request, so open itself fails with a mapped WPTException when the server refuses.
     */
    public void openInternal(boolean transportOnly) throws TTransportException {
        if (!this.delegate.isOpen()) {
            this.delegate.open();
        }
        if (this.opened.get()) {
            return;
        }

        if (this.isClient) {
            try {
                sendRequest();
            } catch (UnsupportedEncodingException exp) {
                throw new TTransportException(exp);
            } catch (WPTException exp) {
                // WPTException passes through unchanged so its application error code reaches the
                // caller; other Thrift errors are wrapped in a TTransportException.
                throw exp;
            } catch (TException exp) {
                Log2.warning("TCymeRenTransport", "Open Failure", exp);
                throw new TTransportException(exp);
            }
        } else {
            // A server sends no request; it reads and checks the caller's request, and its reply
            // waits until the first write or flush.
            try {
                readIncomingRequest();
            } catch (WPTException exp) {
                throw exp;
            } catch (TException exp) {
                Log2.error("TCymeRenTransport", "Server open error", exp);
                throw new TTransportException(exp);
            }
        }

        // Marked open before the client reply is read; readFirstResponse clears firstRead before
        // parsing, so the reply is read at most once even if parsing throws.
        this.opened.set(true);

        if (this.isClient){
          readFirstResponse();
          // The associated transport is found through the reply's assoc-trans-port header, so it
          // can only be opened after readFirstResponse.
          if (this.associatedTransport != null) {
            this.associatedTransport.open();
          }
        }
    }

    /**
     * A null name or "bp" selects the binary protocol; any other name goes to
     * CymeRenUtil.createProtocol, whose null result readIncomingRequest treats as an unsupported
     * protocol.
     */
    private TProtocol protocolFor(TTransport trans) {
        if ((this.protocolName == null) || ("bp".equals(this.protocolName))) {
            return CymeRenUtil.createBinaryProtocol(trans);
        }
        return CymeRenUtil.createProtocol(this.protocolName, trans);
    }

    /**
     * Maps a handshake HTTP status to an application error code and message. For example 503 gives
     * code 1002 (server busy), and 506 or 507 both give 1013. Any status not listed, including
     * 200, yields code -1; readFirstResponse calls this for every non-200 reply.
     */
    public static WPTException fromHttpStatus(int status) {
        int appErrCode;
        String appErrMsg;
        if (status == 400) {
            appErrCode = 650;
            appErrMsg = "Sever unable to parse connection request";
        } else if (status == 501) {
            appErrCode = 605;
            appErrMsg = "Server unable to use specified connection protocols";
        } else if (status == 503) {
            appErrCode = 1002;
            appErrMsg = "Server busy. Doesn't accept new connections";
        } else if (status == 504) {
            appErrCode = 1001;
            appErrMsg = "WP Core busy. Doesn't accept new connections";
        } else if (status == 404) {
            appErrCode = 1003;
            appErrMsg = "Remote service can't be found or started.";
        } else if (status == 500) {
            appErrCode = 1004;
            appErrMsg = "Remote service internal error";
        } else if (status == 401) {
            appErrCode = 1005;
            appErrMsg = "Remote device authentication error";
        } else if (status == 505) {
            appErrCode = 1008;
            appErrMsg = "Caller device can't be found on remote device";
        } else if (status == 506 || status == 507) {
            appErrCode = 1013;
            appErrMsg = "Failed to get direct application connection";
        } else {
            appErrCode = -1;
            appErrMsg = "Unknown error returned from server";
        }
        return new WPTException(appErrCode, appErrMsg);
    }

    /**
     * Composes the request as the line "POST /cymeren HTTP/1.0", then one name:value line per
     * header and a closing empty line. appendHeader drops null values, so a header whose field is
     * null, such as a missing account hint, is absent rather than empty.
     */
    private void buildRequestHeaders() {
        this.requestBuilder = new StringBuilder();
        this.requestBuilder.append("POST /cymeren ");
        this.requestBuilder.append("HTTP/1.0");
        this.requestBuilder.append("\r\n");
        appendHeader(this.requestBuilder, "x-amzn-dev-uuid", this.localDevice.getUuid());
        appendHeader(this.requestBuilder, "x-amzn-dev-name", this.localDevice.getFriendlyName());
        appendHeader(this.requestBuilder, "x-amzn-dev-type", String.valueOf(this.localDevice.getDeviceType()));
        appendHeader(this.requestBuilder, "x-amzn-dev-version", String.valueOf(this.localDevice.getVersion()));
        appendHeader(this.requestBuilder, "x-amzn-cli-app-id", this.appId);
        appendHeader(this.requestBuilder, "x-amzn-svc-uuid", this.serviceDescription.getSid());
        appendHeader(this.requestBuilder, "x-amzn-svc-version", Short.toString(this.serviceDescription.getVersion()));
        // The protocol header is sent only for non-binary protocols, matching protocolFor, where
        // null and "bp" both mean binary.
        if (this.protocolName != null && !"bp".equals(this.protocolName)) {
            appendHeader(this.requestBuilder, "x-amzn-protocol", this.protocolName);
        }
        // The provider's extra header text is appended as it is, without going through
        // appendHeader, so its line endings come from the provider.
        if (this.authToken != null && RuntimeContext.getInstance().hasFeature(AuthTokenProvider.class)) {
            String extraHeaders = RuntimeContext.getInstance().getFeature(AuthTokenProvider.class).getExtraHeaders(this.authToken);
            Log2.debug("TCymeRenTransport", "Extra Headers added");
            this.requestBuilder.append(extraHeaders);
        }
        // Public keys are sent only as a pair; a server adopts them only when both arrive and its
        // channel is enabled.
        if (!StringUtil.isEmpty(this.localPubKey) && !StringUtil.isEmpty(this.remotePubKey)) {
            appendHeader(this.requestBuilder, "x-amzn-loc-pub-key", this.localPubKey);
            appendHeader(this.requestBuilder, "x-amzn-rem-pub-key", this.remotePubKey);
        }
        if (this.channel != null) {
            appendHeader(this.requestBuilder, "x-amzn-channel", this.channel);
        }
        if (this.assocTransId != null) {
            appendHeader(this.requestBuilder, "x-amzn-assoc-trans-id", this.assocTransId);
        }
        appendHeader(this.requestBuilder, "x-amzn-connection-id", this.connectionId);
        appendHeader(this.requestBuilder, "x-amzn-connection-version", String.valueOf(this.connectionVersion));
        appendHeader(this.requestBuilder, "x-amzn-connection-metadata", this.connectionMetadata);
        appendHeader(this.requestBuilder, "x-amzn-svc-hash", this.svcHash);
        appendHeader(this.requestBuilder, "x-amzn-account-hint", this.accountHint);
        appendHeader(this.requestBuilder, "x-amzn-amzn-dev-type", this.devType);
        if (this.directAppConn) {
            appendHeader(this.requestBuilder, "x-amzn-app-conn", Boolean.TRUE.toString());
        }
        if (this.serReadTimeout != -1) {
            appendHeader(this.requestBuilder, "x-amzn-ser-read-timeout", Integer.toString(this.serReadTimeout));
        }
        Log2.info("TCymeRenTransport", String.format("Initiating connection to Service: %s Connection Id: %s Channel: %s on Device: %s",
                this.serviceDescription.getSid(), this.connectionId, this.channel,
                this.remoteDevice == null ? "null" : this.remoteDevice.getUuid()));
        // Terminates the header block with an empty line after the last header's CRLF.
        this.requestBuilder.append("\r\n");
    }

    /**
     * True only for delegates of type AuthFeatureTransport that also report
     * supportsAuthentication; copyFrom uses it to decide whether to create an internal auth token.
     */
    protected static boolean isAuthenticationFeatureTransport(TTransport transport) {
        Log2.debug("TCymeRenTransport", "isAuthenticationFeatureTransport - transport:" + transport);
        return transport instanceof AuthFeatureTransport && ((AuthFeatureTransport) transport).supportsAuthentication();
    }

    /**
     * Reads the whole reply head as one string through the response protocol; readResponseHeaders
     * then takes the status and headers out of it.
     */
    private String readResponseLine() throws TException {
        return CymeRenUtil.getResponseProtocol(this.delegate).readString();
    }

    /**
     * Used both by sendRequest (through validateSecurity) and by verifyServiceRegistered, so
     * neither side connects a service whose security setting demands encryption over this
     * transport.
     */
    private void ensureNoEncryptionRequired(Service2 description) throws TException {
        if (CymeRenUtil.isEncryptionRequired(description.getSecurity())) {
            throw new TTransportException("Cannot allow service requiring encryption over unsecure port.  Service:"
                    + description.getSid());
        }
    }

    /**
     * Writes the pending bytes to the delegate and starts a fresh buffer; with nothing pending it
     * does nothing, so a second call in a row writes nothing.
     */
    private void flushWriteBuffer() throws TTransportException {
        synchronized (this.writeLock) {
            int count = this.writeBufferCount;
            if (count > 0) {
                this.delegate.write(this.writeBuffer, 0, count);
                this.writeBuffer = new byte[1470];
                this.writeBufferCount = 0;
            }
        }
    }

    /**
     * Builds the peer device view from localDevice and the connection info fields. When svcHash is
     * empty the device keeps only UUID, account hint, name and version. Otherwise it also gets
     * routes, its device type and the device-type extended info.
     */
    private void assembleDevice() {
        if (this.localDevice.getUuid() == null) {
            throw new IllegalStateException("Cannot assemble device with a null UUID");
        }
        this.assembledDevice = new Device2();
        this.assembledDevice.setUuid(this.localDevice.getUuid());
        this.assembledDevice.setAccountHint(this.accountHint);
        this.assembledDevice.setFriendlyName(this.localDevice.getFriendlyName());
        this.assembledDevice.setVersion(this.localDevice.getVersion());
        if (StringUtil.isEmpty(this.svcHash)) {
            Log2.debug("TCymeRenTransport", "Connection from an older device. Cannot assemble device from header");
            return;
        }
        // Routes are set only when a channel factory exists for this channel; the map stays empty
        // when the factory derives no route from the metadata.
        ChannelFactory channelFactory = RuntimeContext.getInstance().getChannelFactory(this.channel);
        if (channelFactory != null) {
            Route route = channelFactory.getRoute(this.connectionMetadata, this.delegate);
            Map<String, Route> routes = new HashMap<>();
            if (route != null) {
                routes.put(this.channel, route);
            }
            this.assembledDevice.setRoutes(routes);
        }
        this.assembledDevice.setDeviceType(getDeviceType());
        DeviceHeaderUtil.putExtendedInfo(this.assembledDevice, "dev.amazon.device.type", this.devType);
    }

    /**
     * Runs its body at most once per transport because firstRead is cleared first. Only clients
     * parse a reply here; on a server firstRead is already false after readIncomingRequest, so the
     * call reduces to the i() check.
     */
    private void readFirstResponse() throws TTransportException {
        if (!i()) {
            throw new TTransportException(1);
        }
        if (this.firstRead) {
            this.firstRead = false;
            if (this.isClient) {
                this.headers = new HashMap<>();
                this.responseCode = readResponseHeaders(this.headers);
                Log2.debug("TCymeRenTransport", "First read of Client. Resp=" + this.responseCode + ", remote?"
                        + (this.delegate instanceof TSocket));
                // A refused connection surfaces as the WPTException from fromHttpStatus; for
                // example, status 404 becomes code 1003.
                if (this.responseCode != 200) {
                    throw fromHttpStatus(this.responseCode);
                }
                // The server answers a request for an associated transport with a port header (see
                // readIncomingRequest); without that header no associated transport is set.
                if (this.assocTransId != null) {
                    String assocTransPort = this.headers.get("x-amzn-assoc-trans-port");
                    if (!StringUtil.isEmpty(assocTransPort)) {
                        this.associatedTransport = TransportManager.getInstance().getAssociatedTransport(this.assocTransId, assocTransPort);
                        Log2.info("TCymeRenTransport", "Response associated transport info :" + assocTransPort
                                + ". Associated transport :" + this.associatedTransport);
                    }
                }
                // App connection info is taken only when this client asked for a direct
                // application connection and the header is not empty.
                if (this.directAppConn) {
                    String appConnInfoHeader = this.headers.get("x-amzn-app-conn-info");
                    if (!StringUtil.isEmpty(appConnInfoHeader)) {
                        this.appConnInfo = appConnInfoHeader;
                        Log2.info("TCymeRenTransport", "Response got for the direct application connection: " + this.appConnInfo);
                    }
                }
            }
        }
    }

    /**
     * Parses the status from a reply such as "HTTP/1.0 200 OK\r\nx: y\r\n\r\n". The space after
     * the version is at index 8, and the digits run from 9 up to the space at 12, giving 200.
     * Header parsing then starts at index 17, just past the first CRLF at 15, and fills
     * responseHeaders.
     */
    private int readResponseHeaders(Map<String, String> responseHeaders) throws TTransportException {
        String responseLine;
        try {
            responseLine = readResponseLine();
        } catch (TWPProtocolException exp) {
            Log2.error("TCymeRenTransport", "Failed reading response header in HTTP. First byte: " + (int) exp.firstByte);
            throw new TTransportException(exp);
        } catch (WPTException exp) {
            throw exp;
        } catch (TTransportException exp) {
            throw exp;
        } catch (TException exp) {
            throw new TTransportException(exp);
        }
        // 400 is the result for a reply that does not start with "HTTP/" or has no space after the
        // version.
        int code = 400;
        if (responseLine.startsWith("HTTP/")) {
            int statusPos = responseLine.indexOf(' ', 5);
            if (statusPos != -1) {
                int codeStart = statusPos + 1;
                int codeEnd = codeStart;
                // If the status digits are never followed by a space, CR or LF, the loop ends
                // without parsing and code stays 400.
                while (codeEnd < responseLine.length()) {
                    char c = responseLine.charAt(codeEnd);
                    if (c != ' ' && c != '\r' && c != '\n') {
                        codeEnd++;
                        continue;
                    }
                    try {
                        int parsedCode = Integer.parseInt(responseLine.substring(codeStart, codeEnd));
                        if (parsedCode == -1) {
                            Log2.error("TCymeRenTransport", "Invalid response code in response header.");
                        } else {
                            code = parsedCode;
                        }
                    } catch (NumberFormatException exp) {
                        Log2.error("TCymeRenTransport", "Failed to parse int!! :" + responseLine.substring(codeStart, codeEnd));
                        // A non-numeric status returns 400 at once, before any headers are parsed.
                        return 400;
                    }
                    break;
                }
                // The search starts at the status position, so the first CRLF found ends the
                // status line; a reply with no CRLF there is rejected with error 604.
                int endPos = responseLine.indexOf("\r\n", statusPos);
                if (endPos == -1) {
                    throw new WPTException(604, "Invalid header format.");
                }
                endPos += 2;
                parseHeaders(responseHeaders, endPos, responseLine);
                return code;
            }
        }
        return 400;
    }

    /**
     * Client-side constructor: isClient is true, the channel is not enabled, and neither route
     * provider nor callback is given.
     */
    public CymeRenTransport(TTransport delegate, String assocTransId, Service2 serviceDescription, Device2 localDevice, Device2 remoteDevice, String channel, String protocolName, String svcHash, int connectionVersion, String connectionMetadata, String accountHint, String devType) {
        this(delegate, assocTransId, serviceDescription, localDevice, remoteDevice, true, null, null, channel, protocolName, false, svcHash, connectionVersion, connectionMetadata, accountHint, devType);
    }

    /**
     * Server-side constructor for a new incoming connection: service and devices start as
     * placeholders that readIncomingRequest fills from the request.
     */
    public CymeRenTransport(TTransport delegate, CardBinding routeProvider, String channel, boolean channelEnabled) {
        this(delegate, null, null, null, null, false, routeProvider, null, channel, null, channelEnabled, null, 0, null, null, null);
    }

    /**
     * Takes isClient explicitly; no associated transport ID, remote device or connection info
     * fields are given.
     */
    public CymeRenTransport(TTransport delegate, Service2 serviceDescription, Device2 localDevice, boolean isClient, CardBinding routeProvider, ConnectionCallback callback, String channel, String protocolName, boolean channelEnabled) {
        this(delegate, null, serviceDescription, localDevice, null, isClient, routeProvider, callback, channel, protocolName, channelEnabled, null, 0, null, null, null);
    }

    /**
     * Null service and device arguments are replaced with placeholder objects, so later setters
     * and getters do not meet null. An auth token is requested only when the channel is not
     * enabled; a TTransportException from the provider is logged and leaves the token null.
     */
    public CymeRenTransport(TTransport delegate, String assocTransId, Service2 serviceDescription, Device2 localDevice, Device2 remoteDevice, boolean isClient, CardBinding routeProvider, ConnectionCallback callback, String channel, String protocolName, boolean channelEnabled, String svcHash, int connectionVersion, String connectionMetadata, String accountHint, String devType) {
        super(delegate);
        this.assocTransId = assocTransId;
        this.serviceDescription = serviceDescription;
        // The placeholder service has a null sid and version -1; readIncomingRequest later sets
        // the requested sid on it.
        if (serviceDescription == null) {
            this.serviceDescription = new Service2(null, null, 0, 0, 0, (short) -1);
        }
        this.protocolName = protocolName;
        this.protocolInstance = null;
        this.localDevice = localDevice;
        if (localDevice == null) {
            this.localDevice = new Device2();
        }
        // Only a client sends an app ID, so only a client reads it from the runtime here; a server
        // takes it from the request.
        if (isClient) {
            this.appId = RuntimeContext.getInstance().getAppId();
        }
        this.remoteDevice = remoteDevice;
        this.delegate = delegate;
        this.isClient = isClient;
        this.channel = channel;
        this.firstRead = true;
        this.pendingResponse = true;
        this.headers = null;
        this.requestBuilder = null;
        this.opened.set(false);
        this.responseCode = -1;
        this.channelEnabled = channelEnabled;
        this.writeBuffer = new byte[1470];
        this.writeBufferCount = 0;
        // Connection IDs come from a shared Random, so two transports can get the same ID; a
        // server later replaces it with the ID from the request header.
        this.connectionId = Integer.toString(random.nextInt(8192));
        this.svcHash = svcHash;
        this.connectionVersion = connectionVersion;
        this.connectionMetadata = connectionMetadata;
        this.accountHint = accountHint;
        this.devType = devType;
        this.authResult = 0;
        this.assembledDevice = null;
        boolean hasToken = false;
        if (!channelEnabled && RuntimeContext.getInstance().hasFeature(AuthTokenProvider.class)) {
            AuthTokenProvider tokenProvider = RuntimeContext.getInstance().getFeature(AuthTokenProvider.class);
            try {
                this.authToken = tokenProvider.getAuthToken(remoteDevice, this.serviceDescription, delegate);
            } catch (TTransportException e) {
                Log2.error("TCymeRenTransport", "Error getting authToken", e);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Created TCymeRenTransport.  Token?");
        if (this.authToken != null) {
            hasToken = true;
        }
        sb.append(Boolean.toString(hasToken));
        Log2.debug("TCymeRenTransport", sb.toString());
    }

    // Parses "name: value\r\n" lines starting at startPos; states: 0 before name, 1 in name,
    // 2 before value, 3 in value, 4 waiting for the line feed.
    protected void parseHeaders(Map<String, String> headers, int startPos, String requestLine) {
        // For "a: b\r\nc:\r\n" the loop stores a="b", because the space after the colon is skipped
        // in state 2, and c="", because CR follows the colon directly. Spaces before a name are
        // skipped too, but text is never trimmed at the end of a name or value.
        String headerName = null;
        int state = 0;
        int tokenStart = 0;
        char pc = 0;

        for (int i = startPos; i < requestLine.length(); i++) {
            char c = requestLine.charAt(i);
            switch (state) {
                case 0:
                    if (c != ' ') {
                        tokenStart = i;
                        state = 1;
                    }
                    break;
                case 1:
                    if (c == ':') {
                        headerName = requestLine.substring(tokenStart, i);
                        tokenStart = -1;
                        state = 2;
                    }
                    break;
                case 2:
                    if (c == '\r') {
                        headers.put(headerName, "");
                        state = 4;
                    } else if (c != ' ') {
                        tokenStart = i;
                        state = 3;
                    }
                    break;
                // A value is stored only when its CR arrives, so a final line without a CR is not
                // stored.
                case 3:
                    if (c == '\r') {
                        headers.put(headerName, requestLine.substring(tokenStart, i));
                        state = 4;
                    }
                    break;
                case 4:
                    // Only an LF directly after a CR returns to state 0; other characters in state
                    // 4 are ignored.
                    if (c == '\n' && pc == '\r') {
                        state = 0;
                        tokenStart = -1;
                    }
                    break;
            }
            pc = c;
        }
    }

    /**
     * Reads the whole request head as one string through the request protocol; readIncomingRequest
     * looks for the POST line inside it.
     */
    protected String readRequestLine() throws TException {
        return CymeRenUtil.getRequestProtocol(this.delegate).readString();
    }

    /**
     * Server side of the handshake: reads the request, checks it, and copies the caller's identity
     * into serviceDescription and localDevice. It then sets up protocol, channel and associated
     * transport. Each refusal sets responseCode and calls writeAcceptResponse before throwing, so
     * the caller learns why. The codes are 400 for unreadable or incomplete requests, 401 for
     * failed header or registry checks, and 501 for an unknown protocol.
     */
    protected void readIncomingRequest() throws TException {
        String connectionVersionStr;
        String readTimeoutStr;
        String appConnection = null;
        String protocolName2 = null;
        String connection = null;
        String devUuid = null;
        String devName = null;
        String devVersion = null;
        String svcUuid = null;
        String assocTransId2 = null;
        String channel2 = null;
        String locPubKey = null;
        String remPubKey = null;
        HashMap<String, String> headers2 = new HashMap<>(10);
        String requestLine;
        try {
            requestLine = readRequestLine();
            this.firstRead = false;
        } catch (TWPProtocolException exp3) {
            this.responseCode = 400;
            writeAcceptResponse();
            throw new TTransportException(exp3);
        } catch (TTransportException exp4) {
            if (exp4.getType() == 5) {
                throw new WPTException(699, "Remote side has terminated connection prematurely");
            }
            throw new TTransportException(exp4);
        } catch (TException exp5) {
            throw new TTransportException(exp5);
        }
        int baseIdx = requestLine.indexOf("POST /cymeren ");
        // A request line without the "POST /cymeren " prefix skips all header parsing. The
        // required fields then stay null, and the request is answered with 400 below.
        if (!(baseIdx == -1 || (baseIdx = baseIdx + "POST /cymeren ".length()) == -1)) {
            int endPos = requestLine.indexOf("\r\n", baseIdx);
            if (endPos == -1) {
                throw new WPTException(604, "Invalid header format.");
            }
            // Header parsing starts just past the CRLF that ends the POST line.
            int endPos2 = endPos + "\r\n".length();
            parseHeaders(headers2, endPos2, requestLine);
            this.connectionId = headers2.get("x-amzn-connection-id");
            Log2.info("TCymeRenTransport", String.format("Incoming connection from Device: %s to Service: %s  Connection Id: %s Channel: %s", new Object[]{headers2.get("x-amzn-dev-uuid"), headers2.get("x-amzn-svc-uuid"), this.connectionId, headers2.get("x-amzn-channel")}));
            // validateHeaders may also switch this.channel and consult the auth token provider;
            // any exception from it becomes a 401 reply and is rethrown unchanged.
            try {
                this.authResult = validateHeaders(headers2);
            } catch (Exception e) {
                Log2.warning("TCymeRenTransport", "Exception validating headers:", e);
                this.responseCode = 401;
                writeAcceptResponse();
                throw e;
            }
            svcUuid = headers2.get("x-amzn-svc-uuid");
            devName = headers2.get("x-amzn-dev-name");
            devUuid = headers2.get("x-amzn-dev-uuid");
            // The device type header is held in the variable named connection and later parsed as
            // an int for localDevice.
            connection = headers2.get("x-amzn-dev-type");
            devVersion = headers2.get("x-amzn-dev-version");
            this.appId = headers2.get("x-amzn-cli-app-id");
            channel2 = headers2.get("x-amzn-channel");
            assocTransId2 = headers2.get("x-amzn-assoc-trans-id");
            locPubKey = headers2.get("x-amzn-loc-pub-key");
            remPubKey = headers2.get("x-amzn-rem-pub-key");
            protocolName2 = headers2.get("x-amzn-protocol");
            this.svcHash = headers2.get("x-amzn-svc-hash");
            this.connectionMetadata = headers2.get("x-amzn-connection-metadata");
            this.accountHint = headers2.get("x-amzn-account-hint");
            this.devType = headers2.get("x-amzn-amzn-dev-type");
            appConnection = headers2.get("x-amzn-app-conn");
            connectionVersionStr = headers2.get("x-amzn-connection-version");
            readTimeoutStr = headers2.get("x-amzn-ser-read-timeout");
            // A connection version that is not a number discards all the connection info fields
            // read above. assembleDevice then treats the caller as an older device, because
            // svcHash is empty.
            if (connectionVersionStr != null) {
                try {
                    this.connectionVersion = Integer.valueOf(connectionVersionStr).intValue();
                } catch (NumberFormatException exp) {
                    Log2.error("TCymeRenTransport", "Could not parse Connection Info Version. Info from this connection will not be used :" + exp.getMessage());
                    this.svcHash = null;
                    this.connectionMetadata = null;
                    this.accountHint = null;
                    this.devType = null;
                }
            }
            if (readTimeoutStr != null) {
                try {
                    int serverReadTimeout = Integer.valueOf(readTimeoutStr).intValue();
                    // The read timeout is applied only on the server side, only for values other
                    // than -1, and only when the delegate is a TSocket.
                    if (!this.isClient && serverReadTimeout != -1 && (this.delegate instanceof TSocket)) {
                        Log2.info("TCymeRenTransport", "Setting the read timeout on server: " + serverReadTimeout);
                        ((TSocket) this.delegate).setTimeout(serverReadTimeout);
                    }
                } catch (NumberFormatException exp2) {
                    Log2.warning("TCymeRenTransport", "Ignoring invalid serverReadTimeoutStr=" + readTimeoutStr);
                }
            }
        }
        // These four headers are required; a request without the POST line reaches this point with
        // all of them null and is refused with 400 and error 650.
        if (svcUuid == null || devName == null || devUuid == null || connection == null) {
            this.responseCode = 400;
            writeAcceptResponse();
            throw new WPTException(650, String.format("Bad request for Connection Id: %s", new Object[]{this.connectionId}));
        }
        Log2.info("TCymeRenTransport", "Connection accepted for: sid: " + svcUuid + " UUID: " + devUuid + " APPID: " + this.appId + " Device Type: " + connection + " Connection Id: " + this.connectionId + " Channel: " + channel2);
        try {
            // The requested service must be registered on this device and must not require
            // encryption; otherwise the caller gets 401.
            verifyServiceRegistered(svcUuid, devUuid);
        } catch (Exception e2) {
            this.responseCode = 401;
            writeAcceptResponse();
            throw e2;
        }
        // From here the request is accepted, though an unknown protocol below can still change the
        // code before the reply is sent.
        this.responseCode = 200;
        this.serviceDescription.setSid(svcUuid);
        // localDevice now describes the calling device, which is what getDevice and getDeviceType
        // report on a server.
        this.localDevice.setUuid(devUuid);
        this.localDevice.setFriendlyName(devName);
        this.localDevice.setDeviceType(Integer.parseInt(connection));
        if (devVersion != null) {
            this.localDevice.setVersion(Integer.parseInt(devVersion));
        }

        this.assocTransId = assocTransId2;
        // The associated transport's connection info goes back to the client in the
        // assoc-trans-port response header, which readFirstResponse on the client uses to find
        // that transport.
        if (this.assocTransId != null) {
            TransportManager.AssociatedTransportInfo associatedTransportInfo = TransportManager.getInstance().openChannel(this.assocTransId);
            this.associatedTransport = associatedTransportInfo.transport;
            Log2.info("TCymeRenTransport", "Associated transport requested :" + this.assocTransId + ". Associated transport :" + this.associatedTransport + ": string :" + associatedTransportInfo.connectionInfo);
            if (!StringUtil.isEmpty(associatedTransportInfo.connectionInfo)) {
                putHeader("x-amzn-assoc-trans-port", associatedTransportInfo.connectionInfo);
            }
        }

        // A requested protocol replaces the cached protocol instance; if createProtocol returns
        // null the caller gets 501 and error 605. Without the header, getProtocol later uses the
        // binary protocol.
        if (protocolName2 != null) {
            this.protocolName = protocolName2;
            this.protocolInstance = CymeRenUtil.createProtocol(protocolName2, this);
            if (this.protocolInstance == null) {
                this.responseCode = 501;
                writeAcceptResponse();
                throw new WPTException(605, "Unsupported Protocol: " + this.protocolName);
            }
        }
        // Channel and public keys from the request are adopted only when this transport was
        // created channel-enabled, and keys only as a pair.
        if (this.channelEnabled) {
            if (!StringUtil.isEmpty(channel2)) {
                this.channel = channel2;
            }
            if (!StringUtil.isEmpty(locPubKey) && !StringUtil.isEmpty(remPubKey)) {
                this.localPubKey = locPubKey;
                this.remotePubKey = remPubKey;
            }
        }
        // Any value other than "true", ignoring case, sets directAppConn to false.
        if (appConnection != null) {
            setDirectAppConn(Boolean.parseBoolean(appConnection));
        }
    }

    /**
     * Stores the info only as an outgoing response header; the appConnInfo field, which
     * getAppConnInfo returns, is set only from a client's reply or by copyFrom.
     */
    public void setAppConnInfo(String appConnInfo2) {
        putHeader("x-amzn-app-conn-info", appConnInfo2);
    }

    public void setDirectAppConn(boolean appConn) {
        this.directAppConn = appConn;
    }

    /**
     * Overrides the status that writeAcceptResponse will send, as long as it has not been sent
     * yet.
     */
    public void setResponseCode(int code2) {
        this.responseCode = code2;
    }

    /**
     * Creates the map on first use; a later put with the same name replaces the earlier value, and
     * on a server writeAcceptResponse sends every entry.
     */
    public void putHeader(String name, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<>(1);
        }
        this.headers.put(name, value);
    }

    /**
     * Sent to the server in the request; a server applies it only when its delegate is a TSocket.
     */
    public void setReadTimeout(int readTimeout) {
        this.serReadTimeout = readTimeout;
    }

    /**
     * Does nothing unless i() returns true. A TTransportException from c() is logged and closing
     * continues. Any other throwable still closes the associated transport and the delegate before
     * it is rethrown, and the close is logged only on the normal path.
     */
    @Override
    public void close() {
        if (i()) {
            try {
                c();
            } catch (TTransportException e) {
                Log2.error("TCymeRenTransport", "Exception when flushing", e);
            } catch (Throwable th) {
                if (this.associatedTransport != null) {
                    this.associatedTransport.close();
                }
                this.delegate.close();
                throw th;
            }
            if (this.associatedTransport != null) {
                this.associatedTransport.close();
            }
            this.delegate.close();
            Object[] objArr = new Object[5];
            objArr[0] = this.serviceDescription.getSid();
            objArr[1] = this.remoteDevice == null ? "null" : this.remoteDevice.getUuid();
            objArr[2] = Boolean.valueOf(this.isClient);
            objArr[3] = this.connectionId;
            objArr[4] = this.channel;
            Log2.info("TCymeRenTransport", String.format("Closing connection for Service: %s on Device %s isClient: %s Connection Id: %s Channel: %s", objArr));
        }
    }

    /**
     * Rejects requests without a service or device UUID (errors 602 and 603) or with a service
     * version that is not a short (601), and adopts the request's channel when channel-enabled.
     * Without an AuthTokenProvider feature it returns 0. With one, it returns the stored
     * authResult only when a token is already held and the channel is enabled.
     */
    protected int validateHeaders(HashMap<String, String> requestHeaders) throws TException {
        if (requestHeaders.get("x-amzn-svc-uuid") == null) {
            throw new WPTException(602, "Invalid ServiceID in header");
        }
        if (requestHeaders.get("x-amzn-dev-uuid") == null) {
            throw new WPTException(603, "Invalid Device UUID in header");
        }
        if (requestHeaders.containsKey("x-amzn-svc-version")) {
            try {
                Short.valueOf(requestHeaders.get("x-amzn-svc-version"));
            } catch (NumberFormatException exp) {
                throw new WPTException(601, "Invalid version in header");
            }
        }
        String channelHeader = requestHeaders.get("x-amzn-channel");
        if (!StringUtil.isEmpty(channelHeader) && this.channelEnabled) {
            this.channel = channelHeader;
        }
        Log2.debug("TCymeRenTransport", "validateHeaders channel:" + this.channel + ";delegate:" + this.delegate);
        if (RuntimeContext.getInstance().hasFeature(AuthTokenProvider.class)) {
            if (this.authToken != null && this.channelEnabled) {
                return this.authResult;
            }
            AuthTokenProvider tokenProvider = RuntimeContext.getInstance().getFeature(AuthTokenProvider.class);
            // For the check, the token from the request headers takes precedence over the one
            // obtained in the constructor. handleTokenCheckResult then throws
            // AuthorizationException, which readIncomingRequest answers with 401.
            Object token = tokenProvider.extractToken(requestHeaders);
            tokenProvider.checkToken(this.delegate, token == null ? this.authToken : token, this.channel, requestHeaders);
            handleTokenCheckResult(null);
            if (token != null) {
                this.authToken = token;
            }
            // not reached: handleTokenCheckResult always throws
            throw null;
        }
        return 0;
    }

    @Override
    public void flush() throws TTransportException {
        // Nothing is flushed while the accept response is still pending. Once the buffer has been
        // handed over, errors from the delegate flush are passed on to the caller.
        if (writeAcceptResponse()) {
            // Buffered bytes go to the delegate before the delegate's own flush, so they leave in
            // write order.
            flushWriteBuffer();
            if (this.delegate.isOpen()) {
                try {
                    this.delegate.flush();
                } catch (TTransportException e) {
                    Log2.error("TCymeRenTransport", "Exception when flushing", e);
                    throw e;
                }
            }
        }
    }

    /**
     * Copies the caller's identity and session fields from another transport into this
     * channel-enabled one. The cached protocol is dropped, so getProtocol rebuilds it with the
     * copied protocol name. A transport that is not channel-enabled keeps its values and only logs
     * an error.
     */
    public void copyFrom(CymeRenTransport other) {
        if (this.channelEnabled) {
            this.serviceDescription.setSid(other.serviceDescription.getSid());
            this.localDevice.setUuid(other.localDevice.getUuid());
            this.localDevice.setFriendlyName(other.localDevice.getFriendlyName());
            this.localDevice.setDeviceType(other.localDevice.getDeviceType());
            this.localDevice.setVersion(other.localDevice.getVersion());
            this.appId = other.appId;
            this.channel = other.channel;
            this.authResult = other.authResult;
            this.protocolName = other.protocolName;
            Service2 description = null;
            this.protocolInstance = null;
            this.connectionId = other.connectionId;
            this.connectionVersion = other.connectionVersion;
            this.connectionMetadata = other.connectionMetadata;
            this.svcHash = other.svcHash;
            this.accountHint = other.accountHint;
            this.devType = other.devType;
            this.localPubKey = other.localPubKey;
            this.remotePubKey = other.remotePubKey;
            this.authToken = other.authToken;
            this.appConnInfo = other.appConnInfo;
            this.directAppConn = other.directAppConn;
            // If the delegate supports authentication and no token was copied, an internal token
            // is made for the service, but only after the service description is found on the
            // local device; a failed lookup returns without a token.
            if (isAuthenticationFeatureTransport(this.delegate) && this.authToken == null) {
                try {
                    description = CymeRenUtil.quickDescriptionLookup(new DeviceFilter(this.serviceDescription.getSid(), CymeRenUtil.getLocalDevice(false)));
                } catch (Exception e) {
                    Log2.warning("TCymeRenTransport", "quickDescriptionLookup failed.", e);
                }
                try {
                    if (description == null) {
                        Log2.error("TCymeRenTransport",
                                "Skipping authToken. Failed to create Description during writeConnectionHeaders for service "
                                + this.serviceDescription.getSid());
                        return;
                    }
                    if (RuntimeContext.getInstance().hasFeature(AuthTokenProvider.class)) {
                        this.authToken = RuntimeContext.getInstance().getFeature(AuthTokenProvider.class).createInternalToken(this.serviceDescription);
                    }
                    Log2.debug("TCymeRenTransport", "Set up internal route auth token:" + (this.authToken != null));
                } catch (TTransportException e) {
                    Log2.warning("TCymeRenTransport", "cannot generate auth token for internal route", e);
                }
            }
        } else {
            Log2.error("TCymeRenTransport", "Attempting to change header values incorrectly.");
        }
    }

    /**
     * Only for direct application connections: takes the other transport's app connection info and
     * queues it as a response header through setAppConnInfo.
     */
    public void copyAppConnInfo(CymeRenTransport other) {
        if (this.directAppConn) {
            setAppConnInfo(other.getAppConnInfo());
        }
    }

    @Override
    public String g() {
        return this.delegate.g();
    }

    /**
     * Needs both the handshake flag and an open delegate, so an open delegate alone does not
     * count.
     */
    @Override
    public boolean isOpen() {
        return this.opened.get() && this.delegate.isOpen();
    }

    @Override
    public void open() throws TTransportException {
        openInternal(false);
    }

    /**
     * Each read first makes sure the client reply head has been consumed, so Thrift never sees the
     * handshake bytes.
     */
    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        readFirstResponse();
        return this.delegate.read(buf, off, len);
    }

    /**
     * Makes the same reply check as read before reading exactly len bytes from the delegate.
     */
    @Override
    public int readAll(byte[] buf, int off, int len) throws TTransportException {
        readFirstResponse();
        return this.delegate.readAll(buf, off, len);
    }

    /**
     * Nothing is written until the accept response is out; if writeAcceptResponse returns false
     * the bytes are dropped without an error. Data of at most 1470 bytes is buffered. Larger data
     * flushes the buffer first and then goes to the delegate directly, which keeps byte order.
     */
    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        if (!i()) {
            Log2.info("TCymeRenTransport", "Transport not open, and writing");
        }
        if (writeAcceptResponse()) {
            synchronized (this.writeLock) {
                // small writes are collected in the buffer, larger ones go straight to the delegate
                if (len <= 1470) {
                    // With 1000 bytes pending and len 600, 1600 exceeds 1470, so the 1000 bytes
                    // are written first and the 600 start a new buffer; with len 400 they would
                    // join the buffer at offset 1000.
                    if (this.writeBufferCount + len > 1470) {
                        flushWriteBuffer();
                    }
                    System.arraycopy(buf, off, this.writeBuffer, this.writeBufferCount, len);
                    this.writeBufferCount += len;
                    return;
                }
                flushWriteBuffer();
                this.delegate.write(buf, off, len);
            }
        }
    }

    /**
     * Skips null values and values containing CRLF, so a value can never start a new header line;
     * a skipped header is logged, not reported to the caller.
     */
    protected void appendHeader(StringBuilder builder, String name, String value) {
        if (value == null) {
            return;
        }
        if (value.indexOf("\r\n") != -1) {
            Log2.error("TCymeRenTransport", "Attempted inserting invalid header (contains CRLF)- " + name + ":" + value);
            return;
        }
        builder.append(name);
        builder.append(":");
        builder.append(value);
        builder.append("\r\n");
    }

    /**
     * Client-side check that sendRequest runs before the request is written.
     */
    protected void validateSecurity(Service2 description, Device2 device) throws TException {
        ensureNoEncryptionRequired(description);
    }

    /**
     * Asks the registry for the services of the local device and walks them until one has the
     * given sid; running out throws TTransportException. The matching service is then checked for
     * an encryption requirement, and the registry connection is closed in every case.
     */
    protected void verifyServiceRegistered(String sid, String deviceUuid) throws TException {
        RegistryClient<DiscoveryService, DiscoveryClient> registry = CymeRenUtil.getRegistryConnection();
        try {
            Iterator<Service2> iterator = registry.getClient().getServices(CymeRenUtil.getLocalDevice(false)).iterator();
            Service2 description;
            do {
                if (!iterator.hasNext()) {
                    throw new TTransportException("Verification failed. Service not found:" + sid);
                }
                description = iterator.next();
            } while (!sid.equals(description.getSid()));
            ensureNoEncryptionRequired(description);
        } finally {
            if (registry != null) {
                registry.close();
            }
        }
    }

    /**
     * Sends the server's status response once. For code 503 the head is "HTTP/1.0 503 Fail\r\n",
     * followed by each queued header as name:value and then an empty line; only 200 is labelled
     * OK. On a client it only clears the flag. After a transport error of type 0 or 1 it returns
     * false and leaves the response pending, so a later write or flush tries again; other errors
     * are thrown.
     */
    public synchronized boolean writeAcceptResponse() throws TTransportException {
        if (this.pendingResponse) {
            this.pendingResponse = false;
            if (!this.isClient) {
                if (this.responseCode == -1) {
                    this.responseCode = 200;
                }
                StringBuilder builder = new StringBuilder(256);
                builder.append("HTTP/");
                builder.append("1.0");
                builder.append(' ');
                builder.append(this.responseCode);
                builder.append(' ');
                builder.append(this.responseCode == 200 ? "OK" : "Fail");
                builder.append('\r');
                builder.append('\n');
                Map<String, String> responseHeaders = this.headers;
                if (responseHeaders != null && responseHeaders.size() != 0) {
                    for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                        builder.append(entry.getKey());
                        builder.append(':');
                        builder.append(entry.getValue());
                        builder.append('\r');
                        builder.append('\n');
                    }
                }
                builder.append('\r').append('\n');
                try {
                    CymeRenUtil.getResponseProtocol(this.delegate).writeString(builder.toString());
                    this.delegate.flush();
                } catch (TTransportException e) {
                    if (e.getType() != 0 && e.getType() != 1) {
                        throw e;
                    }
                    Log2.debug("TCymeRenTransport",
                            "Unable to write accept message back to client. This is a normal condition if client sent a one-way communication and dropped the connection.");
                    this.pendingResponse = true;
                    return false;
                } catch (TException e) {
                    throw new TTransportException(e);
                }
            }
        }
        return true;
    }

    /**
     * Records a counter metric, logs a warning and throws AuthorizationException on each call.
     */
    void handleTokenCheckResult(AuthFeatureTransport.TokenCheckResult result) throws TTransportException, AuthorizationException {
        Log2.metric(null, "TOKEN_VALIDATION_RESULT_NULL", Log2.Metrics.MetricType.COUNTER, 1.0);
        Log2.warning("TCymeRenTransport", "checkToken returned null result. Responding back with UNAUTHORIZED failure.");
        throw new AuthorizationException("checkToken returns null result");
    }

    /**
     * Builds the header text and checks the service's encryption setting. It then writes the whole
     * request as one string and flushes the delegate, so the server can reply before any Thrift
     * data is sent.
     */
    protected void sendRequest() throws UnsupportedEncodingException, TException {
        buildRequestHeaders();
        validateSecurity(this.serviceDescription, this.remoteDevice);
        CymeRenUtil.getRequestProtocol(this.delegate).writeString(this.requestBuilder.toString());
        this.delegate.flush();
        Log2.debug("TCymeRenTransport", "headers written");
    }

    public String getConnectionId() {
        return this.connectionId;
    }

    public String getSvcHash() {
        return this.svcHash;
    }

    public String getDeviceUuid() {
        return this.localDevice.getUuid();
    }
}
