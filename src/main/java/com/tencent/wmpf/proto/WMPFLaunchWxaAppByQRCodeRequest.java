/*
 * Holds a request made of the inherited baseRequest plus rawData, token and isNativeView, encoded
 * as protobuf fields 1 to 4. The single op method does every step, chosen by code: 0 writes
 * fields, 1 computes their encoded size, 2 parses a whole buffer into this object, and 3 decodes
 * one tagged field into a target. For Android IPC the object crosses a Parcel as a length-prefixed
 * byte array made by toByteArray and read back with parseFrom.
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

public class WMPFLaunchWxaAppByQRCodeRequest extends WMPFRequest {
    /**
     * Any op other than 0 to 3 returns -1; args are positional and cast without checks, so each
     * caller must pass the types its branch expects.
     */
    protected final int op(int op, Object... args) throws IOException {
		// 0: write fields
		if ( op == 0 ){
			final OutputWriter output = (OutputWriter) args[0];

			if ( baseRequest != null ) {
				output.writeMessage(1, baseRequest.computeSize());
				baseRequest.writeFields(output);
			}

			if ( rawData != null ) {
				output.writeString(2, rawData);
			}

			if ( token != null ) {
				output.writeString(3, token);
			}

			// Written even when false, so the encoding always holds field 4; a false value still
			// costs two bytes, one key byte and one value byte.
			output.writeBoolean(4, isNativeView);

			return 0;
		// 1: compute serialized size
		} else if ( op == 1 ){
			int _totalSize = 0;

			// Each size term mirrors a write above with the same null test; if one changes without
			// the other, the length prefix given for this message when nested will not match its
			// bytes.
			if ( baseRequest != null ) {
				_totalSize += ComputeSizeUtil.computeMessageSize(1, baseRequest.computeSize());
			}

			if ( rawData != null ) {
				_totalSize += ComputeSizeUtil.computeStringSize(2, rawData);
			}

			if ( token != null ) {
				_totalSize += ComputeSizeUtil.computeStringSize(3, token);
			}

			_totalSize += ComputeSizeUtil.computeBooleanSize(4, isNativeView);
			return _totalSize;
		// 2: parse from bytes
		} else if ( op == 2 ){
			final byte[] data = (byte[]) args[0];
			final InputReader input = new InputReader(data, unknownTagHandler);

			// Reads tags until getNextFieldNumber gives zero or less; a tag that
			// populateBuilderWithField does not take has its content read and dropped so the next
			// tag lines up.
			for(int tag = getNextFieldNumber(input); tag > 0; tag = getNextFieldNumber(input)) {
				if (!super.populateBuilderWithField(input, this, tag)) {
					input.getPreviousTagDataTypeAndReadContent();
				}
			}


			return 0;
		// 3: read a single field
		} else if( op == 3 ){
			final InputReader input = (InputReader) args[0];
			final WMPFLaunchWxaAppByQRCodeRequest builder = (WMPFLaunchWxaAppByQRCodeRequest) args[1];
			final int tag = (Integer) args[2];

			switch ( tag ){
				case 1:

					// Every copy of field 1 is parsed, but each one overwrites
					// builder.baseRequest, so the last one wins.
					LinkedList<byte[]> baseRequestLst = input.readMessages(tag);

					int size_BaseRequest = baseRequestLst.size();

					for( int l_1 = 0;l_1< size_BaseRequest; l_1++ ) {
						byte[] binData = baseRequestLst.get(l_1);
						WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();

						InputReader _input_BaseRequest = new InputReader(binData, unknownTagHandler);

						boolean loop_1 = true;
						// Nested parsing stops at the first tag that the nested
						// populateBuilderWithField rejects.
						while( loop_1 ) {
							int tag_BaseRequest = getNextFieldNumber(_input_BaseRequest);
							loop_1 = builderBaseRequest.populateBuilderWithField(_input_BaseRequest, builderBaseRequest, tag_BaseRequest);
						}

						builder.baseRequest = builderBaseRequest;
					}


					return 0;
				case 2:

					builder.rawData = input.readString(tag);

					return 0;
				case 3:

					builder.token = input.readString(tag);

					return 0;
				case 4:

					builder.isNativeView = input.readBoolean(tag);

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
		// If toByteArray throws an IOException the empty array stays, so only a zero length is
		// written and the reader ends up with a default object.
		byte[] bytes = new byte[0];

		try {
			bytes = toByteArray();
		} catch (IOException ignore) {}

		out.writeInt(bytes.length);
		if ( bytes.length > 0 ) {
			out.writeByteArray(bytes);
		}
	}

	public static final Parcelable.Creator<WMPFLaunchWxaAppByQRCodeRequest> CREATOR
			= new Parcelable.Creator<WMPFLaunchWxaAppByQRCodeRequest>() {

		public WMPFLaunchWxaAppByQRCodeRequest createFromParcel(Parcel in) {
			return new WMPFLaunchWxaAppByQRCodeRequest(in);
		}

		public WMPFLaunchWxaAppByQRCodeRequest[] newArray(int size) {
			return new WMPFLaunchWxaAppByQRCodeRequest[size];
		}
	};

	public WMPFLaunchWxaAppByQRCodeRequest() {
		super();
	}

	protected WMPFLaunchWxaAppByQRCodeRequest(Parcel in) {
		super();

		int length = in.readInt();
		if ( length > 0 ) {
			byte[] bytes = new byte[length];
			in.readByteArray(bytes);
			try {
				parseFrom(bytes);
			} catch (IOException ignore) {}
		}
	}

	/* Vars */

	public String rawData;

	public String token;

	public boolean isNativeView;

}
