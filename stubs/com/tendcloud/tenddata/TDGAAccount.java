// Stand-in for the TalkingData account: it records the account and level it is given.
package com.tendcloud.tenddata;

import android.content.Context;

public class TDGAAccount {

    private static TDGAAccount current;
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        current = new TDGAAccount(accountId);
        TalkingDataGA.received.add("account " + accountId);
        return current;
    }

    public static TDGAAccount getTDGAccount(Context context) {
        return current;
    }

    public void setLevel(int level) {
        TalkingDataGA.received.add("level " + accountId + " " + level);
    }
}
