package com.bh.sdk;

/**
 * 游戏交给联运SDK的Activity回调，由UnionSDKInterface保存。
 */
public interface IActivityListener {
}
