// Stand-in for the app's search server (resource/search*, suggestions), not to be had here: keyword
// search over the names in the catalogue, by resource type (20000 albums, 30000 audios, 40000
// live, 50000 broadcasts, 60000 anchors, as the result tabs read them), with paging and per-type counts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Search {

    static final String[] TYPES = {"20000", "30000", "40000", "50000", "60000"};

    private Search() {
    }

    /** Matches of one resource type, as SearchResultBean reads them. */
    static List<JSONObject> results(StubServer s, UserState.Data me, String words, String type) {
        Catalogue cat = s.cat;
        List<JSONObject> out = new ArrayList<>();
        switch (type) {
            case "20000":
                for (JSONObject a : cat.searchAlbums(words)) {
                    out.add(typed(s.albumItem(me, a), type));
                }
                break;
            case "30000":
                for (JSONObject[] pair : cat.searchAudios(words)) {
                    out.add(typed(s.audioItem(me, pair[0], pair[1]), type));
                }
                break;
            case "50000":
                for (JSONObject b : cat.searchBroadcasts(words)) {
                    out.add(typed(cat.broadcastItem(b, me.subscriptions.contains(b.getLongValue("id"))), type));
                }
                break;
            case "60000":
                for (JSONObject u : cat.searchAnchors(words)) {
                    out.add(typed(cat.anchorItem(u, me.follows.contains(u.getString("uid"))), type));
                }
                break;
            case "40000": {
                for (JSONObject l : cat.list("lives")) {
                    if (Catalogue.matches(l.getString("name"), words) || Catalogue.matches(l.getString("programName"), words)) {
                        // a live result opens by its programme id, with its host's name
                        JSONObject item = cat.liveItem(l, me.follows.contains(l.getString("anchor")), false, 0);
                        item.put("id", l.getLongValue("programId"));
                        item.put("anchorName", item.getString("nickName"));
                        out.add(typed(item, type));
                    }
                }
                break;
            }
            default:
                break;
        }
        return out;
    }

    static JSONObject typed(JSONObject item, String type) {
        // a result's own type is its kind as the player reads it (0 album, 1 audio, 3 radio); the
        // section carries the result type
        item.put("type", "20000".equals(type) ? "0" : "30000".equals(type) ? "1" : "50000".equals(type) ? "3" : type);
        if (!item.containsKey("albumName")) {
            item.put("albumName", item.getString("name"));
        }
        // where a result comes from: its album (an album's or a station's own name)
        item.put("comeFrom", item.getString("albumName"));
        return item;
    }

    /** Suggestions as SearchFragment reads them: albums (type "0"), persons ("13") and words ("14"). */
    static List<JSONObject> suggestions(StubServer s, UserState.Data me, String words) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : results(s, me, words, "20000")) {
            out.add(typed(a, "0"));
        }
        for (JSONObject u : results(s, me, words, "60000")) {
            out.add(typed(u, "13"));
        }
        Set<String> seen = new LinkedHashSet<>();
        List<Object> candidates = new ArrayList<>(s.cat.root.getJSONArray("hotWords"));
        candidates.addAll(s.cat.root.getJSONArray("searchWords"));
        for (JSONObject[] pair : s.cat.searchAudios(words)) {
            candidates.add(pair[1].getString("name"));
        }
        for (Object w : candidates) {
            if (Catalogue.matches(w.toString(), words) && seen.add(w.toString().toLowerCase(java.util.Locale.ROOT))) {
                JSONObject row = new JSONObject(true);
                row.put("id", "");
                row.put("name", w.toString());
                row.put("albumName", w.toString());
                row.put("type", "14");
                out.add(row);
            }
        }
        return out.size() > 10 ? out.subList(0, 10) : out;
    }

    /** resource/search: by words and rtype (a comma list; empty means albums), or a category's albums by cid. */
    static JSONObject search(StubServer s, UserState.Data me, String words, String rtype, long cid, int pageNum, int pageSize) {
        List<JSONObject> items = new ArrayList<>();
        if (words.trim().isEmpty() && cid != 0) {
            for (JSONObject a : s.cat.list("albums")) {
                if (a.getLongValue("categoryId") == cid) {
                    items.add(s.albumItem(me, a));
                }
            }
        } else {
            boolean any = false;
            for (String t : TYPES) {
                if (rtype.contains(t)) {
                    items.addAll(results(s, me, words, t));
                    any = true;
                }
            }
            if (!any) {
                items.addAll(results(s, me, words, "20000"));
            }
        }
        JSONObject page = Catalogue.page(items, pageNum, pageSize);
        page.put("facet", facet(s, me, words));
        return page;
    }

    static JSONArray facet(StubServer s, UserState.Data me, String words) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String t : TYPES) {
            counts.put(t, results(s, me, words, t).size());
        }
        JSONObject f = new JSONObject(true);
        f.put("facetFiled", "type");
        f.put("facetCountMap", counts);
        JSONArray arr = new JSONArray();
        arr.add(f);
        return arr;
    }

    /** SearchKeywordsResultData: a section per type that has matches, and the counts. */
    static JSONObject searchAll(StubServer s, UserState.Data me, String words) {
        JSONArray sections = new JSONArray();
        for (String t : TYPES) {
            List<JSONObject> found = results(s, me, words, t);
            if (!found.isEmpty()) {
                sections.add(section(found, t, 1, 3));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("dataList", sections);
        o.put("facet", facet(s, me, words));
        return o;
    }

    /** SearchKeyWordsResultDataList: one page of one type. */
    static JSONObject searchType(StubServer s, UserState.Data me, String words, String type, int pageNum, int pageSize) {
        return section(results(s, me, words, type.isEmpty() ? "20000" : type), type.isEmpty() ? "20000" : type, pageNum, pageSize);
    }

    static JSONObject section(List<JSONObject> found, String type, int pageNum, int pageSize) {
        JSONObject page = Catalogue.page(found, pageNum, pageSize);
        page.put("type", type);
        return page;
    }
}
