/*
 * Gson-mapped notice holding an id and a read flag that the server sends as a string under
 * "is_read".
 */
package com.quatetra.sdk.self.data;

import com.google.gson.annotations.SerializedName;

/**
 * 通知.
 */
public class Notice {
    /**
     * 主键.
     */
    public Integer id;
    /**
     * 是否已读.
     */
    @SerializedName("is_read")
    public String isRead;
    
    public Integer getId() {
        return id;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Returns true only when isRead is exactly the string "2"; null or any other value gives
     * false.
     */
    public boolean isRead() {
        return "2".equals(isRead);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
