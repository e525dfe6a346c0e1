// The MiMo SDK's JSON response base, doing its plain work: parses the answer's text, is successful
// when its "code" is 0, and hands the whole object to the subclass's parse().
package com.miui.zeus.utils.g;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class h {
    private static final String KEY_CODE = "code";

    private final int mCode;

    protected h(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        mCode = json.optInt(KEY_CODE, -1);
        parse(json);
    }

    public boolean isSuccessful() {
        return mCode == 0;
    }

    public abstract boolean hasContent();

    protected abstract void parse(JSONObject jsonObj);
}
