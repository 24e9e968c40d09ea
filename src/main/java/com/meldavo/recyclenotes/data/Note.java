package com.meldavo.recyclenotes.data;

/**
 * One row of the note table, or of the bin table, which has no date.
 */
public class Note {
    private final Integer id;
    private final String topic;
    private final String detail;
    private final String date;

    public Note(int id, String topic, String detail, String date) {
        this.id = id;
        this.topic = topic;
        this.detail = detail;
        this.date = date;
    }

    public Integer getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }
}
