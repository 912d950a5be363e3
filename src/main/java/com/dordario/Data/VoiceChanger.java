/*
 * Plain Serializable holder for a voice changer's name, URL and tag, with only getters and setters
 * and no checks on the values.
 */
package com.dordario.Data;

import java.io.Serializable;

public class VoiceChanger implements Serializable {
    private String changerName, changerUrl, changerTag;

    public String getChangerName() {
        return changerName;
    }

    public void setChangerName(String changerName) {
        this.changerName = changerName;
    }

    public String getChangerTag() {
        return changerTag;
    }

    public void setChangerTag(String changerTag) {
        this.changerTag = changerTag;
    }

    public String getChangerUrl() {
        return changerUrl;
    }

    public void setChangerUrl(String changerUrl) {
        this.changerUrl = changerUrl;
    }
}
