/*
 * Plain message holder with public fields; the chat screen fills the sender fields itself when
 * sending.
 */
package com.daldara.zhibomodel.models;

/** One live-room chat message. Msg_Type 0 is chat or an entry notice, 3 a logout marker. */
public class DaldaRaMsgDesc {
    public String msgText;
    public String receiverId;
    public String receiverNickName;
    public String senderId;
    public String senderNickName;
    public int Msg_Type;
    public int senderType;
}
