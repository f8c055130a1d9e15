/*
 * Carries the single string argument of the cymerenConsumerInit request to and from a Thrift
 * protocol. DiscoveryClient builds one from the caller's id and calls write inside the request
 * message. read fills an instance from an incoming struct, field by field, until the STOP marker.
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
 * Argument struct for the cymerenConsumerInit call, holding its single id field.
 */
public final class CymerenConsumerInitArgs implements Serializable {

  /**
   * A null id means the field is absent. write then sends no field, and read leaves id null when
   * field 1 is missing or has another type.
   */
  public String id;

  public CymerenConsumerInitArgs() {
  }

  public CymerenConsumerInitArgs(String id) {
    this.id = id;
  }

  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 1:
          if (field.type == TType.STRING) {
             this.id = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

  }

  public void write(TProtocol oprot) throws TException {
    TStruct struct = new TStruct("cymerenConsumerInit_args");
    oprot.writeStructBegin(struct);
    // The loop runs only once because of the break after the STOP marker, so it acts as a plain
    // block.
    while (true) {
      if (this.id != null) {
        oprot.writeFieldBegin(ID_FIELD_DESC);
        oprot.writeString(this.id);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      break;
    }
    oprot.writeStructEnd();
  }

}
