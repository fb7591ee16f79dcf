package com.pelvolio.statistics;

/**
 * A statistics event as it is stored and uploaded: its database id, its type code and its JSON
 * form. EventParser rebuilds one from the stored type and JSON.
 */
public abstract class Event {
    private long id;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The event as a JSON object; subclasses add their fields.
     */
    public Object toJson() throws org.json.JSONException {
        return new org.json.JSONObject();
    }

    /**
     * Restores the fields from the JSON that toJson gave.
     */
    public void parse(String value) {
    }
}
