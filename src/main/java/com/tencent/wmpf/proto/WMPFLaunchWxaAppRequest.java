/*
 * Holds a launch request as twelve protobuf fields: the inherited baseRequest, the strings appId,
 * token and path, and several int and boolean settings. op works by code: 0 writes every field, 1
 * sums their encoded size, 2 parses a whole buffer, 3 decodes one tagged field into a target.
 * appId is the only required field; writing refuses to start without it and parsing rejects a
 * buffer that lacks it. Across a Parcel the message travels as a length-prefixed byte array made
 * by toByteArray and read by parseFrom.
 */
package com.tencent.wmpf.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wmpf.cli.task.pb.proto.WMPFRequest;

import java.io.IOException;
import java.util.LinkedList;

import net.jarlehansen.protobuf.ComputeSizeUtil;
import net.jarlehansen.protobuf.UninitializedMessageException;
import net.jarlehansen.protobuf.input.InputReader;
import net.jarlehansen.protobuf.output.OutputWriter;

public class WMPFLaunchWxaAppRequest extends WMPFRequest {
    protected final int op(int op, Object... args) throws IOException {
		// 0: write fields
		if ( op == 0 ){
			final OutputWriter output = (OutputWriter) args[0];

			// Thrown before any output, so a missing appId never leaves a partial message in the
			// writer.
			if (appId == null) {
				throw new UninitializedMessageException("Not all required fields were included: appId");
			}


			if ( baseRequest != null ) {
				output.writeMessage(1, baseRequest.computeSize());
				baseRequest.writeFields(output);
			}

			if ( appId != null ) {
				output.writeString(2, appId);
			}

			if ( token != null ) {
				output.writeString(3, token);
			}

			// Booleans and ints from here on are written even at false or zero, so each one is
			// always present in the output; for example appType 0 still costs two bytes, a key
			// byte and a value byte.
			output.writeBoolean(4, isNativeView);

			if ( path != null ) {
				output.writeString(5, path);
			}

			output.writeInteger(6, appType);

			output.writeBoolean(7, forceRequestFullscreen);

			output.writeBoolean(8, mayRunInLandscapeCompatMode);

			output.writeInteger(9, landscapeMode);

			output.writeBoolean(10, enterPictureInPicture);

			output.writeInteger(11, displayId);

			output.writeBoolean(12, isForPreWarmLaunch);

			return 0;
		// 1: compute serialized size
		} else if ( op == 1 ){
			// Every term mirrors a write in branch 0 with the same condition; adding a field to
			// one branch and not the other makes the nested length prefix disagree with the bytes
			// written.
			int _totalSize = 0;

			if ( baseRequest != null ) {
				_totalSize += ComputeSizeUtil.computeMessageSize(1, baseRequest.computeSize());
			}

			if ( appId != null ) {
				_totalSize += ComputeSizeUtil.computeStringSize(2, appId);
			}

			if ( token != null ) {
				_totalSize += ComputeSizeUtil.computeStringSize(3, token);
			}

			// Counted without a condition, matching the unconditional write of field 4.
			_totalSize += ComputeSizeUtil.computeBooleanSize(4, isNativeView);
			if ( path != null ) {
				_totalSize += ComputeSizeUtil.computeStringSize(5, path);
			}

			_totalSize += ComputeSizeUtil.computeIntegerSize(6, appType);

			_totalSize += ComputeSizeUtil.computeBooleanSize(7, forceRequestFullscreen);

			_totalSize += ComputeSizeUtil.computeBooleanSize(8, mayRunInLandscapeCompatMode);

			_totalSize += ComputeSizeUtil.computeIntegerSize(9, landscapeMode);

			_totalSize += ComputeSizeUtil.computeBooleanSize(10, enterPictureInPicture);

			_totalSize += ComputeSizeUtil.computeIntegerSize(11, displayId);

			_totalSize += ComputeSizeUtil.computeBooleanSize(12, isForPreWarmLaunch);
			return _totalSize;
		// 2: parse from bytes
		} else if ( op == 2 ){
			final byte[] data = (byte[]) args[0];
			final InputReader input = new InputReader(data, unknownTagHandler);

			// Reads tags until getNextFieldNumber gives zero or less; a tag that
			// populateBuilderWithField does not take has its content read and dropped so the next
			// tag stays aligned.
			for(int tag = getNextFieldNumber(input); tag > 0; tag = getNextFieldNumber(input)) {
				if (!super.populateBuilderWithField(input, this, tag)) {
					input.getPreviousTagDataTypeAndReadContent();
				}
			}

			// Checked after all tags are read, so appId may come anywhere in the buffer; an empty
			// buffer fails here.
			if (appId == null) {
				throw new UninitializedMessageException("Not all required fields were included: appId");
			}


			return 0;
		// 3: read a single field
		} else if( op == 3 ){
			final InputReader input = (InputReader) args[0];
			final WMPFLaunchWxaAppRequest builder = (WMPFLaunchWxaAppRequest) args[1];
			final int tag = (Integer) args[2];

			switch ( tag ){
				case 1:

					// All copies of field 1 are parsed, but each one overwrites
					// builder.baseRequest, so the last one wins.
					LinkedList<byte[]> baseRequestLst = input.readMessages(tag);

					int size_BaseRequest = baseRequestLst.size();

					for( int l_1 = 0;l_1< size_BaseRequest; l_1++ ) {
						byte[] binData = baseRequestLst.get(l_1);
						WMPFBaseRequest builderBaseRequest = new WMPFBaseRequest();

						InputReader _input_BaseRequest = new InputReader(binData, unknownTagHandler);

						boolean loop_1 = true;
						// Stops at the first nested tag that the nested populateBuilderWithField
						// rejects.
						while( loop_1 ) {
							int tag_BaseRequest = getNextFieldNumber(_input_BaseRequest);
							loop_1 = builderBaseRequest.populateBuilderWithField(_input_BaseRequest, builderBaseRequest, tag_BaseRequest);
						}

						builder.baseRequest = builderBaseRequest;
					}


					return 0;
				case 2:

					builder.appId = input.readString(tag);

					return 0;
				case 3:

					builder.token = input.readString(tag);

					return 0;
				case 4:

					builder.isNativeView = input.readBoolean(tag);

					return 0;
				case 5:

					builder.path = input.readString(tag);

					return 0;
				case 6:

					// Fields 6, 9 and 11 are read as plain ints and stored as they come, with no
					// range check.
					builder.appType = input.readInteger(tag);

					return 0;
				case 7:

					builder.forceRequestFullscreen = input.readBoolean(tag);

					return 0;
				case 8:

					builder.mayRunInLandscapeCompatMode = input.readBoolean(tag);

					return 0;
				case 9:

					builder.landscapeMode = input.readInteger(tag);

					return 0;
				case 10:

					builder.enterPictureInPicture = input.readBoolean(tag);

					return 0;
				case 11:

					builder.displayId = input.readInteger(tag);

					return 0;
				case 12:

					builder.isForPreWarmLaunch = input.readBoolean(tag);

					return 0;
			}

			// -1 signals a tag outside 1 to 12, which the parse loop then skips.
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
			// An IOException here leaves the empty array, so only a zero length is written and the
			// reader gets a default object.
			bytes = toByteArray();
		} catch (IOException ignore) {}

		out.writeInt(bytes.length);
		if ( bytes.length > 0 ) {
			out.writeByteArray(bytes);
		}
	}

	public static final Parcelable.Creator<WMPFLaunchWxaAppRequest> CREATOR
			= new Parcelable.Creator<WMPFLaunchWxaAppRequest>() {

		public WMPFLaunchWxaAppRequest createFromParcel(Parcel in) {
			return new WMPFLaunchWxaAppRequest(in);
		}

		public WMPFLaunchWxaAppRequest[] newArray(int size) {
			return new WMPFLaunchWxaAppRequest[size];
		}
	};

	public WMPFLaunchWxaAppRequest() {
		super();
	}

	protected WMPFLaunchWxaAppRequest(Parcel in) {
		super();

		// A length of zero or less means no bytes follow, so none are read; an IOException from
		// parseFrom is swallowed, leaving whatever fields were set before it.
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

	public String appId;

	public String token;

	public boolean isNativeView;

	public String path;

	public int appType;

	public boolean forceRequestFullscreen;

	public boolean mayRunInLandscapeCompatMode;

	/**
	 * Fields missing from a parsed buffer keep these defaults, and the write branch sends them as
	 * they are.
	 */
	public int landscapeMode = 0;

	public boolean enterPictureInPicture = false;

	public int displayId = 0;

	public boolean isForPreWarmLaunch = false;

}
