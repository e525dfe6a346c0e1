/*
 * Holds one custom broadcast permission name for senders and receivers to share.
 */
package com.xiaomi.warriorway.mi;

public final class Permissions {

  public static final class BroadcastPermission {

    public static final String BROADCAST_PERMISSION = "com.xiaomi.warriorwaynew.mi.permission.KW_SDK_BROADCAST";
  }

}
