/*
 * Holds the mutable state of one task, identified by a fixed key.
 */
package com.quatetra.sdk.response;

import org.json.JSONObject;

public class TaskState {

    public final String key;
    public double score;
    public long timestamp;
    public String message;
    public int type;
    public int status;
    public int code;
    public int retryCount;
    public JSONObject extras;
    public String source;

    /**
     * Numeric fields start at -1 and references at null; retryCount is not set here and keeps
     * Java's default 0.
     */
    public TaskState(String key) {
        this.key = key;
        this.score = -1;
        this.timestamp = -1;
        this.message = null;
        this.type = -1;
        this.status = -1;
        this.code = -1;
        this.extras = null;
        this.source = null;
    }

}
