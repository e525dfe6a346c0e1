// The MiMo SDK's marker for interfaces that are joined across class loaders.
package com.miui.zeus.pm.joiner;

public interface IJoinerInterface {
}
