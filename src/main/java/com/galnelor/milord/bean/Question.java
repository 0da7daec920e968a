package com.galnelor.milord.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Questionnaire question holding its answer choices, the answers chosen so far, a single-choice
 * flag and a hidden flag. Equality depends on cid alone, which must be non-null on the receiver.
 */
public class Question {
    public String cid;// 问卷ID
    public String content;// 问题内容
    public List<QuestionAnswer> answerList;//回复答案列表
    public List<QuestionAnswer> hasSelect;// 已经选择的
    public Boolean isRadio = false;// 是否为单选题
    public String answerString;// 答案字符

    public Boolean isHide = false;// 是否隐藏问题

    /**
     * Both constructors start hasSelect as an empty list, so callers can add to it without a null
     * check. answerList stays null here.
     */
    public Question() {
        hasSelect = new ArrayList<QuestionAnswer>();
    }

    public Question(String cid, String content,
                    List<QuestionAnswer> answerList, Boolean isRadio) {
        super();
        this.cid = cid;
        this.content = content;
        this.answerList = answerList;
        // isRadio is a boxed Boolean taken as passed, so it can be null; isHide is reset to false.
        this.isRadio = isRadio;
        this.isHide = false;
        this.hasSelect = new ArrayList<QuestionAnswer>();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        Question other = (Question) obj;
        return cid.equals(other.cid);
    }
}
