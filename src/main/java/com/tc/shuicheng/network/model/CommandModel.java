/*
 * Holds a command's id, cost, state code and state message, all as strings.
 */
package com.tc.shuicheng.network.model;

public class CommandModel {
    public String command_id;
    public String cost;
    public String state_code;
    public String state_msg;
}
