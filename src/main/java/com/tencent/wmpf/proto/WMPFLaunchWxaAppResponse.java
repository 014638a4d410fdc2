/*
 * Wraps the inherited baseResponse as its single protobuf field 1 and requires it. op chooses its
 * step by code: 0 writes, 1 sizes, 2 parses a buffer, 3 decodes one tagged field. A null
 * baseResponse makes writing and parsing throw UninitializedMessageException, but sizing just
 * counts it as zero. Parcel transfer uses a length-prefixed byte array of the same encoding.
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

public class WMPFLaunchWxaAppResponse extends WMPFResponse {
    protected final int op(int op, Object... args) throws IOException {
		// 0: write fields
		if ( op == 0 ){
			final OutputWriter output = (OutputWriter) args[0];

			// Thrown before any output, so the writer never receives a partial message.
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

			// Sizing never throws; a null baseResponse adds zero bytes.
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

			// Runs after all tags are consumed, so field 1 may appear anywhere; an empty buffer
			// fails here.
			if (baseResponse == null) {
				throw new UninitializedMessageException("Not all required fields were included: baseResponse");
			}


			return 0;
		// 3: read a single field
		} else if( op == 3 ){
			final InputReader input = (InputReader) args[0];
			final WMPFLaunchWxaAppResponse builder = (WMPFLaunchWxaAppResponse) args[1];
			final int tag = (Integer) args[2];

			switch ( tag ){
				case 1:

					// Each copy of field 1 replaces builder.baseResponse, so only the last
					// survives.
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
			// An IOException keeps the empty array, so only a zero length reaches the Parcel.
			bytes = toByteArray();
		} catch (IOException ignore) {}

		out.writeInt(bytes.length);
		if ( bytes.length > 0 ) {
			out.writeByteArray(bytes);
		}
	}

	public static final Parcelable.Creator<WMPFLaunchWxaAppResponse> CREATOR
			= new Parcelable.Creator<WMPFLaunchWxaAppResponse>() {

		public WMPFLaunchWxaAppResponse createFromParcel(Parcel in) {
			return new WMPFLaunchWxaAppResponse(in);
		}

		public WMPFLaunchWxaAppResponse[] newArray(int size) {
			return new WMPFLaunchWxaAppResponse[size];
		}
	};

	public WMPFLaunchWxaAppResponse() {
		super();
	}

	protected WMPFLaunchWxaAppResponse(Parcel in) {
		super();

		// Zero or less means no bytes follow and the object keeps its defaults; an IOException
		// from parseFrom is swallowed.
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
