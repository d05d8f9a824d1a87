package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

public class model_plan {

    /**
     * Static, so Gson skips it by default and "plans" is never read from JSON; one value is shared
     * by every instance.
     */
    @SerializedName("plans") public static model_plan_data plans;
    @SerializedName("total") private String total;


    /**
     * Returns the shared static value, which stays null until setPlans is called.
     */
    public static model_plan_data getPlans() {
        return plans;
    }

    public static void setPlans(model_plan_data plans) {
        model_plan.plans = plans;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
