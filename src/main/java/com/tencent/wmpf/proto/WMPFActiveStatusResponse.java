/*
 * Holds a response made of the shared baseResponse message, field 1, and a boolean isActive, field
 * 2, encoded with the jarlehansen protobuf runtime. op is called by the inherited serialization
 * code for writing, sizing, parsing and reading single fields. baseResponse is required: writing
 * fails without it, and so does parsing data that lacks it. For Parcel transport the encoded bytes
 * are stored after their length and parsed back by the Parcel constructor.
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

public class WMPFActiveStatusResponse extends WMPFResponse {
public WMPFActiveStatusResponse() {
super();
}
// op codes: 0 writes the fields, 1 computes the size, 2 parses a byte array, 3 reads a single field
protected final int op(int op, Object... objs) throws IOException {
	if (op == 0) {
		OutputWriter writer = (OutputWriter) objs[0];
// The required check runs before anything is written, so a message without baseResponse fails
// before any bytes reach the writer.
if (baseResponse == null) {
    throw new UninitializedMessageException(
            "Not all required fields were included: " + "baseResponse");
}
			if (baseResponse != null) {
				writer.writeMessage(1, baseResponse.computeSize());
				baseResponse.writeFields(writer);
			}
// isActive is always written, even when false, because a primitive boolean has no unset state.
writer.writeBoolean(2,isActive);
			return 0;
	}
	if (op == 1) {
		int _totalSize_ = 0;
		if (baseResponse != null) {
			_totalSize_ += ComputeSizeUtil
				.computeMessageSize(1,baseResponse.computeSize());
		}
// The boolean is always counted, matching op 0. For field 2 this is one tag byte plus one value
// byte, so 2 bytes.
_totalSize_ += ComputeSizeUtil.computeBooleanSize(2,isActive);
		return _totalSize_;
	}
	if (op == 2) {
		byte[] data = (byte[]) objs[0];
		InputReader reader = new InputReader(data,unknownTagHandler);
		boolean next = true;
		int nextFieldNumber = getNextFieldNumber(reader);
		while (nextFieldNumber > 0) {
			next = super.populateBuilderWithField(reader,this, nextFieldNumber);
			if (!next) {
				reader.getPreviousTagDataTypeAndReadContent();
			}
			nextFieldNumber = getNextFieldNumber(reader);
		}
// This check comes after the loop, so baseResponse may appear anywhere in the data. Input without
// it throws instead of returning a half-filled message.
if (baseResponse == null) {
    throw new UninitializedMessageException(
            "Not all required fields were included: " + "baseResponse");
}
		return 0;
	}
	if (op == 3) {
		InputReader reader = (InputReader) objs[0];
		WMPFActiveStatusResponse builder = (WMPFActiveStatusResponse) objs[1];
		int fieldNumber = (Integer) objs[2];
		boolean bool = true;
		int nextFieldNumber;
		switch (fieldNumber) {
		case 1:
// Each occurrence of field 1 becomes a new WMPFBaseResponse, and the later one replaces the
// earlier one. Fields go to the nested message until populateBuilderWithField returns false.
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
 builder.isActive = reader.readBoolean(fieldNumber);
return 0;
		// -1 tells the caller this class does not handle the field number.
		default:
			return -1;
		}
	}
return -1;
}
/**
 * Field 2. It stays false unless the parsed data sets it.
 */
public boolean isActive;
public static final Parcelable.Creator<WMPFActiveStatusResponse> CREATOR = new Parcelable.Creator<WMPFActiveStatusResponse>() {
    @Override
	public WMPFActiveStatusResponse createFromParcel(Parcel parcel) {
		return new WMPFActiveStatusResponse(parcel);
	}
    @Override
	public WMPFActiveStatusResponse[] newArray(int size) {
		return new WMPFActiveStatusResponse[size];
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
     // The length prefix tells the constructor how many bytes to read. Zero means no array
     // follows.
     parcel.writeInt(buffer.length);
     if (buffer.length > 0) {
     parcel.writeByteArray(buffer);
     }

}
 protected WMPFActiveStatusResponse(Parcel parcel) {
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
