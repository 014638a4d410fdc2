/*
 * Holds the size, corner radius, position and behaviour flags of a floating window and carries
 * them across processes as a Parcelable. Width and height are kept separately for portrait and
 * landscape, and initOrientation picks which one applies first. draggedX and draggedY track a
 * position that starts at x and y and can move later. writeToParcel and the private Parcel
 * constructor rely on the same field order. equals and hashCode cover only the sizes, the radius,
 * x, y and requestFocus.
 */
package com.tencent.wmpf.cli.window;

import android.os.Parcel;
import android.os.Parcelable;

public final class WMPFFloatWindowSpecific implements Parcelable {
    private int landscapeWidth;
    private int landscapeHeight;
    private int portraitWidth;
    private int portraitHeight;
    private float cornerRadius;
    /**
     * Meant to hold PORTRAIT or LANDSCAPE, but the setter stores any int as given; the public
     * constructor leaves it at 0, so a new instance starts in portrait.
     */
    private int initOrientation;    // 0 : PORTRAIT, 1 : LANDSCAPE;
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    private int x;
    private int y;
    /**
     * Defaults to true for instances built with the public constructor; the Parcel constructor
     * overwrites it with the value that was sent.
     */
    private boolean isFixed = true;
    private int draggedX;
    private int draggedY;
    private boolean requestFocus;

    /**
     * Arguments take portrait sizes before landscape sizes, unlike the field order; for example,
     * (360, 640, 640, 360, ...) gives a 360 by 640 portrait window and a 640 by 360 landscape one.
     */
    public WMPFFloatWindowSpecific(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight,
                                   float cornerRadius, int x, int y, boolean requestFocus) {
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.cornerRadius = cornerRadius;
        this.x = x;
        this.y = y;
        // The dragged position starts equal to the initial position, so reading it before any
        // setDraggedX or setDraggedY returns x and y.
        this.draggedX = x;
        this.draggedY = y;
        this.requestFocus = requestFocus;
    }

    public int getLandscapeWidth() {
        return landscapeWidth;
    }

    public int getLandscapeHeight() {
        return landscapeHeight;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public void setLandscapeWidth(int landscapeWidth) {
        this.landscapeWidth = landscapeWidth;
    }

    public void setLandscapeHeight(int landscapeHeight) {
        this.landscapeHeight = landscapeHeight;
    }

    public void setPortraitWidth(int portraitWidth) {
        this.portraitWidth = portraitWidth;
    }

    public void setPortraitHeight(int portraitHeight) {
        this.portraitHeight = portraitHeight;
    }

    public int getInitOrientation() {
        return initOrientation;
    }

    public void setInitOrientation(int initOrientation) {
        this.initOrientation = initOrientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public boolean isRequestFocus() {
        return requestFocus;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocus = requestFocus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Height is written before width, and the whole order matters because the Parcel
        // constructor reads values back by position; any change here must be mirrored there, or
        // values land in the wrong fields.
        dest.writeInt(landscapeHeight);
        dest.writeInt(landscapeWidth);
        dest.writeInt(portraitHeight);
        dest.writeInt(portraitWidth);
        dest.writeInt(initOrientation);
        dest.writeFloat(cornerRadius);
        dest.writeInt(x);
        dest.writeInt(y);
        // requestFocus is sent as a one-element boolean array, so the reader must supply an array
        // of that same length.
        dest.writeBooleanArray(new boolean[]{requestFocus});
        dest.writeInt(draggedX);
        dest.writeInt(draggedY);
        // isFixed travels as an int, 1 for true and 0 for false.
        dest.writeInt(isFixed ? 1 : 0);
    }

    private WMPFFloatWindowSpecific(Parcel in) {
        landscapeHeight = in.readInt();
        landscapeWidth = in.readInt();
        portraitHeight = in.readInt();
        portraitWidth = in.readInt();
        initOrientation = in.readInt();
        cornerRadius = in.readFloat();
        x = in.readInt();
        y = in.readInt();
        // readBooleanArray fills the array it is given, whose length must match the one that was
        // written.
        boolean[] tmp = new boolean[1];
        in.readBooleanArray(tmp);
        requestFocus = tmp[0];
        draggedX = in.readInt();
        draggedY = in.readInt();
        // Any nonzero int reads as true.
        isFixed = in.readInt() != 0;
    }

    public static final Creator<WMPFFloatWindowSpecific> CREATOR =
            new Creator<WMPFFloatWindowSpecific>() {

                @Override
                public WMPFFloatWindowSpecific createFromParcel(Parcel in) {
                    return new WMPFFloatWindowSpecific(in);
                }

                @Override
                public WMPFFloatWindowSpecific[] newArray(int size) {
                    return new WMPFFloatWindowSpecific[size];
                }
            };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WMPFFloatWindowSpecific that = (WMPFFloatWindowSpecific) o;

        // initOrientation, isFixed and the dragged position are not compared, so two windows that
        // differ only in those count as equal.
        if (landscapeWidth != that.landscapeWidth) return false;
        if (landscapeHeight != that.landscapeHeight) return false;
        if (portraitWidth != that.portraitWidth) return false;
        if (portraitHeight != that.portraitHeight) return false;
        // Float.compare tells -0.0f from +0.0f and treats NaN as equal to itself, unlike ==.
        if (Float.compare(that.cornerRadius, cornerRadius) != 0) return false;
        if (x != that.x) return false;
        if (y != that.y) return false;
        return requestFocus == that.requestFocus;
    }

    @Override
    public int hashCode() {
        int result = landscapeWidth;
        result = 31 * result + landscapeHeight;
        result = 31 * result + portraitWidth;
        result = 31 * result + portraitHeight;
        // Both +0.0f and -0.0f compare equal to +0.0f here and hash to 0, while every other value
        // contributes its bit pattern.
        result = 31 * result + (cornerRadius != +0.0f ? Float.floatToIntBits(cornerRadius) : 0);
        result = 31 * result + x;
        result = 31 * result + y;
        result = 31 * result + (requestFocus ? 1 : 0);
        return result;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getDraggedX() {
        return draggedX;
    }

    public void setDraggedX(int draggedX) {
        this.draggedX = draggedX;
    }

    public int getDraggedY() {
        return draggedY;
    }

    public void setDraggedY(int draggedY) {
        this.draggedY = draggedY;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    @Override
    public String toString() {
        return "WMPFFloatWindowSpecific{" +
                "landscapeWidth=" + landscapeWidth +
                ", landscapeHeight=" + landscapeHeight +
                ", portraitWidth=" + portraitWidth +
                ", portraitHeight=" + portraitHeight +
                ", cornerRadius=" + cornerRadius +
                ", initOrientation=" + initOrientation +
                ", x=" + x +
                ", y=" + y +
                ", isFixed=" + isFixed +
                ", draggedX=" + draggedX +
                ", draggedY=" + draggedY +
                ", requestFocus=" + requestFocus +
                '}';
    }
}
