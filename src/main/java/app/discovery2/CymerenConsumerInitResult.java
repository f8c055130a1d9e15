/*
 * Represents the empty reply of cymerenConsumerInit. write emits a struct that holds only the STOP
 * marker, and read consumes any incoming struct but keeps nothing, so DiscoveryClient can pull the
 * reply body off the input.
 */
package app.discovery2;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * Reply struct for the void cymerenConsumerInit call. It has no fields.
 */
public final class CymerenConsumerInitResult implements Serializable {

  public CymerenConsumerInitResult() {
  }

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        default:
          // Every field is skipped, so a reply that does carry fields still parses, and those
          // fields are dropped.
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

  }

  public void write(TProtocol oprot) throws TException {
    TStruct struct = new TStruct("cymerenConsumerInit_result");
    oprot.writeStructBegin(struct);
    while (true) {
      oprot.writeFieldStop();
      break;
    }
    oprot.writeStructEnd();
  }

}
