package com.lanrotor.callchatbot.utils;

/**
 * Keys under which the app keeps its settings and account data in SharedPreferences.
 */
public class Constance {
    public static final String api_token = "api_token";
    public static final String islogin = "islogin";
    public static final String actype = "actype";
    public static final String usermobile = "usermobile";
    public static final String useremail = "useremail";
    public static final String first_name = "first_name";
    public static final String last_name = "last_name";
    public static final String username = "username";
    public static final String dealercode = "dealercode";
    public static final String profileimageurl = "profileimageurl";
    public static final String activeLicenseKey = "activeLicenseKey";
    public static final String business_name = "business_name";
    public static final String address = "address";
    public static final String description = "description";
    public static final String planstart = "planstart";
    public static final String planend = "planend";
    public static final String ContectSupport = "ContectSupport";
    public static final String Contectweb = "Contectweb";
    public static final String EmailSupport = "EmailSupport";
    public static final String SMSINCOMINGDesc = "SMSINCOMINGDesc";
    public static final String SMSOUTGOINGDesc = "SMSOUTGOINGDesc";
    public static final String SMSMISSCALLDesc = "SMSMISSCALLDesc";
    public static final String whatsappSMSDesc = "whatsappSMSDesc";
    public static final String repeting_count = "repeting_count";
    public static final String automessaging = "automessaging";
    public static final String WhatsappMessaging = "WhatsappMessaging";
    public static final String isactiveSms = "isactiveSms";
    public static final String isbusiness_whatsapp = "isbusiness_whatsapp";
    public static final String iswhatsapp = "is_whatsapp";

    /** The schedule type the schedule screen shows: "sms", "birthday" or "payment". */
    public static String scheduleType = "sms";
}
