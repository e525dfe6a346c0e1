package com.belroto.utils.comm.icon;

/**
 * The icon ad helper that PM.getIconHelper hands out.
 */
public interface IADIcon {
}
