/*
 * Holds three strings describing how a publish page was opened; being Serializable with only
 * String fields, it can be written and read back as one object by Java serialization.
 */
package com.lanriro.chargingpile.data;

import java.io.Serializable;

/**
 * Where a publish page was opened from, and the topic to publish under.
 */
public class PublishItemSerializable implements Serializable {
    /**
     * from is free text; no values are checked here.
     */
    private String from;
    private String topicId;
    private String name;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
