// Stand-in for com.stfalcon.chatkit.commons.models.MessageContentType (ChatKit), which no registry serves:
// a message whose rows come from the content types registered in MessageHolders.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {
}
