package com.dorsarix.tools.serialization;

import org.json.JSONObject;

/** An object that reads and writes itself as JSON. */
public interface JSONer {
    void fromJson(JSONObject json);

    JSONObject toJson();
}
