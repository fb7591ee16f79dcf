// Stand-in for the app's account and user-data servers (passport/user/pay hosts), not to be had here:
// accounts with tokens, and what each user's screens change (subscriptions, likes, follows, listening
// history, comments, letters, balance and purchases), kept in memory while the server runs.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class UserState {

    /** One signed-in account. */
    static class Account {
        String uid;
        String mobile;
        String password;
        String nickName;
        String token;
        String avatar = "";
        int gender;
        String intro = "";
        String birthday = "";
        String address = "";
        String email = "";
        String thirdParty = "";
    }

    /** What one user (or one device before sign-in) has done. */
    static class Data {
        final Set<Long> subscriptions = new LinkedHashSet<>();
        final Set<Long> likedAudios = new LinkedHashSet<>();
        final Set<String> follows = new LinkedHashSet<>();
        final Set<Long> programmeSubscriptions = new LinkedHashSet<>();
        final Set<Long> liveSubscriptions = new LinkedHashSet<>();
        /** Locked lives whose key this listener gave. */
        final Set<Long> unlockedLives = new LinkedHashSet<>();
        final Set<String> shielded = new LinkedHashSet<>();
        final Set<Long> praisedComments = new LinkedHashSet<>();
        final Set<Long> boughtAlbums = new LinkedHashSet<>();
        final Set<Long> boughtAudios = new LinkedHashSet<>();
        /** Listening history, newest last, keyed by type:radioId. */
        final LinkedHashMap<String, JSONObject> history = new LinkedHashMap<>();
        final Map<String, String> pushSwitches = new LinkedHashMap<>();
        String userTags = "";
        long balance;
        /** Diamonds, the gift currency (recharging them is unpaid too, so none unless kept here). */
        long diamonds;
        /** A seller and V anchor with gold leaves, set only by a test's own call (/stub/seller). */
        boolean seller;
        long goldLeaves;
        /** The seller's payment details (FinanceInfoData) and whether a settlement was applied for. */
        JSONObject finance;
        boolean settling;
        /** Points from listening tasks, and the tasks (code:item) they came from. */
        long score;
        final Set<String> tasksDone = new LinkedHashSet<>();
        /** The newest notice and comment ids when the user last opened them. */
        long noticeRead;
        long commentRead;
        boolean catalogueNoticesRead;
        /** Fans when the user last looked at them. */
        int fansSeen;
        /** Notices for this user (a new follower), as NotificationBean reads them. */
        final List<JSONObject> notices = new ArrayList<>();
        /** Purchases and withdrawals, as DealRecordBean reads them. */
        final List<JSONObject> trades = new ArrayList<>();
        /** Other users' purchases of this seller's albums, as AllOrderBean and OrderDetailData read them. */
        final List<JSONObject> orders = new ArrayList<>();
        /** Gifts given (type 2) and received (type 1), as UserGiftRecordBean reads them, with their worth and time. */
        final List<JSONObject> gifts = new ArrayList<>();
    }

    final AtomicLong ids = new AtomicLong(900000);
    final Map<String, Account> accountsByMobile = new HashMap<>();
    final Map<String, Account> accountsByUid = new HashMap<>();
    final Map<String, Data> data = new HashMap<>();
    final Map<String, String> vcodes = new HashMap<>();
    /** Comments of every user: id, resourceId, resourceType, uid, content, time, replyCommentId, praiseNum. */
    final List<JSONObject> comments = new ArrayList<>();
    /** Letters between users: id, from, to, content, time, read. */
    final List<JSONObject> letters = new ArrayList<>();
    final Map<Long, Long> liveLikes = new HashMap<>();
    final Map<Long, Long> broadcastLikes = new HashMap<>();
    /** Per live programme: who opened its room, and when. */
    final Map<Long, Map<String, Long>> liveViewers = new HashMap<>();

    synchronized Data data(String key) {
        Data d = data.get(key);
        if (d == null) {
            d = new Data();
            data.put(key, d);
        }
        return d;
    }

    /** How many users follow uid. */
    synchronized int followers(String uid) {
        int n = 0;
        for (Data d : data.values()) {
            n += d.follows.contains(uid) ? 1 : 0;
        }
        return n;
    }

    /** How many users liked any of these audios. */
    synchronized int likes(Set<Long> audioIds) {
        int n = 0;
        for (Data d : data.values()) {
            for (long id : d.likedAudios) {
                n += audioIds.contains(id) ? 1 : 0;
            }
        }
        return n;
    }

    /** How many listeners' histories hold this radio (album or broadcast) heard since the given time. */
    synchronized int heard(long radioId, long since) {
        int n = 0;
        for (Data d : data.values()) {
            synchronized (d) {
                for (JSONObject h : d.history.values()) {
                    n += h.getLongValue("radioId") == radioId && h.getLongValue("timeStamp") >= since ? 1 : 0;
                }
            }
        }
        return n;
    }

    /** Someone (a user or device) opened a live show's room. */
    synchronized void sawLive(long programId, String who) {
        Map<String, Long> seen = liveViewers.get(programId);
        if (seen == null) {
            seen = new HashMap<>();
            liveViewers.put(programId, seen);
        }
        seen.put(who, System.currentTimeMillis());
    }

    /** Who opened the live show's room in the last ten minutes. */
    synchronized int viewers(long programId) {
        int n = 0;
        Map<String, Long> seen = liveViewers.get(programId);
        for (long t : seen == null ? new ArrayList<Long>() : seen.values()) {
            n += t > System.currentTimeMillis() - 600000L ? 1 : 0;
        }
        return n;
    }

    synchronized Account register(String mobile, String password, String nickName) {
        Account a = new Account();
        a.uid = String.valueOf(ids.incrementAndGet());
        a.mobile = mobile == null ? "" : mobile;
        a.password = password == null ? "" : password;
        a.nickName = nickName == null || nickName.isEmpty() ? "Listener " + a.uid : nickName;
        a.token = UUID.randomUUID().toString().replace("-", "");
        if (!a.mobile.isEmpty()) {
            accountsByMobile.put(a.mobile, a);
        }
        accountsByUid.put(a.uid, a);
        return a;
    }

    /** A catalogue anchor's account, under the anchor's uid. */
    synchronized Account anchor(String uid, String mobile, String nickName) {
        Account a = register(mobile, "", nickName);
        accountsByUid.remove(a.uid);
        a.uid = uid;
        accountsByUid.put(uid, a);
        return a;
    }

    synchronized Account byMobile(String mobile) {
        return mobile == null ? null : accountsByMobile.get(mobile);
    }

    synchronized Account byUid(String uid) {
        return uid == null ? null : accountsByUid.get(uid);
    }

    /** A new token, given at every sign-in; a sign-out spends the old one with it. */
    synchronized Account newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a;
    }

    /** The account whose uid and token the request carries, or null when none or the token is stale. */
    synchronized Account signedIn(String uid, String token) {
        Account a = byUid(uid);
        return a != null && a.token != null && a.token.equals(token) ? a : null;
    }

    synchronized long nextId() {
        return ids.incrementAndGet();
    }
}
