/*
 * Plain data holder for one article as deserialized by Gson, with a getter and a setter for each
 * field. Besides the title, time and body, it carries links to neighbouring articles through
 * hasPre/preId and hasNext/nextId, and a lock flag with separate locked content. It implements
 * Serializable, so whole instances can go through Java serialization.
 */
package com.galvonor.ai.journey.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArticleVo implements Serializable {


    /**
     * Each SerializedName repeats its field name, so renaming a Java field leaves its JSON key
     * unchanged.
     */
    @SerializedName("content")
    private String content;

    @SerializedName("hasNext")
    private boolean hasNext;

    @SerializedName("hasPre")
    private boolean hasPre;

    @SerializedName("id")
    private int id;

    @SerializedName("lockedContent")
    private String lockedContent;

    /**
     * When the JSON omits a key, Gson leaves the primitive at its default, so nextId and preId
     * read 0 and the booleans read false.
     */
    @SerializedName("nextId")
    private int nextId;

    @SerializedName("openLock")
    private boolean openLock;

    @SerializedName("preId")
    private int preId;

    @SerializedName("time")
    private String time;

    @SerializedName("title")
    private String title;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isOpenLock() {
        return openLock;
    }

    public void setOpenLock(boolean openLock) {
        this.openLock = openLock;
    }

    public String getLockedContent() {
        return lockedContent;
    }

    public void setLockedContent(String lockedContent) {
        this.lockedContent = lockedContent;
    }

    /**
     * Boolean getters are named "is" plus the field name, as in isHasPre. This has no effect on
     * Gson, which reads the fields directly.
     */
    public boolean isHasPre() {
        return hasPre;
    }

    public void setHasPre(boolean hasPre) {
        this.hasPre = hasPre;
    }

    public int getPreId() {
        return preId;
    }

    public void setPreId(int preId) {
        this.preId = preId;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getNextId() {
        return nextId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }
}
