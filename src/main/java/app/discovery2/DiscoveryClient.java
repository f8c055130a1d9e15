/*
 * Implements DiscoveryService as a blocking client: each method sends one CALL message and then
 * waits for its reply on the input protocol. Every call follows the same sequence: increment
 * seqid, write the message header, the args struct and the message end, flush the output
 * transport, then read the reply header. An EXCEPTION reply is decoded and thrown, and a reply
 * with a different seqid is rejected. Otherwise the matching result struct is read. Methods that
 * return a value throw MISSING_RESULT when the result holds no success value, while void methods
 * discard the result after reading it.
 */
package app.discovery2;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * The seqid counter and both protocols are shared by every method and are not guarded by any lock.
 * Each call takes the next reply off inputProtocol, so replies match their calls only when calls
 * on one instance run one after another.
 */
public class DiscoveryClient implements TServiceClient, DiscoveryService {

  /**
   * Builds a client that uses one protocol for both directions, which suits a single duplex
   * transport, or one that uses separate input and output protocols.
   */
  public static class Factory implements TServiceClientFactory<DiscoveryClient> {
    /**
     * Because the same protocol object is passed twice, getInputProtocol and getOutputProtocol
     * return that same object, and requests and replies travel over one transport.
     */
    @Override
    public DiscoveryClient getClient(TProtocol prot) {
      return new DiscoveryClient(prot, prot);
    }

    /**
     * The argument order is input first, then output, which matches the constructor.
     */
    @Override
    public DiscoveryClient getClient(TProtocol iprot, TProtocol oprot) {
      return new DiscoveryClient(iprot, oprot);
    }
  }

  /**
   * The protocols are stored as given, with no null check, so a null protocol fails only when the
   * first call uses it.
   */
  public DiscoveryClient(TProtocol iprot, TProtocol oprot) {
    inputProtocol = iprot;
    outputProtocol = oprot;
  }

  /**
   * These fields are protected and not final. Each call reads them when it runs, so a subclass
   * that replaces them changes where the following calls go.
   */
  protected TProtocol inputProtocol;
  protected TProtocol outputProtocol;
  /**
   * Starts at 0, so the first call sends 1. It grows by one per call, even when that call later
   * fails. Past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE, and the equality check against
   * the reply still works on wrapped values.
   */
  protected int seqid;

  @Override
  public TProtocol getInputProtocol() {
    return inputProtocol;
  }

  @Override
  public TProtocol getOutputProtocol() {
    return outputProtocol;
  }

  // ====================================== RPC calls ======================================
  @Override
  public List<Device2> getKnownDevices(final DeviceFilter filter) throws TException {
    // Incrementing before the message is built gives this call its own id, and the same field is
    // compared with the reply's seqid further down.
    seqid++;
    TMessage message = new TMessage("getKnownDevices", TMessageType.CALL, seqid);
    // The header, the args struct and the message end must be written in this order so the peer
    // can frame the request.
    outputProtocol.writeMessageBegin(message);

    GetKnownDevicesArgs args = new GetKnownDevicesArgs(filter);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    // Without this flush, a buffered transport could hold the request back while readMessageBegin
    // blocks waiting for a reply that cannot come.
    outputProtocol.getTransport().flush();

    // The reply header is read before the body because its type and seqid decide how, and whether,
    // the body is decoded.
    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      // The exception body takes the place of the result struct. readMessageEnd runs before the
      // throw so the input is left after this reply.
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    // This check runs only after the exception branch, so an EXCEPTION reply is thrown whatever
    // its seqid. For example, after two calls seqid is 2, and a reply tagged 1 is rejected here.
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getKnownDevices failed: out of sequence response");

    GetKnownDevicesResult result = new GetKnownDevicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    // A null success means no value came back. An empty list is not null and is returned as is, so
    // a caller sees an empty list or an exception, never null.
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getKnownDevices failed: unknown result");
  }

  /**
   * All five arguments are packed into one RegisterCallbackArgs in the order shown. The interface
   * names them explorer and src, but only their position carries over.
   */
  @Override
  public DeviceCallback registerCallback(final String id, final String addr, final int flags, final short stype, final int port) throws TException {
    seqid++;
    TMessage message = new TMessage("registerCallback", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    RegisterCallbackArgs args = new RegisterCallbackArgs(id, addr, flags, stype, port);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerCallback failed: out of sequence response");

    RegisterCallbackResult result = new RegisterCallbackResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    // The DeviceCallback read from the reply is returned, and this method cannot return null,
    // because a missing value throws MISSING_RESULT instead.
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerCallback failed: unknown result");
  }

  /**
   * This is a void call, but it still waits for the reply. It therefore returns only after the
   * server answers, and a server-side failure still reaches the caller as a TApplicationException.
   */
  @Override
  public void deregisterDataExporter(final Service2 service2) throws TException {
    seqid++;
    TMessage message = new TMessage("deregisterDataExporter", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    DeregisterDataExporterArgs args = new DeregisterDataExporterArgs(service2);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterDataExporter failed: out of sequence response");

    // The result struct is read only to consume the reply body. Nothing in it is checked, so a
    // reply that passes the type and seqid checks counts as success.
    DeregisterDataExporterResult result = new DeregisterDataExporterResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * This call takes no arguments, yet it still sends an args struct, so the request body has the
   * same shape as every other call.
   */
  @Override
  public List<String> getAvailableExplorers() throws TException {
    seqid++;
    TMessage message = new TMessage("getAvailableExplorers", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAvailableExplorers failed: out of sequence response");

    GetAvailableExplorersResult result = new GetAvailableExplorersResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    // An empty list of explorers is returned normally. Only a reply with no list at all raises
    // MISSING_RESULT.
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAvailableExplorers failed: unknown result");
  }

  /**
   * The device list is handed to VerifyConnectivityArgs as given. How a null or empty list is
   * written depends on that class.
   */
  @Override
  public void verifyConnectivity(final List<Device2> device) throws TException {
    seqid++;
    TMessage message = new TMessage("verifyConnectivity", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    VerifyConnectivityArgs args = new VerifyConnectivityArgs(device);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "verifyConnectivity failed: out of sequence response");

    // Even with no return value, the reply must be read in full before the next call can read its
    // own reply header.
    VerifyConnectivityResult result = new VerifyConnectivityResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * The reply's Service2 list is returned only when present. A device with no services yields an
   * empty list if the server sends one.
   */
  @Override
  public List<Service2> getServicesByDevice(final Device2 device) throws TException {
    seqid++;
    TMessage message = new TMessage("getServicesByDevice", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetServicesByDeviceArgs args = new GetServicesByDeviceArgs(device);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getServicesByDevice failed: out of sequence response");

    GetServicesByDeviceResult result = new GetServicesByDeviceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getServicesByDevice failed: unknown result");
  }

  /**
   * The boolean used travels as a third argument beside service and routes. The reply carries no
   * value, so completion is the only signal.
   */
  @Override
  public void searchAll(final Service2 service, final List<String> routes, final boolean used) throws TException {
    seqid++;
    TMessage message = new TMessage("searchAll", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    SearchAllArgs args = new SearchAllArgs(service, routes, used);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "searchAll failed: out of sequence response");

    SearchAllResult result = new SearchAllResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * The parameter is named registrarListener, but the message name sent is deregisterCallback, and
   * the peer dispatches on that name, not on the parameter.
   */
  @Override
  public void deregisterCallback(final DeviceCallback registrarListener) throws TException {
    seqid++;
    TMessage message = new TMessage("deregisterCallback", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    DeregisterCallbackArgs args = new DeregisterCallbackArgs(registrarListener);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterCallback failed: out of sequence response");

    DeregisterCallbackResult result = new DeregisterCallbackResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * This call has the same return type as getConnectionInfo but its own message name and args and
   * result classes, and it is keyed by deviceId rather than by serial.
   */
  @Override
  public ConnectionInfo getConnectionInfo2(final String deviceId) throws TException {
    seqid++;
    TMessage message = new TMessage("getConnectionInfo2", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetConnectionInfo2Args args = new GetConnectionInfo2Args(deviceId);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getConnectionInfo2 failed: out of sequence response");

    GetConnectionInfo2Result result = new GetConnectionInfo2Result();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getConnectionInfo2 failed: unknown result");
  }

  /**
   * The proxyId string is sent and a String comes back. An empty string counts as a value and is
   * returned, while a missing one throws MISSING_RESULT.
   */
  @Override
  public String getAppId(final String proxyId) throws TException {
    seqid++;
    TMessage message = new TMessage("getAppId", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetAppIdArgs args = new GetAppIdArgs(proxyId);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAppId failed: out of sequence response");

    GetAppIdResult result = new GetAppIdResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAppId failed: unknown result");
  }

  @Override
  public void cymerenConsumerInit(final String id) throws TException {
    seqid++;
    TMessage message = new TMessage("cymerenConsumerInit", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    // CymerenConsumerInitArgs omits its field when id is null, so a null id goes out as an empty
    // struct instead of failing here.
    CymerenConsumerInitArgs args = new CymerenConsumerInitArgs(id);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cymerenConsumerInit failed: out of sequence response");

    // CymerenConsumerInitResult skips every field, so whatever the reply body carries is consumed
    // and dropped.
    CymerenConsumerInitResult result = new CymerenConsumerInitResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * This call takes no arguments and returns a list of DeviceServices, with the same null check as
   * getAllServices but under its own message name.
   */
  @Override
  public List<DeviceServices> getDevicesAndAllExplorerRoutes() throws TException {
    seqid++;
    TMessage message = new TMessage("getDevicesAndAllExplorerRoutes", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevicesAndAllExplorerRoutes failed: out of sequence response");

    GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevicesAndAllExplorerRoutes failed: unknown result");
  }

  /**
   * Same service and routes as searchAll, without used, and sent under its own message name, so
   * the two calls are told apart only by that name.
   */
  @Override
  public void search(final Service2 service, final List<String> routes) throws TException {
    seqid++;
    TMessage message = new TMessage("search", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    SearchArgs args = new SearchArgs(service, routes);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "search failed: out of sequence response");

    SearchResult result = new SearchResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * This call pairs with addRegistrarListener by message name only. The client keeps no record of
   * which listeners were added, so it does not check that this one was.
   */
  @Override
  public void removeRegistrarListener(final DeviceCallback registrarListener) throws TException {
    seqid++;
    TMessage message = new TMessage("removeRegistrarListener", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs(registrarListener);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeRegistrarListener failed: out of sequence response");

    RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * Only the routes list is sent, so cancelling does not name the service that was searched for.
   */
  @Override
  public void cancelSearch(final List<String> routes) throws TException {
    seqid++;
    TMessage message = new TMessage("cancelSearch", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    CancelSearchArgs args = new CancelSearchArgs(routes);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cancelSearch failed: out of sequence response");

    CancelSearchResult result = new CancelSearchResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * The device is looked up by serial. If the reply holds no device, the caller gets
   * MISSING_RESULT rather than null.
   */
  @Override
  public Device2 getDevice(final String serial) throws TException {
    seqid++;
    TMessage message = new TMessage("getDevice", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetDeviceArgs args = new GetDeviceArgs(serial);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevice failed: out of sequence response");

    GetDeviceResult result = new GetDeviceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevice failed: unknown result");
  }

  /**
   * The listener is serialized into AddRegistrarListenerArgs and sent. Nothing is stored locally,
   * so removing it later depends on sending an equal DeviceCallback.
   */
  @Override
  public void addRegistrarListener(final DeviceCallback registrarListener) throws TException {
    seqid++;
    TMessage message = new TMessage("addRegistrarListener", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    AddRegistrarListenerArgs args = new AddRegistrarListenerArgs(registrarListener);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "addRegistrarListener failed: out of sequence response");

    AddRegistrarListenerResult result = new AddRegistrarListenerResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * enable, time and routes go into SetDiscoverableArgs in that order. time is passed on as is,
   * with no range check on this side.
   */
  @Override
  public void setDiscoverable(final boolean enable, final int time, final List<String> routes) throws TException {
    seqid++;
    TMessage message = new TMessage("setDiscoverable", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    SetDiscoverableArgs args = new SetDiscoverableArgs(enable, time, routes);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setDiscoverable failed: out of sequence response");

    SetDiscoverableResult result = new SetDiscoverableResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * This call sends no arguments and returns no value, yet it still makes a full round trip, so
   * the caller blocks until the server replies.
   */
  @Override
  public void clearDiscoveredCache() throws TException {
    seqid++;
    TMessage message = new TMessage("clearDiscoveredCache", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "clearDiscoveredCache failed: out of sequence response");

    ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * The Service2 returned is the one read from the reply, not the argument passed in, so a caller
   * that needs the server's version of the service must use the return value.
   */
  @Override
  public Service2 registerService(final Service2 service, final List<String> routes) throws TException {
    seqid++;
    TMessage message = new TMessage("registerService", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    RegisterServiceArgs args = new RegisterServiceArgs(service, routes);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerService failed: out of sequence response");

    RegisterServiceResult result = new RegisterServiceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerService failed: unknown result");
  }

  /**
   * The interface names this parameter id, but it is a whole Service2, which DeregisterServiceArgs
   * writes out.
   */
  @Override
  public void deregisterService(final Service2 service) throws TException {
    seqid++;
    TMessage message = new TMessage("deregisterService", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    DeregisterServiceArgs args = new DeregisterServiceArgs(service);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterService failed: out of sequence response");

    DeregisterServiceResult result = new DeregisterServiceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

  /**
   * Takes the same DeviceFilter type as getKnownDevices but returns services rather than devices,
   * under its own message name.
   */
  @Override
  public List<Service2> getFilteredServices(final DeviceFilter filter) throws TException {
    seqid++;
    TMessage message = new TMessage("getFilteredServices", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetFilteredServicesArgs args = new GetFilteredServicesArgs(filter);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getFilteredServices failed: out of sequence response");

    GetFilteredServicesResult result = new GetFilteredServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getFilteredServices failed: unknown result");
  }

  /**
   * The list comes from the server's reply, so this client holds no copy of what registerService
   * has registered.
   */
  @Override
  public List<Service2> getLocalRegisteredServices() throws TException {
    seqid++;
    TMessage message = new TMessage("getLocalRegisteredServices", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getLocalRegisteredServices failed: out of sequence response");

    GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getLocalRegisteredServices failed: unknown result");
  }

  /**
   * Looked up by serial, whereas getConnectionInfo2 takes a deviceId. Both throw MISSING_RESULT
   * when the reply holds no ConnectionInfo.
   */
  @Override
  public ConnectionInfo getConnectionInfo(final String serial) throws TException {
    seqid++;
    TMessage message = new TMessage("getConnectionInfo", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetConnectionInfoArgs args = new GetConnectionInfoArgs(serial);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getConnectionInfo failed: out of sequence response");

    GetConnectionInfoResult result = new GetConnectionInfoResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getConnectionInfo failed: unknown result");
  }

  /**
   * This call takes no arguments and returns the reply's DeviceServices list, or throws
   * MISSING_RESULT when the reply holds none.
   */
  @Override
  public List<DeviceServices> getAllServices() throws TException {
    seqid++;
    TMessage message = new TMessage("getAllServices", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    GetAllServicesArgs args = new GetAllServicesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAllServices failed: out of sequence response");

    GetAllServicesResult result = new GetAllServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null)
      return result.success;
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAllServices failed: unknown result");
  }

  /**
   * Sends the service together with its routes, while deregisterDataExporter sends only the
   * Service2 and no routes.
   */
  @Override
  public void registerDataExporter(final Service2 service2, final List<String> routes) throws TException {
    seqid++;
    TMessage message = new TMessage("registerDataExporter", TMessageType.CALL, seqid);
    outputProtocol.writeMessageBegin(message);

    RegisterDataExporterArgs args = new RegisterDataExporterArgs(service2, routes);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();

    outputProtocol.getTransport().flush();

    message = inputProtocol.readMessageBegin();
    if (message.type == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (message.seqid != seqid)
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerDataExporter failed: out of sequence response");

    // As with every void call, the result is read only to consume the reply, and the method
    // returns once readMessageEnd completes.
    RegisterDataExporterResult result = new RegisterDataExporterResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    return;
  }

}
