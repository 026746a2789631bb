// Plain stand-in of the JMessage IM SDK (a chat service, not rebuilt): local only. Calls answer 0 on the main looper,
// conversations are kept in memory, sent messages complete with 0 and stay in their conversation; events reach
// registered receivers, and a transparent command reaches them when its target is the account logged in here.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.CommandNotificationEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    /** Single conversations by user name, chat rooms by room id. */
    private static final Map<Object, Conversation> conversations = new LinkedHashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static UserInfo myInfo;

    public static void login(String userName, String password, BasicCallback callback) {
        if (myInfo == null || !myInfo.getUserName().equals(userName)) myInfo = new UserInfo(userName);
        answer(callback);
    }

    public static void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        answer(callback);
    }

    public static void logout() {
        myInfo = null;
    }

    /** The logged-in account, or null. */
    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        answer(callback);
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        answer(callback);
    }

    public static void sendSingleTransCommand(String userName, String appKey, String message, BasicCallback callback) {
        if (myInfo != null && myInfo.getUserName().equals(userName)) postEvent(new CommandNotificationEvent(message));
        answer(callback);
    }

    public static void enterSingleConversation(String userName) {
    }

    public static void exitConversation() {
    }

    public static Conversation getSingleConversation(String userName) {
        return conversations.get(userName);
    }

    public static boolean deleteSingleConversation(String userName) {
        return conversations.remove(userName) != null;
    }

    public static Conversation getChatRoomConversation(long roomId) {
        return conversations.get(roomId);
    }

    public static boolean deleteChatRoomConversation(long roomId) {
        return conversations.remove(roomId) != null;
    }

    /** The single conversations. */
    public static List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.getType() == ConversationType.single) list.add(conversation);
        }
        return list;
    }

    public static int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) count += conversation.getUnReadMsgCnt();
        return count;
    }

    /** Stand-in's store, filled by Conversation.create*: keeps the conversation under key unless one is kept there. */
    public static Conversation keepConversation(Object key, Conversation made) {
        Conversation kept = conversations.putIfAbsent(key, made);
        return kept != null ? kept : made;
    }

    /**
     * Completes through the message's send-complete callback with 0; the message stays in its conversation. A member
     * muted in the chat room gets 847002 instead.
     */
    public static void sendMessage(Message message) {
        BasicCallback callback = message.getOnSendCompleteCallback();
        if (callback == null) return;
        for (Map.Entry<Object, Conversation> kept : conversations.entrySet()) {
            if (kept.getKey() instanceof Long && kept.getValue().getAllMessage().contains(message)
                    && ChatRoomManager.isSilenced((Long) kept.getKey(), message.getFromUser().getUserName())) {
                onMain(() -> callback.gotResult(847002, "您已被禁言"));
                return;
            }
        }
        answer(callback);
    }

    public static void sendMessage(Message message, MessageSendingOptions options) {
        sendMessage(message);
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Stand-in only (no service sends events here): hands an event to each registered receiver's public one-parameter
     * method that takes it, onEvent at once on this thread, onEventMainThread posted to the main looper.
     */
    public static void postEvent(Object event) {
        for (Object receiver : new ArrayList<>(receivers)) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (types.length != 1 || !types[0].isInstance(event)) continue;
                if (method.getName().equals("onEvent")) invoke(method, receiver, event);
                else if (method.getName().equals("onEventMainThread")) onMain(() -> invoke(method, receiver, event));
            }
        }
    }

    private static void invoke(Method method, Object receiver, Object event) {
        try {
            method.invoke(receiver, event);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void answer(BasicCallback callback) {
        onMain(() -> callback.gotResult(0, ""));
    }

    static void onMain(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
