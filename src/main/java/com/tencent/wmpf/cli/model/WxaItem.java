package com.tencent.wmpf.cli.model;

/** A mini program as the collection list shows it. */
public class WxaItem {
    public String appId;
    public String appIconURL;
    public byte[] appIconPNG;
    public String appNickName;
}
