// Stand-in for the RongCloud IM kit: not the real library. No IM server is reached: the connected
// user, the customer-service conversations and their messages are kept in memory for this process.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static String connectedUserId;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, CSCustomServiceInfo> visitorInfos = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new LinkedHashMap<>();

    /**
     * Only the application context is kept here; RongCloud's init also sets the SDK up with the
     * app key from the manifest, which nothing in this stub reads.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** A non-empty token connects as the user it names; the answer comes on the main thread. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Any other token is accepted without a server check, and the token itself is
                // passed to onSuccess as the user id. RongCloud instead checks the token with its
                // server, passes the id of the user it was issued for, and can call onError, which
                // never happens here.
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                    return;
                }
                synchronized (INSTANCE) {
                    connectedUserId = token;
                }
                callback.onSuccess(token);
            }
        });
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        // The listener is stored, but no message ever comes in, so this stub never calls it;
        // RongCloud hands each incoming message to it.
        receiveMessageListener = listener;
    }

    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public synchronized void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    /** The conversations of the given types, newest first, on the main thread. */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback,
                                    Conversation.ConversationType... types) {
        final List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            List<Conversation.ConversationType> wanted = Arrays.asList(types);
            for (Conversation conversation : conversations.values()) {
                if (wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                    result.add(conversation);
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Opens (or reopens) the customer-service conversation with targetId and shows it through
     * rong://<package>/conversation/customer_service?targetId=..&title=..
     */
    public void startCustomerServiceChat(Context context, String targetId, String title, CSCustomServiceInfo info) {
        synchronized (this) {
            conversation(Conversation.ConversationType.CUSTOMER_SERVICE, targetId);
            visitorInfos.put(key(Conversation.ConversationType.CUSTOMER_SERVICE, targetId), info);
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath("customer_service")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The messages of one conversation, oldest first (used by ConversationFragment). */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Records a text message sent by the connected user; it becomes the conversation's latest. */
    public synchronized Message sendTextMessage(Conversation.ConversationType type, String targetId, String text) {
        Conversation conversation = conversation(type, targetId);
        UserInfo sender = null;
        if (messageAttachedUserInfo) {
            sender = currentUserInfo;
            CSCustomServiceInfo visitor = visitorInfos.get(key(type, targetId));
            if (sender == null && visitor != null) {
                Uri portrait = visitor.getPortraitUrl() == null ? null : Uri.parse(visitor.getPortraitUrl());
                sender = new UserInfo(connectedUserId, visitor.getNickName(), portrait);
            }
        }
        Message message = new Message(connectedUserId, text, sender, System.currentTimeMillis());
        List<Message> list = messages.get(key(type, targetId));
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key(type, targetId), list);
        }
        list.add(message);
        conversation.setLatestMessage(message);
        return message;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId, System.currentTimeMillis());
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }
}
