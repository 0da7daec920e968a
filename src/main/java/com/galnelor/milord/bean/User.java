package com.galnelor.milord.bean;

import java.util.List;

/**
 * The signed-in user, as the server sends it.
 */
public class User {
    public String uid;
    public String token;
    public String phone;
    public String nickname;
    public String name;
    //身份证号
    public String identity;
    //男 or 女
    public String sex;
    //生日，秒
    public String birthday;
    public String avatarUrl;
    public List<FamilyMember> memberList;
}
