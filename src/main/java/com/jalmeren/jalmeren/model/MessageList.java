package com.jalmeren.jalmeren.model;

/**
 * One message of the notification inbox. messageTime is in epoch milliseconds; command is a
 * JSON string that tells what a tap on the message opens.
 */
public class MessageList {

    private Integer id;
    private String messageTime;
    private String command;

    public Integer getId() {
        return id;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getCommand() {
        return command;
    }
}
