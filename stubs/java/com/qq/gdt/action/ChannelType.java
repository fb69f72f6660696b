/*
 * Stand-in for Tencent GDT's ChannelType (vendor ad-attribution SDK; not rebuilt).
 */
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
