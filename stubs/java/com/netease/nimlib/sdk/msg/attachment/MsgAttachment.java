// Stand-in for the NetEase IM SDK's MsgAttachment: the payload of a custom message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON text; send tells whether it is built for sending. */
    String toJson(boolean send);
}
