/*
 * Holds one answer choice: its id, a display name, a check flag that starts false, and a list of
 * hidden entries.
 */
package com.galnelor.milord.bean;

import java.util.List;

public class QuestionAnswer {
    public Boolean check = false;

    public String aid;
    public String aName;
    public List<QuestionHide> hideCids;

    public QuestionAnswer() {

    }

    /**
     * Uses the id as the display name too, so a new answer shows its id until aName is changed.
     */
    public QuestionAnswer(String aid) {
        this.aid = aid;
        this.aName = aid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuestionAnswer that = (QuestionAnswer) o;
        // Two answers are equal when their ids match, whatever their names, flags or hidden
        // entries.
        return aid.equals(that.aid);
    }
}
