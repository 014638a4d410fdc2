/*
 * Holds a request made of the shared baseRequest message in field 1 and five optional strings in
 * fields 2 to 6: deviceTicket, deviceInfo, ticket, appId and scope. Encoding uses the jarlehansen
 * protobuf runtime through op, which the inherited code calls to write, size, parse or read one
 * field. Every field is optional, and a null field is skipped by both writing and sizing, so the
 * two totals always agree. For Parcel transport the encoded bytes follow their length and are
 * parsed back in the Parcel constructor.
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

public class WMPFAuthorizeNoLoginRequest extends WMPFRequest {
public WMPFAuthorizeNoLoginRequest() {
super();
}
// op codes: 0 writes the fields, 1 computes the size, 2 parses a byte array, 3 reads a single field
protected final int op(int op, Object... objs) throws IOException {
	if (op == 0) {
		OutputWriter writer = (OutputWriter) objs[0];
			if (baseRequest != null) {
				// The nested message's size is written before its fields, so computeSize must
				// match what writeFields writes next.
				writer.writeMessage(1, baseRequest.computeSize());
				baseRequest.writeFields(writer);
			}
// Each string is written only when non-null, and the fields go out in ascending field-number order
// from 2 to 6. An empty string is still written.
if(deviceTicket != null) {
writer.writeString(2,deviceTicket);
}
if(deviceInfo != null) {
writer.writeString(3,deviceInfo);
}
if(ticket != null) {
writer.writeString(4,ticket);
}
if(appId != null) {
writer.writeString(5,appId);
}
if(scope != null) {
writer.writeString(6,scope);
}
			return 0;
	}
	if (op == 1) {
		int _totalSize_ = 0;
		if (baseRequest != null) {
			_totalSize_ += ComputeSizeUtil
				.computeMessageSize(1,baseRequest.computeSize());
		}
// Each present string adds a tag byte, a length and its UTF-8 bytes. For example, an appId of "wx"
// in field 5 adds 1 + 1 + 2 = 4 bytes.
if(deviceTicket != null) {
_totalSize_ += ComputeSizeUtil.computeStringSize(2,deviceTicket);
}
if(deviceInfo != null) {
_totalSize_ += ComputeSizeUtil.computeStringSize(3,deviceInfo);
}
if(ticket != null) {
_totalSize_ += ComputeSizeUtil.computeStringSize(4,ticket);
}
if(appId != null) {
_totalSize_ += ComputeSizeUtil.computeStringSize(5,appId);
}
if(scope != null) {
_totalSize_ += ComputeSizeUtil.computeStringSize(6,scope);
}
		return _totalSize_;
	}
	if (op == 2) {
		byte[] data = (byte[]) objs[0];
		InputReader reader = new InputReader(data,unknownTagHandler);
		boolean next = true;
		int nextFieldNumber = getNextFieldNumber(reader);
		// The loop stops when getNextFieldNumber gives zero or less. When the parent rejects a
		// field, its content is read past so unfamiliar fields do not stop parsing.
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
		WMPFAuthorizeNoLoginRequest builder = (WMPFAuthorizeNoLoginRequest) objs[1];
		int fieldNumber = (Integer) objs[2];
		boolean bool = true;
		int nextFieldNumber;
		switch (fieldNumber) {
		case 1:
// All occurrences of field 1 are parsed, each into a fresh WMPFBaseRequest that is fed fields
// until populateBuilderWithField returns false. Only the last one is kept.
LinkedList<byte[]> baseRequestLst = reader.readMessages(fieldNumber);
int len = baseRequestLst.size();
for (int i = 0; i < len; i++) {
 byte[] eachBinData = baseRequestLst.get(i);
 WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
 InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);
 bool = true;
 while (bool) {
  nextFieldNumber = getNextFieldNumber(innerInputReader);
  bool = builderBaseRequest.populateBuilderWithField(innerInputReader,builderBaseRequest, nextFieldNumber);
 }
 builder.baseRequest = builderBaseRequest;
}
return 0;
case 2:
 // Each string case overwrites its field, so a repeated tag leaves its last value.
 builder.deviceTicket = reader.readString(fieldNumber);
return 0;
case 3:
 builder.deviceInfo = reader.readString(fieldNumber);
return 0;
case 4:
 builder.ticket = reader.readString(fieldNumber);
return 0;
case 5:
 builder.appId = reader.readString(fieldNumber);
return 0;
case 6:
 builder.scope = reader.readString(fieldNumber);
return 0;
		// -1 tells the caller the field number is not one this class handles.
		default:
			return -1;
		}
	}
return -1;
}
/**
 * Fields 2 to 6 stay null until parsed or set. A null field is left out of the encoding.
 */
public String deviceTicket;
public String deviceInfo;
public String ticket;
public String appId;
public String scope;
public static final Parcelable.Creator<WMPFAuthorizeNoLoginRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeNoLoginRequest>() {
    @Override
	public WMPFAuthorizeNoLoginRequest createFromParcel(Parcel parcel) {
		return new WMPFAuthorizeNoLoginRequest(parcel);
	}
    @Override
	public WMPFAuthorizeNoLoginRequest[] newArray(int size) {
		return new WMPFAuthorizeNoLoginRequest[size];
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
     // The length is written first so the constructor can allocate the buffer. A zero length
     // writes no array, and the constructor reads none.
     parcel.writeInt(buffer.length);
     if (buffer.length > 0) {
     parcel.writeByteArray(buffer);
     }

}
 protected WMPFAuthorizeNoLoginRequest(Parcel parcel) {
     super();
     int bufferLen = parcel.readInt();
     // With a length of zero or less nothing is parsed, and every field keeps its default.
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
