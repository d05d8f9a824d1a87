package com.lanrotor.callchatbot.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One scheduled message. The date is an ISO timestamp such as "2026-12-20T00:00:00.000000Z" and
 * the time is "HH:mm".
 */
public class model_schedule_sms implements Parcelable {
    @SerializedName("id") private int id;
    @SerializedName("type") private String type;
    @SerializedName("status") private String status;
    @SerializedName("description") private String description;
    @SerializedName("number") private String number;
    @SerializedName("date") private String date;
    @SerializedName("time") private String time;

    protected model_schedule_sms(Parcel in) {
        id = in.readInt();
        type = in.readString();
        status = in.readString();
        description = in.readString();
        number = in.readString();
        date = in.readString();
        time = in.readString();
    }

    public static final Creator<model_schedule_sms> CREATOR = new Creator<model_schedule_sms>() {
        @Override
        public model_schedule_sms createFromParcel(Parcel in) {
            return new model_schedule_sms(in);
        }

        @Override
        public model_schedule_sms[] newArray(int size) {
            return new model_schedule_sms[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(status);
        dest.writeString(description);
        dest.writeString(number);
        dest.writeString(date);
        dest.writeString(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
