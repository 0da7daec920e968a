/*
 * Models a wiki entry: its id, name and update time, titled information blocks, one standard
 * module, interpretation groups and an isCollect flag. The nested classes are inner, so each one
 * needs an enclosing WikiDetail.
 */
package com.galnelor.milord.bean;

import java.util.List;

public class WikiDetail {
    public String ItemID;
    public String Name;
    public String UpdateTime;
    public List<InformationModule> InformationModule;
    public StandardModule StandardModule;
    public List<InterpretationModule> InterpretationModule;

    public boolean isCollect;

    public class InformationModule {
        public String Title;
        public String Content;
    }

    public class InterpretationModule {
        public String TypeName;
        public List<Value> Value;
    }

    public class Value {
        public String Title;
        public String Icon;
        public List<Content> ContentList;

    }

    /**
     * Content holds its own ContentList, so entries can nest to any depth. Value holds the top
     * level of this tree.
     */
    public class Content {
        public String Title;
        public String Icon;
        public String Explain;
        public List<Content> ContentList;
    }

    public class StandardModule {
        public String Standard;
        public String ViewPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WikiDetail that = (WikiDetail) o;

        // Equal when ItemID matches; isCollect and every module are left out of the comparison.
        return ItemID.equals(that.ItemID);

    }
}
