/*
 * Holds a response with a required baseResponse message, field 1, and an optional string
 * resultJson, field 2, encoded with the jarlehansen protobuf runtime. op performs writing, sizing,
 * parsing and single-field reads for the inherited serialization code. A missing baseResponse
 * makes both writing and parsing throw UninitializedMessageException. A null resultJson is omitted
 * from both the output and the size. Parcel transport stores the encoded bytes behind their length
 * and parses them back in the Parcel constructor.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFResponse;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.UninitializedMessageException;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFAuthorizeByWxFacePayResponse extends WMPFResponse {
public WMPFAuthorizeByWxFacePayResponse() {
super();
}
// op codes: 0 writes the fields, 1 computes the size, 2 parses a byte array, 3 reads a single field
protected final int op(int op, Object... objs) throws IOException {
	if (op == 0) {
		OutputWriter writer = (OutputWriter) objs[0];
// Without baseResponse the message cannot be encoded, and the exception is thrown before the
// writer receives anything.
if (baseResponse == null) {
    throw new UninitializedMessageException(
            "Not all required fields were included: " + "baseResponse");
}
			if (baseResponse != null) {
				writer.writeMessage(1, baseResponse.computeSize());
				baseResponse.writeFields(writer);
			}
// A null resultJson is left out entirely, while an empty string is still written as a present
// field.
if(resultJson != null) {
writer.writeString(2,resultJson);
}
			return 0;
	}
	if (op == 1) {
		int _totalSize_ = 0;
		if (baseResponse != null) {
			_totalSize_ += ComputeSizeUtil
				.computeMessageSize(1,baseResponse.computeSize());
		}
if(resultJson != null) {
// A string costs a tag, a length and its UTF-8 bytes. For example, "abc" in field 2 takes 1 + 1 +
// 3 = 5 bytes.
_totalSize_ += ComputeSizeUtil.computeStringSize(2,resultJson);
}
		return _totalSize_;
	}
	if (op == 2) {
		byte[] data = (byte[]) objs[0];
		InputReader reader = new InputReader(data,unknownTagHandler);
		boolean next = true;
		int nextFieldNumber = getNextFieldNumber(reader);
		// Parsing continues while getNextFieldNumber gives a positive number. When the parent
		// rejects a field, its content is read past.
		while (nextFieldNumber > 0) {
			next = super.populateBuilderWithField(reader,this, nextFieldNumber);
			if (!next) {
				reader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(reader);
		}
// This check is made only after the whole input has been read, so the order of fields does not
// matter. Data without field 1 throws here.
if (baseResponse == null) {
    throw new UninitializedMessageException(
            "Not all required fields were included: " + "baseResponse");
}
		return 0;
	}
	if (op == 3) {
		InputReader reader = (InputReader) objs[0];
		WMPFAuthorizeByWxFacePayResponse builder = (WMPFAuthorizeByWxFacePayResponse) objs[1];
		int fieldNumber = (Integer) objs[2];
		boolean bool = true;
		int nextFieldNumber;
		switch (fieldNumber) {
		case 1:
// Each copy of field 1 is parsed into a new WMPFBaseResponse that replaces the previous one. The
// inner loop stops when populateBuilderWithField returns false.
LinkedList<byte[]> baseResponseLst = reader.readMessages(fieldNumber);
int len = baseResponseLst.size();
for (int i = 0; i < len; i++) {
 byte[] eachBinData = baseResponseLst.get(i);
 WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();
 InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);
 bool = true;
 while (bool) {
  nextFieldNumber = getNextFieldNumber(innerInputReader);
  bool = builderBaseResponse.populateBuilderWithField(innerInputReader,builderBaseResponse, nextFieldNumber);
 }
 builder.baseResponse = builderBaseResponse;
}
return 0;
case 2:
 // If field 2 appears more than once, the last value read is kept.
 builder.resultJson = reader.readString(fieldNumber);
return 0;
		default:
			return -1;
		}
	}
return -1;
}
/**
 * Field 2. It stays null when absent, which keeps it out of later encoding.
 */
public String resultJson;
public static final Parcelable.Creator<WMPFAuthorizeByWxFacePayResponse> CREATOR = new Parcelable.Creator<WMPFAuthorizeByWxFacePayResponse>() {
    @Override
	public WMPFAuthorizeByWxFacePayResponse createFromParcel(Parcel parcel) {
		return new WMPFAuthorizeByWxFacePayResponse(parcel);
	}
    @Override
	public WMPFAuthorizeByWxFacePayResponse[] newArray(int size) {
		return new WMPFAuthorizeByWxFacePayResponse[size];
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
     // The length goes first so the constructor can allocate the buffer. Zero means no bytes
     // follow.
     parcel.writeInt(buffer.length);
     if (buffer.length > 0) {
     parcel.writeByteArray(buffer);
     }

}
 protected WMPFAuthorizeByWxFacePayResponse(Parcel parcel) {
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
