/*
 * Gson fills these fields from a purchase response by their @SerializedName keys, so the key
 * strings, not the Java names, decide what gets parsed; several names differ from their keys.
 */
package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class model_purchase {

    @SerializedName("id") private String id;
    /**
     * Read from the key contact_number, and getPurchase_number returns it under the Java name.
     */
    @SerializedName("contact_number") private String purchase_number;

    @SerializedName("all_sms")
    private ArrayList<model_register_data> all_sms;
    /**
     * Filled from schedule_sms; the Java name adds an all_ prefix that the key lacks.
     */
    @SerializedName("schedule_sms")
    private ArrayList<model_schedule_sms> all_schedule_sms;

    /**
     * The image key lands in qrcode and image_url in qrcodeurl, each kept as the raw string.
     */
    @SerializedName("image") private String qrcode;
    @SerializedName("image_url") private String qrcodeurl;

    @SerializedName("whatsapp_default_sms") private model_sms_data whatsapp_default_sms;
    @SerializedName("whatsapp_messages")
    private ArrayList<model_register_data> whatsapp_messages;

    public String getQrcodeurl() {
        return qrcodeurl;
    }

    public void setQrcodeurl(String qrcodeurl) {
        this.qrcodeurl = qrcodeurl;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPurchase_number() {
        return purchase_number;
    }

    public void setPurchase_number(String purchase_number) {
        this.purchase_number = purchase_number;
    }

    public ArrayList<model_schedule_sms> getAll_schedule_sms() {
        return all_schedule_sms;
    }

    public void setAll_schedule_sms(ArrayList<model_schedule_sms> all_schedule_sms) {
        this.all_schedule_sms = all_schedule_sms;
    }
}
