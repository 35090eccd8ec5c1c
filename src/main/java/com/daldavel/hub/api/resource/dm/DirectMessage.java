/*
 * Mutable bean for an outgoing direct message: the recipient uid, the text and the attachment,
 * which AsyncDMWrite reads to build its form body. Every field starts null. If any field is still
 * null at send time, the send fails through onFailure.
 */
package com.daldavel.hub.api.resource.dm;

public class DirectMessage {
	private String opponentUserUid;
	private String msgContext;
	private Attachment attachment;

	public String getOpponentUserUid() {
		return opponentUserUid;
	}

	public void setOpponentUserUid(String _opponentUserUid) {
		opponentUserUid = _opponentUserUid;
	}

	public String getMsgContext() {
		return msgContext;
	}

	public void setMsgContext(String _msgContext) {
		msgContext = _msgContext;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment _attachment) {
		attachment = _attachment;
	}
}
