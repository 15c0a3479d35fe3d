/*
 * Runs the main screen's network calls. Each public method posts one JSON request through
 * HttpClient with the view as owner, parses the answer with one shared Gson, and either stores it
 * (database, prefs or CacheManager) or hands it to MainView. Errors and cached answers are ignored
 * everywhere except the IM login, whose failures reach the view as loginError. The constructor
 * also registers, once per application context, a receiver that shows a MessageTipsDialog over the
 * newest activity. IM accounts are the user id prefixed with "bingo", both for the login and for
 * greetings.
 */
package com.meltedex.tomato.ui.home.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.meltedex.tomato.BApplication;
import com.meltedex.tomato.DatabaseManager;
import com.meltedex.tomato.bean.RechargeListBean;
import com.meltedex.tomato.bean.response.HelloResponse;
import com.meltedex.tomato.bean.response.NoticeBean;
import com.meltedex.tomato.bean.response.UserResponse;
import com.meltedex.tomato.database.Entity.Userinfo;
import com.meltedex.tomato.net.HttpCallback;
import com.meltedex.tomato.net.HttpClient;
import com.meltedex.tomato.shared.ApiPaths;
import com.meltedex.tomato.shared.AppManager;
import com.meltedex.tomato.shared.CacheManager;
import com.meltedex.tomato.shared.PrefsHelper;
import com.meltedex.tomato.shared.UserSession;
import com.meltedex.tomato.ui.home.view.MainView;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.wdiget.dialog.MessageTipsDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests of the main screen: the own profile, the recharge list, the notice, the daily hellos
 * and the IM login.
 */
public class MainPresenter {
    // Cache key of the gold recharge packages (RechargeListBean.ValuesBean)
    public static final String CACHE_RECHARGE_LIST = "RECHARGE_LIST";

    // The application the message tips are registered with (once per application)
    private static Context tipsRegisteredOn;

    private Context mContext;
    private MainView mView;
    /**
     * One instance per presenter, shared by every callback below.
     */
    private Gson gson = new Gson();

    /**
     * Every construction calls registerMessageTips, but its static guard means only the first call
     * per application context registers a receiver, so several presenters do not stack dialogs.
     */
    public MainPresenter(Context context, MainView view) {
        this.mContext = context;
        this.mView = view;
        registerMessageTips();
    }

    /**
     * MainActivity broadcasts "com.meltedex.tomato.receivemsg" for a message that arrives while the
     * message tab is not shown; the newest screen then shows it in MessageTipsDialog.
     */
    private static void registerMessageTips() {
        // Compared by reference: a new receiver is made only when BApplication.appContext is a
        // different object from the one registered on last time.
        if (tipsRegisteredOn == BApplication.appContext) {
            return;
        }
        // Marked before the receiver is built. Nothing here unregisters the receiver, so it lives
        // as long as the application context.
        tipsRegisteredOn = BApplication.appContext;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<Activity> activities = AppManager.getInstance().getActivities();
                if (activities.isEmpty()) {
                    return;
                }
                // The last activity in AppManager's list is taken as the one in front.
                Activity top = activities.get(activities.size() - 1);
                // A dialog shown on a finishing activity would attach to a window that is going
                // away, so the tip is dropped instead.
                if (top.isFinishing()) {
                    return;
                }
                MessageTipsDialog dialog = new MessageTipsDialog(top);
                // The broadcast must carry the IMMessage as a Serializable extra named "message";
                // otherwise the dialog gets null.
                dialog.setMessage((IMMessage) intent.getSerializableExtra("message"));
                dialog.show();
            }
        };
        IntentFilter filter = new IntentFilter("com.meltedex.tomato.receivemsg");
        // The app's own broadcast: from Android 13 on the receiver is registered as not exported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BApplication.appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            BApplication.appContext.registerReceiver(receiver, filter);
        }
    }

    public void getPersonInfo() {
        // The own profile uses the user id that LoginPresenter saved under "userid".
        getUserInfo(PrefsHelper.getString("userid"));
    }

    public void getOtherPersonInfo(String userid) {
        // Sends the same request as for the own profile; getUserInfo sends the result to
        // keepChatUser because the id is not the logged-in one.
        getUserInfo(userid);
    }

    /**
     * Saves the fetched user; for the logged-in user the profile prefs are refreshed too.
     */
    private void getUserInfo(String userid) {
        JSONObject object = new JSONObject();
        try {
            object.put("userid", userid);
            object.put("mode", "userinfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_GET_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                UserResponse response = gson.fromJson(result, UserResponse.class);
                // A null parse, or an answer without Userinfo, leaves both database and prefs
                // unchanged.
                if (response == null || response.getUserinfo() == null) {
                    return;
                }
                Userinfo info = response.getUserinfo();
                // When DatabaseManager has no instance, the database step is skipped and the prefs
                // step still runs.
                if (DatabaseManager.getInstance() != null) {
                    DatabaseManager.getInstance().saveUser(info);
                }
                // Compares the saved "userid" with the answer's id. On a match, the profile prefs
                // written at login are refreshed, but only this subset: sex, age, rates and the
                // other login keys keep their login values. Any other id is kept as the chat peer.
                if (PrefsHelper.getString("userid").equals(info.getUserid())) {
                    SharedPreferences.Editor editor = PrefsHelper.getPrefs().edit();
                    editor.putString("login_nickname", info.getNickname());
                    editor.putString("login_icon", info.getIcon());
                    editor.putString("money", info.getMoney());
                    editor.putString("Isauth", info.getIsauth());
                    editor.putString("Isvip", info.getIsvip());
                    editor.putString("vipexpired", info.getVipexpired());
                    editor.putString("Goddess", info.getGoddess());
                    editor.putString("Goddesstatus", info.getGoddesstatus());
                    // commit writes synchronously, so the values are stored before onSuccess
                    // returns.
                    editor.commit();
                } else {
                    keepChatUser(result);
                }
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Another user's profile is asked for when a chat with them opens (SessionHelper) or an action
     * of the chat misses it: it is kept as the chat's peer for the call checks (AVChatAction).
     */
    private void keepChatUser(String result) {
        try {
            // Reads the Userinfo object from the raw JSON directly. optString turns each missing
            // key into "", so a partial profile is still saved, while a missing Userinfo object
            // throws and nothing is saved.
            JSONObject user = new JSONObject(result).getJSONObject("Userinfo");
            UserSession.getInstance().saveChatUser(user.optString("Userid"), user.optString("Vostatus"),
                    user.optString("Vorates"), user.optString("Vistatus"), user.optString("Virates"),
                    user.optString("Sex"), user.optString("Money"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getRechargeList() {
        JSONObject object = new JSONObject();
        try {
            object.put("category", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_PAY_RECHARGE_LIST, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                RechargeListBean.ValuesBean values = gson.fromJson(result, RechargeListBean.ValuesBean.class);
                // Only a non-null parse is cached, so a failed or empty request leaves the
                // previously cached packages in CacheManager for readers.
                if (values != null) {
                    CacheManager.getInstance(mContext).put(CACHE_RECHARGE_LIST, values);
                }
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    public void getNewNotice() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_NOTICE_INFO, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                NoticeBean notice = gson.fromJson(result, NoticeBean.class);
                // An empty notice ({}) means there is nothing to show
                if (notice == null || (StringUtils.isEmpty(notice.getTitle()) && StringUtils.isEmpty(notice.getVersion()))) {
                    return;
                }
                if (DatabaseManager.getInstance() != null) {
                    DatabaseManager.getInstance().saveNotice(notice);
                }
                mView.showNotice(notice);
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    public void loginYX() {
        // The account must match LoginPresenter.loginIM, "bingo" plus the saved user id, with the
        // IM token saved at login; otherwise the IM session would differ from the one chats
        // address.
        String account = "bingo" + PrefsHelper.getString("userid");
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, PrefsHelper.getString("im_token")))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        // Success is silent; both failure paths call loginError, which MainView
                        // treats as a lost session.
                        mView.loginError();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        mView.loginError();
                    }
                });
    }

    public void getHelloCount() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_HELLOCOUNT_INFO, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // A missing Count gives "0", so the view always gets a number string;
                    // malformed JSON throws and the view is not called.
                    mView.getHelloCount(new JSONObject(result).optString("Count", "0"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Greeting phrases: the values of the answer's object, kept under "key_chat_chat_hi" as
     * HomeDynamicPresenter does.
     */
    public void getChatData() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_GREET_SET, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                List<String> list = new ArrayList<>();
                try {
                    // The raw answer is stored before parsing, so even an answer that is not a
                    // JSON object replaces the saved phrases.
                    PrefsHelper.setString("key_chat_chat_hi", result);
                    JSONObject object = new JSONObject(result);
                    // Only the values are kept and the keys are dropped. If parsing fails, the
                    // view still gets the list, empty.
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        list.add(object.optString(keys.next()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mView.loadChatList(list);
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    public void getHello() {
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_HELLO_INFO, new JSONObject(), new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // Passed through unchecked; an empty answer parses to null and reaches showHello
                // as null.
                mView.showHello(gson.fromJson(result, HelloResponse.class));
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }

    /**
     * Greets the chosen users (ids) with the chosen phrase: the server counts today's hellos, and
     * each greeting goes out as an IM text.
     */
    public void sendHello(final List<String> userids, final String content) {
        JSONObject object = new JSONObject();
        try {
            // The ids go to the server as one string joined by StringUtils.join.
            object.put("touserids", StringUtils.join(userids));
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.getInstance().post(mView, ApiPaths.URL_USERS_HELLO_SET, object, new HttpCallback() {
            @Override
            protected void onSuccess(String result) {
                // IM texts go out only after the server accepts the greeting, one per id, so a
                // rejected request sends none. The false argument is sendMessage's resend flag.
                for (String id : userids) {
                    IMMessage message = MessageBuilder.createTextMessage("bingo" + id, SessionTypeEnum.P2P, content);
                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                }
                // Called as soon as the messages are queued; the IM send results are not waited
                // for.
                mView.sendHelloSuccess();
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onCache(String result) {
            }
        });
    }
}
