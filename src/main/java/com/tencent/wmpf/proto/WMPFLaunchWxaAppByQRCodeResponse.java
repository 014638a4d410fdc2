/*
 * Carries only the inherited baseResponse, as protobuf field 1, and treats it as required. op
 * picks its step by code: 0 writes, 1 sizes, 2 parses a whole buffer, 3 decodes one tagged field.
 * Writing and parsing both throw UninitializedMessageException when baseResponse is null, while
 * sizing just counts it as zero. Across a Parcel the message travels as a length-prefixed byte
 * array of the same encoding.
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

public class WMPFLaunchWxaAppByQRCodeResponse extends WMPFResponse {
    protected final int op(int op, Object... args) throws IOException {
		// 0: write fields
		if ( op == 0 ){
			final OutputWriter output = (OutputWriter) args[0];

			// Checked before anything is written, so a missing baseResponse never leaves a partial
			// message in the writer.
			if (baseResponse == null) {
				throw new UninitializedMessageException("Not all required fields were included: baseResponse");
			}


			if ( baseResponse != null ) {
				output.writeMessage(1, baseResponse.computeSize());
				baseResponse.writeFields(output);
			}

			return 0;
		// 1: compute serialized size
		} else if ( op == 1 ){
			int _totalSize = 0;

			// Unlike writing, sizing never throws: a null baseResponse adds zero bytes.
			if ( baseResponse != null ) {
				_totalSize += ComputeSizeUtil.computeMessageSize(1, baseResponse.computeSize());
			}

			return _totalSize;
		// 2: parse from bytes
		} else if ( op == 2 ){
			final byte[] data = (byte[]) args[0];
			final InputReader input = new InputReader(data, unknownTagHandler);

			for(int tag = getNextFieldNumber(input); tag > 0; tag = getNextFieldNumber(input)) {
				if (!super.populateBuilderWithField(input, this, tag)) {
					input.getPreviousTagDataTypeAndReadContent();
				}
			}

			// Checked only after every tag is consumed, so field 1 may sit anywhere in the buffer;
			// an empty buffer fails here.
			if (baseResponse == null) {
				throw new UninitializedMessageException("Not all required fields were included: baseResponse");
			}


			return 0;
		// 3: read a single field
		} else if( op == 3 ){
			final InputReader input = (InputReader) args[0];
			final WMPFLaunchWxaAppByQRCodeResponse builder = (WMPFLaunchWxaAppByQRCodeResponse) args[1];
			final int tag = (Integer) args[2];

			switch ( tag ){
				case 1:

					// Each copy of field 1 replaces builder.baseResponse, so the final copy is
					// kept.
					LinkedList<byte[]> baseResponseLst = input.readMessages(tag);

					int size_BaseResponse = baseResponseLst.size();

					for( int l_1 = 0;l_1< size_BaseResponse; l_1++ ) {
						byte[] binData = baseResponseLst.get(l_1);
						WMPFBaseResponse builderBaseResponse = new WMPFBaseResponse();

						InputReader _input_BaseResponse = new InputReader(binData, unknownTagHandler);

						boolean loop_1 = true;
						// Ends at the first nested tag that the nested populateBuilderWithField
						// rejects.
						while( loop_1 ) {
							int tag_BaseResponse = getNextFieldNumber(_input_BaseResponse);
							loop_1 = builderBaseResponse.populateBuilderWithField(_input_BaseResponse, builderBaseResponse, tag_BaseResponse);
						}

						builder.baseResponse = builderBaseResponse;
					}


					return 0;
			}

			// -1 tells the caller that the tag is not one of this message's fields.
			return -1;
		}

		return -1;
    }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		byte[] bytes = new byte[0];

		try {
			// An IOException leaves the empty array, so only a zero length goes into the Parcel.
			bytes = toByteArray();
		} catch (IOException ignore) {}

		out.writeInt(bytes.length);
		if ( bytes.length > 0 ) {
			out.writeByteArray(bytes);
		}
	}

	public static final Parcelable.Creator<WMPFLaunchWxaAppByQRCodeResponse> CREATOR
			= new Parcelable.Creator<WMPFLaunchWxaAppByQRCodeResponse>() {

		public WMPFLaunchWxaAppByQRCodeResponse createFromParcel(Parcel in) {
			return new WMPFLaunchWxaAppByQRCodeResponse(in);
		}

		public WMPFLaunchWxaAppByQRCodeResponse[] newArray(int size) {
			return new WMPFLaunchWxaAppByQRCodeResponse[size];
		}
	};

	public WMPFLaunchWxaAppByQRCodeResponse() {
		super();
	}

	protected WMPFLaunchWxaAppByQRCodeResponse(Parcel in) {
		super();

		// A length of zero or less means no bytes follow, so none are read and the object keeps
		// its defaults; an IOException from parseFrom is swallowed, leaving whatever fields were
		// already set.
		int length = in.readInt();
		if ( length > 0 ) {
			byte[] bytes = new byte[length];
			in.readByteArray(bytes);
			try {
				parseFrom(bytes);
			} catch (IOException ignore) {}
		}
	}

}
