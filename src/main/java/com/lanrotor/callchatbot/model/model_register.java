/*
 * Gson maps an account response onto these fields by their @SerializedName keys: identity and
 * token, default message templates per call type, message and schedule lists, plans, business
 * profile and license data. Each getter returns the stored reference as is, so a list handed out
 * can be changed in place by the caller. Fields whose key is absent stay null, and the int fields
 * stay 0, which callers cannot tell apart from a real 0.
 */
package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class model_register {

    /**
     * Same element type as all_sms and whatsapp_messages, but filled from the data key.
     */
    @SerializedName("data")
    private ArrayList<model_register_data> data;

    @SerializedName("all_sms")
    private ArrayList<model_register_data> all_sms;
    /**
     * Filled from schedule_sms; the Java name adds an all_ prefix that the key lacks.
     */
    @SerializedName("schedule_sms")
    private ArrayList<model_schedule_sms> all_schedule_sms;

    /**
     * Templates by call type: the keys default_incoming_sms, default_missed_sms and
     * default_outgoing_sms feed incoming_sms, missed_call_default_sms and outgoing_sms, so getters
     * follow the Java names, not the keys.
     */
    @SerializedName("default_sms") private model_sms_data default_sms;
    @SerializedName("default_incoming_sms") private model_sms_data incoming_sms;
    @SerializedName("default_missed_sms") private model_sms_data missed_call_default_sms;
    @SerializedName("default_outgoing_sms") private model_sms_data outgoing_sms;

    @SerializedName("whatsapp_default_sms") private model_sms_data whatsapp_default_sms;
    @SerializedName("whatsapp_messages") private ArrayList<model_register_data> whatsapp_messages;

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("api_token")
    private String api_token;
    @SerializedName("sms_otp")
    private String sms_otp;


    /**
     * Dates arrive as plain strings; no parsing or format check happens here.
     */
    @SerializedName("activation_date") private String activation_date;
    @SerializedName("deactivation_date") private String deactivation_date;

    /**
     * Ids of the chosen default templates; they are primitive ints, so a missing key leaves 0
     * rather than null.
     */
    @SerializedName("default_sms_incoming_id") private int default_sms_incoming_id;
    @SerializedName("default_sms_missed_id") private int default_sms_missed_id;
    @SerializedName("default_sms_outgoing_id") private int default_sms_outgoing_id;


    @SerializedName("image_url") private String image_url;

    /**
     * A list here, while model_plan holds a single model_plan_data under the same plans key, so
     * the two classes expect different JSON shapes.
     */
    @SerializedName("plans") private ArrayList<model_plan_data> plans;
    /**
     * A plain string from the contact key, whereas model_purchase reads its number from
     * contact_number.
     */
    @SerializedName("contact") private String contact;

    /**
     * Free-form string; no values are checked here.
     */
    @SerializedName("account_type") private       String account_type;

    //Business Profile
    @SerializedName("first_name") private String first_name;
    @SerializedName("last_name") private String last_name;
    /**
     * Business profile fields are raw strings and stay null when their key is absent.
     */
    @SerializedName("business_name") private String business_name;
    @SerializedName("address") private String address;
    @SerializedName("description") private String description;
    @SerializedName("contact_us") private mode_contact_us contact_us;
    /**
     * This key uses camelCase, unlike the snake_case keys around it, so a server that sends
     * another spelling leaves the field null.
     */
    @SerializedName("licenseKeys") private ArrayList<mode_licenseKeys> licenseKeys;
    @SerializedName("activeLicenseKey") private String activeLicenseKey;
    @SerializedName("dealer_code") private String dealer_code;
    /**
     * An int flag rather than a boolean, so callers compare numbers; an absent key gives 0.
     */
    @SerializedName("is_expired") private int is_expired;

    public model_sms_data getDefault_sms() {
        return default_sms;
    }

    public model_sms_data getOutgoing_sms() {
        return outgoing_sms;
    }

    public void setOutgoing_sms(model_sms_data outgoing_sms) {
        this.outgoing_sms = outgoing_sms;
    }

    public model_sms_data getMissed_call_default_sms() {
        return missed_call_default_sms;
    }

    public void setMissed_call_default_sms(model_sms_data missed_call_default_sms) {
        this.missed_call_default_sms = missed_call_default_sms;
    }

    /**
     * Returns the list itself, not a copy, so edits through it change this object.
     */
    public ArrayList<model_schedule_sms> getAll_schedule_sms() {
        return all_schedule_sms;
    }

    public void setAll_schedule_sms(ArrayList<model_schedule_sms> all_schedule_sms) {
        this.all_schedule_sms = all_schedule_sms;
    }

    public model_sms_data getIncoming_sms() {
        return incoming_sms;
    }

    public void setIncoming_sms(model_sms_data incoming_sms) {
        this.incoming_sms = incoming_sms;
    }

    public String getActivation_date() {
        return activation_date;
    }

    public void setActivation_date(String activation_date) {
        this.activation_date = activation_date;
    }

    public String getDeactivation_date() {
        return deactivation_date;
    }

    public void setDeactivation_date(String deactivation_date) {
        this.deactivation_date = deactivation_date;
    }

    public void setDefault_sms(model_sms_data default_sms) {
        this.default_sms = default_sms;
    }

    public ArrayList<model_register_data> getAll_sms() {
        return all_sms;
    }

    public void setAll_sms(ArrayList<model_register_data> all_sms) {
        this.all_sms = all_sms;
    }

    /**
     * May be null when the response lacked a data key, as with every list field here.
     */
    public ArrayList<model_register_data> getData() {
        return data;
    }

    public void setData(ArrayList<model_register_data> data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getSms_otp() {
        return sms_otp;
    }

    public void setSms_otp(String sms_otp) {
        this.sms_otp = sms_otp;
    }

    /**
     * Returned exactly as parsed; this class neither validates nor expires it.
     */
    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public model_sms_data getWhatsapp_default_sms() {
        return whatsapp_default_sms;
    }

    public void setWhatsapp_default_sms(model_sms_data whatsapp_default_sms) {
        this.whatsapp_default_sms = whatsapp_default_sms;
    }

    public ArrayList<model_register_data> getWhatsapp_messages() {
        return whatsapp_messages;
    }

    public void setWhatsapp_messages(ArrayList<model_register_data> whatsapp_messages) {
        this.whatsapp_messages = whatsapp_messages;
    }

    /**
     * Returns 0 both for a missing key and for an explicit 0 from the server.
     */
    public int getDefault_sms_incoming_id() {
        return default_sms_incoming_id;
    }

    public void setDefault_sms_incoming_id(int default_sms_incoming_id) {
        this.default_sms_incoming_id = default_sms_incoming_id;
    }

    public int getDefault_sms_missed_id() {
        return default_sms_missed_id;
    }

    public void setDefault_sms_missed_id(int default_sms_missed_id) {
        this.default_sms_missed_id = default_sms_missed_id;
    }

    public int getDefault_sms_outgoing_id() {
        return default_sms_outgoing_id;
    }

    public void setDefault_sms_outgoing_id(int default_sms_outgoing_id) {
        this.default_sms_outgoing_id = default_sms_outgoing_id;
    }

    /**
     * Elements keep the order of the JSON array, since Gson adds them one by one.
     */
    public ArrayList<model_plan_data> getPlans() {
        return plans;
    }

    public void setPlans(ArrayList<model_plan_data> plans) {
        this.plans = plans;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sits apart from getAccount_type but sets the same field.
     */
    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public mode_contact_us getContact_us() {
        return contact_us;
    }

    public void setContact_us(mode_contact_us contact_us) {
        this.contact_us = contact_us;
    }

    public String getActiveLicenseKey() {
        return activeLicenseKey;
    }

    public void setActiveLicenseKey(String activeLicenseKey) {
        this.activeLicenseKey = activeLicenseKey;
    }

    /**
     * Holds the keys from licenseKeys, while activeLicenseKey is a separate string; nothing here
     * checks that it appears in this list.
     */
    public ArrayList<mode_licenseKeys> getLicenseKeys() {
        return licenseKeys;
    }

    public void setLicenseKeys(ArrayList<mode_licenseKeys> licenseKeys) {
        this.licenseKeys = licenseKeys;
    }

    /**
     * Raw int from is_expired; any meaning of its values is left to callers.
     */
    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public String getDealer_code() {
        return dealer_code;
    }

    public void setDealer_code(String dealer_code) {
        this.dealer_code = dealer_code;
    }
}
