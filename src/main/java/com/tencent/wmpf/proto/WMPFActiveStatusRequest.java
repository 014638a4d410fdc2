/*
 * Holds a request whose only field is the shared baseRequest message, field 1, encoded with the
 * jarlehansen protobuf runtime. The inherited serialization code calls op with a code for each
 * step. Writing and sizing both skip a null baseRequest, so an empty request encodes to zero
 * bytes. Parcelable support wraps that encoding: writeToParcel stores a length and then the bytes,
 * and the Parcel constructor reads them back and hands them to parseFrom.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFActiveStatusRequest extends WMPFRequest {
public WMPFActiveStatusRequest() {
super();
}
// op codes: 0 writes the fields, 1 computes the size, 2 parses a byte array, 3 reads a single field
protected final int op(int op, Object... objs) throws IOException {
	if (op == 0) {
		OutputWriter writer = (OutputWriter) objs[0];
			if (baseRequest != null) {
				// The length given to writeMessage must match what writeFields then emits, so both
				// come from the same baseRequest.computeSize().
				writer.writeMessage(1, baseRequest.computeSize());
				baseRequest.writeFields(writer);
			}
			return 0;
	}
	if (op == 1) {
		int _totalSize_ = 0;
		if (baseRequest != null) {
			_totalSize_ += ComputeSizeUtil
				.computeMessageSize(1,baseRequest.computeSize());
		}
		return _totalSize_;
	}
	if (op == 2) {
		byte[] data = (byte[]) objs[0];
		InputReader reader = new InputReader(data,unknownTagHandler);
		boolean next = true;
		int nextFieldNumber = getNextFieldNumber(reader);
		// Parsing ends once getNextFieldNumber gives zero or less. If the parent does not take a
		// field, its content is read past so the next tag can be reached.
		while (nextFieldNumber > 0) {
			next = super.populateBuilderWithField(reader,this, nextFieldNumber);
			if (!next) {
				reader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(reader);
		}
		return 0;
	}
	if (op == 3) {
		InputReader reader = (InputReader) objs[0];
		WMPFActiveStatusRequest builder = (WMPFActiveStatusRequest) objs[1];
		int fieldNumber = (Integer) objs[2];
		boolean bool = true;
		int nextFieldNumber;
		switch (fieldNumber) {
		case 1:
// Every occurrence of field 1 is read, and each is parsed into a fresh WMPFBaseRequest that is
// assigned in turn, so the last one in the data is kept.
LinkedList<byte[]> baseRequestLst = reader.readMessages(fieldNumber);
int len = baseRequestLst.size();
for (int i = 0; i < len; i++) {
 byte[] eachBinData = baseRequestLst.get(i);
 WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
 InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);
 bool = true;
 // Fields are fed to the nested message until populateBuilderWithField returns false.
 while (bool) {
  nextFieldNumber = getNextFieldNumber(innerInputReader);
  bool = builderBaseRequest.populateBuilderWithField(innerInputReader,builderBaseRequest, nextFieldNumber);
 }
 builder.baseRequest = builderBaseRequest;
}
return 0;
		default:
			return -1;
		}
	}
return -1;
}
public static final Parcelable.Creator<WMPFActiveStatusRequest> CREATOR = new Parcelable.Creator<WMPFActiveStatusRequest>() {
    @Override
	public WMPFActiveStatusRequest createFromParcel(Parcel parcel) {
		return new WMPFActiveStatusRequest(parcel);
	}
    @Override
	public WMPFActiveStatusRequest[] newArray(int size) {
		return new WMPFActiveStatusRequest[size];
	}
};
@Override
public int describeContents() {
	return 0;
}
@Override
public void writeToParcel(Parcel parcel, int flags) {
     byte[] buffer = new byte[0];
     try {
             buffer = this.toByteArray();
     } catch (IOException e) {
     }
     // The length comes first so the constructor can size its buffer. A length of zero writes no
     // byte array, and the constructor then reads none.
     parcel.writeInt(buffer.length);
     if (buffer.length > 0) {
     parcel.writeByteArray(buffer);
     }

}
 protected WMPFActiveStatusRequest(Parcel parcel) {
     super();
     int bufferLen = parcel.readInt();
     if (bufferLen > 0) { 
     byte[] buffer = new byte[bufferLen];
     parcel.readByteArray(buffer);
         try {
             this.parseFrom(buffer);
         } catch (IOException e) {
         }
     }
 }
}
