/*
 * Holds a request made only of the shared baseRequest message, field 1, encoded with the
 * jarlehansen protobuf runtime. Inherited serialization dispatches to op: code 0 writes, 1 gives
 * the encoded size, 2 parses bytes, and 3 reads one field. A null baseRequest is left out of both
 * the output and the size, so the two stay equal. writeToParcel and the Parcel constructor carry
 * the encoded bytes behind a length prefix and rebuild the object with parseFrom.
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

public class WMPFAuthorizeByWxFacePayRequest extends WMPFRequest {
public WMPFAuthorizeByWxFacePayRequest() {
super();
}
// op codes: 0 writes the fields, 1 computes the size, 2 parses a byte array, 3 reads a single field
protected final int op(int op, Object... objs) throws IOException {
	if (op == 0) {
		OutputWriter writer = (OutputWriter) objs[0];
			if (baseRequest != null) {
				// writeMessage takes the nested length ahead of the content, so computeSize must
				// report exactly what writeFields writes next.
				writer.writeMessage(1, baseRequest.computeSize());
				baseRequest.writeFields(writer);
			}
			return 0;
	}
	if (op == 1) {
		int _totalSize_ = 0;
		if (baseRequest != null) {
			// When baseRequest is null the total stays 0, which matches op 0 writing nothing.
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
		// The loop ends when getNextFieldNumber returns zero or less. If the parent rejects a
		// field, its content is consumed so parsing can go on.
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
		WMPFAuthorizeByWxFacePayRequest builder = (WMPFAuthorizeByWxFacePayRequest) objs[1];
		int fieldNumber = (Integer) objs[2];
		boolean bool = true;
		int nextFieldNumber;
		switch (fieldNumber) {
		case 1:
// All occurrences of field 1 are read, and each is parsed into its own WMPFBaseRequest, so the
// last one wins.
LinkedList<byte[]> baseRequestLst = reader.readMessages(fieldNumber);
int len = baseRequestLst.size();
for (int i = 0; i < len; i++) {
 byte[] eachBinData = baseRequestLst.get(i);
 WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();
 InputReader innerInputReader = new InputReader(eachBinData,unknownTagHandler);
 bool = true;
 // The nested message takes fields until populateBuilderWithField returns false.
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
public static final Parcelable.Creator<WMPFAuthorizeByWxFacePayRequest> CREATOR = new Parcelable.Creator<WMPFAuthorizeByWxFacePayRequest>() {
    @Override
	public WMPFAuthorizeByWxFacePayRequest createFromParcel(Parcel parcel) {
		return new WMPFAuthorizeByWxFacePayRequest(parcel);
	}
    @Override
	public WMPFAuthorizeByWxFacePayRequest[] newArray(int size) {
		return new WMPFAuthorizeByWxFacePayRequest[size];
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
     // If buffer is empty, only the length 0 is written and the constructor skips reading bytes.
     parcel.writeInt(buffer.length);
     if (buffer.length > 0) {
     parcel.writeByteArray(buffer);
     }

}
 protected WMPFAuthorizeByWxFacePayRequest(Parcel parcel) {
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
