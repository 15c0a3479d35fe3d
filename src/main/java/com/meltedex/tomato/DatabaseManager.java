/*
 * Gives the app one shared entry point to its ObjectBox store: install builds the shared instance,
 * init takes the BoxStore from BApplication and opens one DAO for each of the five entity types,
 * and the save, find and delete methods pass entities to those DAOs, some after converting
 * response beans. Calls must come in that order, because each save, find and delete method checks
 * its DAO for null and, until init has run with a non-null store, does nothing or returns null.
 */
package com.meltedex.tomato;

import android.content.Context;
import android.text.TextUtils;

import com.meltedex.tomato.bean.response.LoginSystemBean;
import com.meltedex.tomato.bean.response.NoticeBean;
import com.meltedex.tomato.database.Dao.CallRecordDao;
import com.meltedex.tomato.database.Dao.NoticeDao;
import com.meltedex.tomato.database.Dao.SearchHistoryDao;
import com.meltedex.tomato.database.Dao.SystemDao;
import com.meltedex.tomato.database.Dao.UserinfoDao;
import com.meltedex.tomato.database.Entity.CallRecord;
import com.meltedex.tomato.database.Entity.Notice;
import com.meltedex.tomato.database.Entity.SearchHistory;
import com.meltedex.tomato.database.Entity.SystemBean;
import com.meltedex.tomato.database.Entity.Userinfo;

import io.objectbox.BoxStore;

import java.util.List;

public class DatabaseManager {

    /**
     * Only install sets this, so getInstance returns null before the first install call.
     */
    private static DatabaseManager instance;
    private final Context context;

    /**
     * Stays null until init gets a store, and init and every create method check it.
     */
    private BoxStore boxStore;
    private SystemDao systemDao;
    private NoticeDao noticeDao;
    private UserinfoDao userinfoDao;
    private SearchHistoryDao searchHistoryDao;
    private CallRecordDao callRecordDao;

    public static DatabaseManager getInstance() {
        return DatabaseManager.instance;
    }

    public DatabaseManager(final Context context) {
        this.context = context;
    }

    /**
     * Builds a new manager on every call, so a second call replaces the first instance and its
     * DAOs with one whose DAOs are null until its own init runs.
     */
    public static void install(Context context) {
        DatabaseManager.instance = new DatabaseManager(context);
    }

    public void init() {
        // Once a store is set, later init calls do nothing; if BApplication.getBoxStore gives
        // null, the field stays null and the next init call tries again.
        if (boxStore == null) {
            boxStore = BApplication.getBoxStore();
            // The DAOs are built only after boxStore is assigned, because each create method
            // returns null while the field is still null.
            systemDao = createSystemDao();
            noticeDao = createNoticeDao();
            userinfoDao = createUserinfoDao();
            searchHistoryDao = createSearchHistoryDao();
            callRecordDao = createCallRecordDao();
        }
    }

    /**
     * Wraps the store's Box for SystemBean; the four create methods below follow the same pattern
     * for their own entity types.
     */
    private SystemDao createSystemDao() {
        if (boxStore != null) {
            return new SystemDao(boxStore.boxFor(SystemBean.class));
        }
        return null;
    }

    private NoticeDao createNoticeDao() {
        if (boxStore != null) {
            return new NoticeDao(boxStore.boxFor(Notice.class));
        }
        return null;
    }

    private UserinfoDao createUserinfoDao() {
        if (boxStore != null) {
            return new UserinfoDao(boxStore.boxFor(Userinfo.class));
        }
        return null;
    }

    private SearchHistoryDao createSearchHistoryDao() {
        if (boxStore != null) {
            return new SearchHistoryDao(boxStore.boxFor(SearchHistory.class));
        }
        return null;
    }

    private CallRecordDao createCallRecordDao() {
        if (boxStore != null) {
            return new CallRecordDao(boxStore.boxFor(CallRecord.class));
        }
        return null;
    }

    /**
     * Copies title, message, button and target into a new Notice entity; a null bean or a missing
     * DAO makes the call do nothing.
     */
    public void saveNotice(NoticeBean noticeBean) {
        if (noticeDao == null || noticeBean == null) return;
        Notice notice = new Notice();
        notice.setTitle(noticeBean.getTitle());
        notice.setMessgae(noticeBean.getMessgae());
        notice.setButton(noticeBean.getButton());
        notice.setTarget(noticeBean.getTarget());
        noticeDao.addNotice(notice);
    }

    /**
     * Returns null when init has not created the DAO; otherwise it returns whatever
     * NoticeDao.findNotice gives.
     */
    public Notice findNotice() {
        if (noticeDao != null) {
            return noticeDao.findNotice();
        }
        return null;
    }

    public void removeNotice() {
        if (noticeDao != null) {
            noticeDao.removeNotice();
        }
    }

    /**
     * Flattens the login response into one SystemBean: the nested quietly and checkkey objects are
     * spread over separate setters such as setQuietlyPhoto and setCheckkeySecretid, and the
     * keyword list is joined into one string.
     */
    public void saveSystem(LoginSystemBean systemBean) {
        if (systemDao == null || systemBean == null) return;
        SystemBean system = new SystemBean();
        system.setShield(systemBean.getShield());
        system.setYebinyun(systemBean.getYebinyun());
        system.setPutgift(systemBean.getPutgift());
        system.setPutshop(systemBean.getPutshop());
        system.setQuietlyPhoto(systemBean.getQuietly().getPhoto());
        system.setQuietlyNews(systemBean.getQuietly().getNews());
        system.setChattime(systemBean.getChattime());
        system.setOrdertime(systemBean.getOrdertime());
        system.setCheckkeyStatus(systemBean.getCheckkey().getStatus());
        system.setCheckkeyImageid(systemBean.getCheckkey().getImageid());
        system.setCheckkeyTextid(systemBean.getCheckkey().getTextid());
        system.setCheckkeySecretid(systemBean.getCheckkey().getSecretid());
        system.setCheckkeySecretkey(systemBean.getCheckkey().getSecretkey());
        system.setChattips(systemBean.getChattips());
        system.setGoddesspower(systemBean.getGoddesspower());
        system.setGoddessown(systemBean.getGoddessown());
        // Keywords are stored as one string, each followed by '&'
        List<String> keys = systemBean.getKeywords();
        // For keywords ["a", "b"] the buffer ends as "a&b&", and an empty list stores an empty
        // string.
        StringBuffer keyword = new StringBuffer();
        for (String key : keys) {
            keyword.append(key);
            keyword.append("&");
        }
        system.setKeywords(keyword.toString());
        systemDao.addSystem(system);
    }

    public SystemBean findSystem() {
        if (systemDao != null) {
            return systemDao.findSystem();
        }
        return null;
    }

    /**
     * When there is no stored match, including when the user's id is empty so findUser returns
     * null, the user goes to addUser unchanged.
     */
    public void saveUser(Userinfo user) {
        if (userinfoDao == null || user == null)
            return;
        // Reuse the stored id so an existing user is overwritten
        Userinfo stored = findUser(user.getUserid());
        if (stored != null) {
            user.setId(stored.getId());
        }
        userinfoDao.addUser(user);
    }

    public Userinfo findUser(String userId) {
        // A null or empty id returns null before the DAO is touched.
        if (TextUtils.isEmpty(userId)) return null;
        if (userinfoDao != null) {
            return userinfoDao.findById(userId);
        }
        return null;
    }

    /**
     * Stores each non-empty search string; when findById already returns an entry for that text,
     * that entity is passed back to addHistory instead of a new one, so the call works on the
     * existing entry.
     */
    public void saveHistory(String history) {
        if (TextUtils.isEmpty(history)) return;
        if (searchHistoryDao != null) {
            SearchHistory existing = searchHistoryDao.findById(history);
            if (existing != null) {
                existing.setHistory(history);
                searchHistoryDao.addHistory(existing);
            } else {
                SearchHistory entry = new SearchHistory();
                entry.setHistory(history);
                searchHistoryDao.addHistory(entry);
            }
        }
    }

    public void deleteHistory(String history) {
        if (TextUtils.isEmpty(history)) return;
        if (searchHistoryDao != null) {
            searchHistoryDao.delete(history);
        }
    }

    /**
     * Returns null, not an empty list, when no DAO exists, so callers must handle both.
     */
    public List<SearchHistory> loadHistory() {
        if (searchHistoryDao != null) {
            return searchHistoryDao.loadAll();
        }
        return null;
    }

    /**
     * Passes the record to the DAO without any conversion; the record is dropped when init has not
     * created the DAO.
     */
    public void saveCallRecord(CallRecord record) {
        if (callRecordDao != null)
            callRecordDao.addCallRecord(record);
    }

    /**
     * Selects records by the boolean status flag and returns null when no DAO exists.
     */
    public List<CallRecord> findCallRecords(boolean status) {
        if (callRecordDao != null) {
            return callRecordDao.findByStatus(status);
        }
        return null;
    }

    /**
     * Deletes only records with the given status, and skips the delete call when none match.
     */
    public void deleteCallRecords(boolean status) {
        if (callRecordDao != null) {
            List<CallRecord> records = callRecordDao.findByStatus(status);
            if (records != null && records.size() > 0) {
                callRecordDao.delete(records);
            }
        }
    }
}
