/*
 * Gson target for a response holding one plans object and a total; total stays the raw JSON
 * string, so any arithmetic needs the caller to parse it first.
 */
package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

public class model_plan {

    @SerializedName("plans") private model_plan_data plans;
    @SerializedName("total") private String total;


    public model_plan_data getPlans() {
        return plans;
    }

    public void setPlans(model_plan_data plans) {
        this.plans = plans;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
