/*
 * Saved-item record whose equality depends only on collectId, which must be non-null on the
 * receiver.
 */
package com.galnelor.milord.bean;

public class Collect {
    public String collectId;// 收藏ID
    public String collectName;// 收藏名称

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        Collect other = (Collect) obj;
        return collectId.equals(other.collectId);
    }
}
