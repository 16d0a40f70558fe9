/*
 * Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play), which was never
 * published to a package registry. Written for this project from the way the app's code uses it,
 * not from the module's code. What to play: the VOD app id, the video id and a URL.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {

    public int appId;

    public SuperPlayerVideoId videoId;

    public String url;
}
