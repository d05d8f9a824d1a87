package com.lanrotor.callchatbot.model;

/**
 * Element type of a list in the account data; no member of it is read.
 */
public class model_plan_data {
}
