// Stand-in for the NetEase IM SDK's core: login state, conversations, messages and observers of this device, kept in memory.
package com.netease.nimlib;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static and shared by this process, and no call reaches a server, unlike the real
 * SDK.
 */
public class LocalIM {

    /** The logged-in account; null while logged out. */
    public static String account;
    public static StatusCode status = StatusCode.UNLOGIN;
    public static int kickedClientType;
    public static String chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
    public static boolean notificationOn = true;
    public static StatusBarNotificationConfig notificationConfig;
    public static boolean pushEnabled = true;
    public static boolean noDisturbSet;
    public static boolean noDisturbOpen;
    public static String noDisturbStart;
    public static String noDisturbEnd;

    /** Conversations per logged-in account ("" while logged out), in order of creation. */
    private static final Map<String, Map<String, Conversation>> stores = new HashMap<>();

    private static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private static final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private static final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    /** Called once the login in progress has finished (see LoginSyncDataStatusObserver). */
    public static final List<Runnable> loginFinishedListeners = new ArrayList<>();

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObserve());
        services.put(MsgService.class, new Msg());
        services.put(MsgServiceObserve.class, new MsgObserve());
        services.put(MixPushService.class, new MixPush());
    }

    public static <T> T service(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    /** Forgets everything: login, conversations, settings and observers. */
    public static void reset() {
        account = null;
        status = StatusCode.UNLOGIN;
        kickedClientType = 0;
        chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
        notificationOn = true;
        notificationConfig = null;
        pushEnabled = true;
        noDisturbSet = false;
        noDisturbOpen = false;
        noDisturbStart = null;
        noDisturbEnd = null;
        stores.clear();
        statusObservers.clear();
        receiveObservers.clear();
        recentObservers.clear();
        loginFinishedListeners.clear();
    }

    /** Runs r now on the main thread, or posts it there from any other thread. */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void changeStatus(final StatusCode code) {
        status = code;
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<StatusCode> o : new ArrayList<>(statusObservers)) {
                    o.onEvent(code);
                }
            }
        });
    }

    private static Map<String, Conversation> store() {
        String key = account == null ? "" : account;
        Map<String, Conversation> store = stores.get(key);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(key, store);
        }
        return store;
    }

    private static Conversation conversation(String id, SessionTypeEnum type) {
        Map<String, Conversation> store = store();
        Conversation c = store.get(id);
        if (c == null) {
            c = new Conversation(id, type);
            store.put(id, c);
        }
        return c;
    }

    /** Stores a message that arrived from its session's peer and tells the observers. */
    public static void receive(LocalMessage message) {
        message.fromAccount = message.getSessionId();
        Conversation c = conversation(message.getSessionId(), message.getSessionType());
        c.messages.add(message);
        c.listed = true;
        if (!message.getSessionId().equals(chattingAccount)) {
            c.unread++;
        }
        final List<IMMessage> list = Collections.<IMMessage>singletonList(message);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<IMMessage>> o : new ArrayList<>(receiveObservers)) {
                    o.onEvent(list);
                }
            }
        });
        notifyRecent(c);
    }

    private static void notifyRecent(Conversation c) {
        final List<RecentContact> list = Collections.<RecentContact>singletonList(c);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<RecentContact>> o : new ArrayList<>(recentObservers)) {
                    o.onEvent(list);
                }
            }
        });
    }

    private static <T> void observe(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** An answer that reaches its callback on the main looper, after the call has returned. */
    static class Future<T> implements AbortableFuture<T> {
        private final T result;
        private final int code;
        private boolean aborted;

        Future(T result, int code) {
            this.result = result;
            this.code = code;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (aborted) {
                        return;
                    }
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }

        @Override
        public boolean abort() {
            aborted = true;
            return true;
        }
    }

    static class Conversation implements RecentContact {
        final String id;
        final SessionTypeEnum type;
        final List<IMMessage> messages = new ArrayList<>();
        int unread;
        /** False once removed from the conversation list; a new message lists it again. */
        boolean listed;

        Conversation(String id, SessionTypeEnum type) {
            this.id = id;
            this.type = type;
        }

        private IMMessage last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        @Override
        public String getContactId() {
            return id;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return type;
        }

        @Override
        public String getContent() {
            return last() == null ? "" : last().getContent();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last() == null ? MsgTypeEnum.text : last().getMsgType();
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public long getTime() {
            return last() == null ? 0 : ((LocalMessage) last()).time;
        }
    }

    static class Auth implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            // Any non-empty account and token logs in; the real SDK has the IM server check the
            // token.
            if (info == null || info.getAccount() == null || info.getAccount().isEmpty()
                    || info.getToken() == null || info.getToken().isEmpty()) {
                return new Future<>(null, 302);
            }
            changeStatus(StatusCode.LOGINING);
            final Future<LoginInfo> future = new Future<>(info, 200);
            // The login finishes on the main looper before the callback runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (future.aborted) {
                        changeStatus(StatusCode.UNLOGIN);
                        return;
                    }
                    account = info.getAccount();
                    kickedClientType = 0;
                    changeStatus(StatusCode.LOGINED);
                    for (Runnable r : new ArrayList<>(loginFinishedListeners)) {
                        r.run();
                    }
                    loginFinishedListeners.clear();
                }
            });
            return future;
        }

        @Override
        public void logout() {
            account = null;
            chattingAccount = MsgService.MSG_CHATTING_ACCOUNT_NONE;
            status = StatusCode.UNLOGIN;
        }

        @Override
        public int getKickedClientType() {
            return kickedClientType;
        }
    }

    static class AuthObserve implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }
    }

    static class Msg implements MsgService {
        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            LocalMessage m = (LocalMessage) message;
            Conversation c = conversation(m.getSessionId(), m.getSessionType());
            if (!resend || !c.messages.contains(m)) {
                m.fromAccount = account;
                m.time = System.currentTimeMillis();
                c.messages.add(m);
            }
            c.listed = true;
            notifyRecent(c);
            return new Future<>(null, account == null ? 1000 : 200);
        }

        @Override
        public int getTotalUnreadCount() {
            int total = 0;
            for (Conversation c : store().values()) {
                if (c.listed) {
                    total += c.unread;
                }
            }
            return total;
        }

        @Override
        public void clearUnreadCount(String id, SessionTypeEnum sessionType) {
            Conversation c = store().get(id);
            if (c != null && c.unread != 0) {
                c.unread = 0;
                notifyRecent(c);
            }
        }

        @Override
        public void setChattingAccount(String id, SessionTypeEnum sessionType) {
            chattingAccount = id;
            clearUnreadCount(id, sessionType);
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> list = new ArrayList<>();
            for (Conversation c : store().values()) {
                if (c.listed) {
                    list.add(c);
                }
            }
            // Newest conversation first.
            Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            return new Future<>(list, 200);
        }

        @Override
        public List<IMMessage> queryMessageListBlock(String id, SessionTypeEnum sessionType) {
            Conversation c = store().get(id);
            return c == null ? new ArrayList<IMMessage>() : new ArrayList<>(c.messages);
        }

        @Override
        public void deleteRecentContact2(String id, SessionTypeEnum sessionType) {
            Conversation c = store().get(id);
            if (c != null) {
                c.listed = false;
                c.unread = 0;
            }
        }

        @Override
        public InvocationFuture<Void> deleteRoamingRecentContact(String id, SessionTypeEnum sessionType) {
            // Only answers success; the real SDK removes the conversation kept on the server.
            return new Future<>(null, 200);
        }
    }

    static class MsgObserve implements MsgServiceObserve {
        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(receiveObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            observe(recentObservers, observer, register);
        }
    }

    static class MixPush implements MixPushService {
        @Override
        public InvocationFuture<Void> enable(boolean enable) {
            // Only records the flag; the real MixPushService switches vendor push on or off.
            pushEnabled = enable;
            return new Future<>(null, 200);
        }

        @Override
        public InvocationFuture<Void> setPushNoDisturbConfig(boolean open, String startTime, String endTime) {
            // Only records the settings; the real SDK sends them to the server.
            noDisturbSet = true;
            noDisturbOpen = open;
            noDisturbStart = startTime;
            noDisturbEnd = endTime;
            return new Future<>(null, 200);
        }

        @Override
        public boolean isPushNoDisturbConfigExist() {
            return noDisturbSet;
        }

        @Override
        public NoDisturbConfig getPushNoDisturbConfig() {
            return new NoDisturbConfig(noDisturbOpen);
        }
    }
}
