/*
 * Contract for an ad worker: create it, load an ad and show it.
 */
package org.cocos2dx.javascript.ad;

public interface MImoInterface {
    void createAdWorker();

    void loadAD();

    void showAD();
}
