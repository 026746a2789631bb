// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): chat rooms entered and left at once, locally.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    /** Answers 0 with the room's conversation. */
    public static void enterChatRoom(long roomId, RequestCallback<Conversation> callback) {
        Conversation conversation = Conversation.createChatRoomConversation(roomId);
        JMessageClient.onMain(() -> callback.gotResult(0, "", conversation));
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        JMessageClient.answer(callback);
    }
}
