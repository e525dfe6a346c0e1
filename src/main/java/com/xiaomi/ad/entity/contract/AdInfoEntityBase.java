/*
 * Common base for ad entities that are made from the JSON object of one ad.
 */
package com.xiaomi.ad.entity.contract;

import org.json.JSONObject;

/**
 * Base of the ad info entities, each built from the JSON object of one ad.
 */
public abstract class AdInfoEntityBase {

    /**
     * Reads nothing from the object itself; each subclass parses its own fields.
     */
    protected AdInfoEntityBase(JSONObject object) {
    }
}
