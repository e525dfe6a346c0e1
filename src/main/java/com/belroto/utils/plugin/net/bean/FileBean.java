/*
 * Holds the state of a downloaded package file, one of SUCCESS, RUNNING or PAUSED, together with
 * the file it refers to; a new instance's state is 0, which equals SUCCESS.
 */
package com.belroto.utils.plugin.net.bean;

import java.io.File;

public class FileBean {

    public static final int SUCCESS = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;

    private int state;
    private File targetApk;

    public int getState() {
        return state;
    }

    public File getTargetApk() {
        return targetApk;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTargetApk(File targetApk) {
        this.targetApk = targetApk;
    }
}
