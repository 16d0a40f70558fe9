/*
 * Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play), which was never
 * published to a package registry. Written for this project from the way the app's code uses it,
 * not from the module's code. Names a Tencent Cloud VOD video: file id and signature.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerVideoId {

    public String fileId;

    public String pSign;
}
