// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): chat rooms entered and left at once, locally;
// members muted per room until their silence ends.
package cn.jpush.im.android.api;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    /** By room id: each muted member's user name and when the silence ends (ms). */
    private static final Map<Long, Map<String, Long>> silences = new ConcurrentHashMap<>();

    /** Answers 0 with the room's conversation. */
    public static void enterChatRoom(long roomId, RequestCallback<Conversation> callback) {
        Conversation conversation = Conversation.createChatRoomConversation(roomId);
        JMessageClient.onMain(() -> callback.gotResult(0, "", conversation));
    }

    public static void leaveChatRoom(long roomId, BasicCallback callback) {
        JMessageClient.answer(callback);
    }

    /** Mutes the members in the room for times milliseconds; answers 0. */
    public static void addChatRoomSilence(long roomId, Collection<UserInfo> userInfos, long times, BasicCallback callback) {
        Map<String, Long> muted = silences.computeIfAbsent(roomId, id -> new ConcurrentHashMap<>());
        for (UserInfo info : userInfos) muted.put(info.getUserName(), System.currentTimeMillis() + times);
        JMessageClient.answer(callback);
    }

    static boolean isSilenced(long roomId, String userName) {
        Map<String, Long> muted = silences.get(roomId);
        Long until = muted == null ? null : muted.get(userName);
        return until != null && until > System.currentTimeMillis();
    }
}
