/*
 * Stand-in for the Easemob chat SDK's com.easemob.chat.MessageBody: the content a message carries
 * (the type that EMMessage.addBody takes).
 */
package com.easemob.chat;

public abstract class MessageBody {
}
