/*
 * Holds one user feedback message as a report body. It is serialized through the shared GSON of
 * JsonEntity, so toString emits every field, and toStringNoUid emits the same JSON object with the
 * uid member removed.
 */
package com.dorlebex.hitcommon.entity;

import com.google.gson.JsonObject;

/**
 * A user's feedback; without consent it is sent without the uid (toStringNoUid).
 */
public class FeedbackContextEntity extends JsonEntity {
    private final int uid;
    private final String contact;
    private final String text;
    private final String app;
    private final String phoneModel;
    private final String time;

    public FeedbackContextEntity(int uid, String contact, String text, String app, String phoneModel, String time) {
        this.uid = uid;
        this.contact = contact;
        this.text = text;
        this.app = app;
        this.phoneModel = phoneModel;
        this.time = time;
    }

    public String toStringNoUid() {
        JsonObject json = GSON.toJsonTree(this).getAsJsonObject();
        // Removes by the serialized key. The upper-camel naming policy turns the field uid into
        // "Uid", so renaming the field changes the key this line must match.
        json.remove("Uid");
        return json.toString();
    }
}
