/*
 * Parcelable family-member record. Relation codes 0 to 5 map to fixed labels in a static
 * SparseArray, and getName falls back to that label when no name is set. Equality depends on mid
 * alone. ComparatorValues sorts members by their numeric relationId.
 */
package com.galnelor.milord.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Comparator;

public class FamilyMember implements Parcelable{
	
	 public static final String me = "本人";// 0  
	 public static final String husbandAndwife = "夫妻";// 1  
	 public static final String parent = "父母";// 2  
	 public static final String brothersAndsisters = "兄弟姐妹";// 3  
	 public static final String child = "子女";// 4  
	 public static final String other = "其他";// 5  
	 /**
	  * Keys 0 to 5, filled once by the static block below; the keys match the relationId codes.
	  */
	 public static final SparseArray<String> list = new SparseArray<String>();  
	  
	 static{  
	        list.append(0,me);  
	        list.append(1,husbandAndwife);  
	        list.append(2,parent);  
	        list.append(3,brothersAndsisters);  
	        list.append(4,child);  
	        list.append(5, other);  
	    }  
	 
	 
	public String mid;// 人员ID
    public String name;// 姓名
    public String phone;// 手机号
    public String card;// 身份证
    public String relationId;// 关系
    public String status;// 接口是否返回成功
    
    public FamilyMember() {
		super();
	}

	/**
	 * Reads the six strings in the same order that writeToParcel writes them.
	 */
	protected FamilyMember(Parcel in) {
		super();
        mid = in.readString();
        name = in.readString();
        phone = in.readString();
        card = in.readString();
        relationId = in.readString();
        status = in.readString();
		
	}
    public static final Creator<FamilyMember> CREATOR = new Creator<FamilyMember>() {
        public FamilyMember createFromParcel(Parcel in) {
            return new FamilyMember(in);
        }

        public FamilyMember[] newArray(int size) {
            return new FamilyMember[size];
        }
    };
    public String getName(){
    	// Both null and empty names fall through to the relation label.
    	if(this.name!=null&&!"".equals(this.name)){
    		return name;
    	}else{
    		try {
    			// For example, relationId "2" returns the label at key 2. An id outside 0 to 5
    			// returns null, because SparseArray has no entry for it. A null or non-numeric id
    			// throws and falls back to key 0.
    			return list.get(Integer.valueOf(relationId));
			} catch (Exception e) {
				e.printStackTrace();
				return list.get(0);
			}
    	}
    }
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mid);
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(card);
		dest.writeString(relationId);
		dest.writeString(status);
	}
    
    @Override  
    public boolean equals(Object obj){ 
        if (this == obj) {  
        	return true;  
        }  
        if ((obj == null) || (getClass() != obj.getClass())) {  
        	return false;  
        }  
        FamilyMember other = (FamilyMember) obj;  
        // mid must be non-null on the receiver.
        return mid.equals(other.mid);  
    }  
    
    /**  
     * 按关系比较大小  
     * <p/> 1. 大  
     * <p/> 0. 相等  
     * <p/> -1. 小  
     */
    public static final class ComparatorValues implements Comparator<FamilyMember> {  
        @Override  
        public int compare(FamilyMember object1, FamilyMember object2) {  
            // Sorts ascending by numeric relationId; for example, "1" against "4" gives -1. If
            // either id cannot be parsed, the pair is treated as equal.
            try {  
                int m1 = Integer.valueOf(object1.relationId);  
                int m2 = Integer.valueOf(object2.relationId);  
                if (m1 > m2)  
                    return 1;  
                else if (m1 < m2)  
                    return -1;  
                else  
                    return 0;  
            } catch (Exception e) {  
                e.printStackTrace();
                return 0;  
            }  
        }  
    }  
}
