/*
 * Holds the endpoint URLs that the request classes return from getUrl, each a public static final
 * String made by appending a path to baseUrl. A path change here affects each request class that
 * reads that field. Paths fall into groups by prefix: /api/start for login, codes and passwords,
 * /api/account for phone, password, info, feedback and messages, /api/wiki for wiki detail, types
 * and collections, /api/member for member add, delete, code, verify and modify, and bare /api for
 * orders, packages, reports and guides.
 */
package com.galnelor.milord.http;

/**
 * All fields are computed once, when the class is initialized, so milord.baseUrl must be set
 * before UrlList is first touched; setting it later changes nothing. Each path starts with a
 * slash, so a baseUrl ending in a slash would produce a double slash before api. Some names differ
 * from their paths: GetUserInfo points at /api/start/reg, createReport at /api/sendImageReport and
 * reportImagedelete at /api/deleteReportImage, so search by the field rather than by the path.
 */
public class UrlList {
    // The server address; the system property milord.baseUrl points it elsewhere.
    public static final String baseUrl = System.getProperty("milord.baseUrl", "http://203.0.113.10:18016");

    //tools
    public static final String tools = baseUrl + "/api/misc/tools";
    //Login
    public static final String Login = baseUrl + "/api/start/login";
    //GetUserInfo
    public static final String GetUserInfo = baseUrl + "/api/start/reg";
    //SendCode
    public static final String SendCode = baseUrl + "/api/start/sendCode";
    //ConfigPassword
    public static final String ConfigPassword = baseUrl + "/api/start/configPassword";
    //FindPassword
    public static final String FindPassword = baseUrl + "/api/start/findPassword";
    //getLoginInfo
    public static final String getLoginInfo = baseUrl + "/api/start/getLoginInfo";
    //setPhone
    public static final String setPhone = baseUrl + "/api/account/setPhone";
    //setPassword
    public static final String setPassword = baseUrl + "/api/account/setPassword";
    //setInfo
    public static final String setInfo = baseUrl + "/api/account/setInfo";
    //feedback
    public static final String feedback = baseUrl + "/api/account/feedback";
    // message
    public static final String message = baseUrl + "/api/account/message";
    // messageList
    public static final String messageList = baseUrl + "/api/account/messageList";
    //sendAvatarImage
    public static final String sendAvatarImage = baseUrl + "/api/sendAvatarImage";
    // OrderRecord
    public static final String OrderRecord = baseUrl + "/api/OrderRecord";
    // OrderDetail
    public static final String OrderDetail = baseUrl + "/api/OrderDetail";
    // packageList
    public static final String packageList = baseUrl + "/api/packageList";
    // packageDetail
    public static final String packageDetail = baseUrl + "/api/packageDetail";
    // examinList
    public static final String ExaminList = baseUrl + "/api/examinList";
    // setOrderTime
    public static final String setOrderTime = baseUrl + "/api/setOrderTime";
    // confirmOrder
    public static final String confirmOrder = baseUrl + "/api/confirmOrder";
    // detail
    public static final String wikiDetail = baseUrl + "/api/wiki/detail";
    // typeList
    public static final String typeList = baseUrl + "/api/wiki/typeList";
    // addCollect
    public static final String addCollect = baseUrl + "/api/wiki/addCollect";
    // deleteCollect
    public static final String deleteCollect = baseUrl + "/api/wiki/deleteCollect";
    // userCollection
    public static final String userCollection = baseUrl + "/api/wiki/userCollection";
    //createReport
    public static final String createReport = baseUrl + "/api/sendImageReport";
    //reportList
    public static final String reportList = baseUrl + "/api/reportList";
    // reportDetail
    public static final String reportDetail = baseUrl + "/api/reportDetail";
    //imageReport
    public static final String imageReport = baseUrl + "/api/imageReport";
    //sendReportImage
    public static final String sendReportImage = baseUrl + "/api/sendReportImage";
    //reportImagedelete
    public static final String reportImagedelete = baseUrl + "/api/deleteReportImage";
    //guideCustom
    public static final String guideCustom = baseUrl + "/api/guideCustom";
    //guideCustomList
    public static final String guideCustomList = baseUrl + "/api/guideCustomList";
    //memberAdd
    public static final String memberAdd = baseUrl + "/api/member/add";
    //memberDelete
    public static final String memberDelete = baseUrl + "/api/member/delete";
    //memberSendCode
    public static final String memberSendCode = baseUrl + "/api/member/sendCode";
    //memberVerify
    public static final String memberVerify = baseUrl + "/api/member/verify";
    //memberModify
    public static final String memberModify = baseUrl + "/api/member/modify";


}
