package com.melraro.base.model;

import java.io.Serializable;

/**
 * One match in a text: the matched text and where it starts and ends.
 */
public class MatcherGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private int start;
    private int end;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
