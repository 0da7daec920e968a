/*
 * Models a report as plain public fields: its id, mid, update time, content, user info, a
 * three-level category tree and a flat history list. The nested classes are inner (non-static), so
 * each instance belongs to an enclosing instance of the class that declares it.
 */
package com.galnelor.milord.bean;

import java.util.List;

public class ReportDetail {
    public String reportId;
    public String mid;
    public String updateTime;
    public String content;
    public ReportDetailUserInfo userInfo;
    public List<Category> categoryList;
    public List<historyItem> history;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportDetail that = (ReportDetail) o;

        // Equality rests on reportId alone, so two reports with the same id but different content
        // compare equal.
        return reportId.equals(that.reportId);

    }

    /**
     * Sex and age are kept as strings, not parsed values.
     */
    public class ReportDetailUserInfo{
        public String sex;
        public String age;
    }

    /**
     * A category holds Items groups, and each group holds Item rows. Each row carries a name,
     * result, range, trend and the wikiId of a related wiki entry.
     */
    public class Category {
        public String categoryName;
        public List<Items> itemsList;
        public class Items {
            public String itemName;
            public String itemMean;
            public String summary;
            public String doctor;
            public List<String> imageUrlList;
            public List<Item> itemList;
            public class Item{
                public String itemId;
                public String itemName;
                public String itemResult;
                public String itemRange;
                public String itemResultTrend;
                public String wikiId;
            }
        }
    }

    /**
     * One history row holds a result and trend, plus two more result and trend pairs suffixed 1
     * and 2, next to the item's id, name and range.
     */
    public class historyItem{
        public String itemId;
        public String itemName;
        public String itemResult;
        public String itemRange;
        public String itemResultTrend;
        public String itemResult1;
        public String itemResultTrend1;
        public String itemResult2;
        public String itemResultTrend2;
    }
}
