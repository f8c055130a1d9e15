/*
 * Argument struct for cancelSearch, holding a list of explorer id strings as field 1. write emits
 * the list only when it is non-null: first its size, then each string in list order. read rebuilds
 * the list as a new ArrayList and skips any field whose id or type byte does not match
 * explorerIdsFieldDesc.
 */
package app.discovery2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public final class CancelSearchArgs implements Serializable {
    private static final TField explorerIdsFieldDesc = new TField("explorerIds", (byte) 15, (short) 1);
    public List<String> explorerIds;

    public CancelSearchArgs() {
    }

    public void read(TProtocol iprot) throws TException {
        iprot.t();
        while (true) {
            TField f = iprot.f();
            if (f.b == 0) {
                iprot.u();
                return;
            }
            switch (f.c) {
                case 1:
                    if (f.b != 15) {
                        TProtocolUtil.a(iprot, f.b);
                        break;
                    } else {
                        TList list = iprot.k();
                        // The count read from the list header both sizes the ArrayList and bounds
                        // the loop. An empty list on the wire therefore gives an empty, non-null
                        // explorerIds.
                        this.explorerIds = new ArrayList<>(list.b);
                        for (int i = 0; i < list.b; i++) {
                            String elem = iprot.s();
                            this.explorerIds.add(elem);
                        }
                        iprot.l();
                        break;
                    }
                default:
                    TProtocolUtil.a(iprot, f.b);
                    break;
            }
            iprot.g();
        }
    }

    public void write(TProtocol oprot) throws TException {
        oprot.K(new TStruct("cancelSearch_args"));
        if (this.explorerIds != null) {
            oprot.x(explorerIdsFieldDesc);
            // The size is written before the elements. The list must not change during write, or
            // the header count and the number of strings written will differ.
            oprot.D(new TList((byte) 11, this.explorerIds.size()));
            for (String explorerId : this.explorerIds) {
                oprot.J(explorerId);
            }
            oprot.E();
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }

    public CancelSearchArgs(List<String> explorerIds) {
        this.explorerIds = explorerIds;
    }
}
