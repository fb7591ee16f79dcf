// Stand-in for the content server's page builder (pagecontent/list, category and broadcast indexes,
// rankings, programme dates), not to be had here: pages made from the catalogue's "pages" sections.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class Pages {

    private Pages() {
    }

    /** PageContentDatas for pagecontent/list?pageid= : one PageContentData per catalogue section. */
    static JSONObject page(StubServer s, StubServer.Req r, UserState.Data me) {
        Catalogue cat = s.cat;
        JSONObject pages = cat.root.getJSONObject("pages");
        JSONArray sections = pages.getJSONArray(r.s("pageid"));
        if (sections == null) {
            sections = pages.getJSONArray("107");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < sections.size(); i++) {
            JSONObject sec = sections.getJSONObject(i);
            JSONObject d = new JSONObject(true);
            d.put("id", i + 1);
            d.put("contentSourceId", i + 1);
            d.put("componentType", sec.getIntValue("componentType"));
            d.put("name", sec.getString("name"));
            d.put("desc", sec.getString("name"));
            // a section with a "more" page: its type and value (a label id, an anchor list query)
            JSONObject more = sec.getJSONObject("more");
            d.put("hasMore", more == null ? 0 : 1);
            d.put("hasmore", more == null ? 0 : 1);
            d.put("moreType", more == null ? 0 : more.getIntValue("moreType"));
            d.put("relatedValue", more == null ? "" : more.getString("relatedValue"));
            // what the section holds: 1 albums, 2 categories, 3 live shows, 4 anchors
            d.put("contentType", sec.getIntValue("componentType") == 2 ? 2 : sec.containsKey("lives") ? 3
                    : sec.getBooleanValue("anchors") ? 4 : 1);
            d.put("pic", cat.cover());
            JSONArray operate = new JSONArray();
            JSONArray ids = sec.containsKey("label")
                    ? cat.root.getJSONObject("labels").getJSONObject(sec.getString("label")).getJSONArray("albums")
                    : sec.getJSONArray("albums");
            int show = sec.containsKey("show") ? sec.getIntValue("show") : Integer.MAX_VALUE;
            for (int j = 0; ids != null && j < ids.size() && j < show; j++) {
                JSONObject a = cat.album(ids.getLongValue(j));
                if (a != null) {
                    operate.add(operateItem(s, me, a, sec.getString("name"), j + 1));
                }
            }
            d.put("operateListItems", operate);
            d.put("operateBannerListItems", operate);
            d.put("count", operate.size());
            if (sec.getIntValue("componentType") == 2) {
                JSONArray categories = categoryItems(s);
                if (sec.containsKey("rankingEntry")) {
                    // the way into the rankings: a category cell of link type 3, among the four cells the grid shows
                    JSONObject rank = StubServer.obj("id", "0", "categoryId", "0", "categoryName", sec.getString("rankingEntry"),
                            "name", sec.getString("rankingEntry"), "logo", cat.cover(), "pic", cat.cover(), "hasSub", 0, "linkType", 3);
                    categories.add(Math.min(3, categories.size()), rank);
                }
                d.put("categoryItems", categories);
            }
            if (sec.getIntValue("componentType") == 29) {
                // the "you may like" section reads its albums from dataList
                d.put("dataList", operate);
            }
            if (sec.getIntValue("componentType") == 33) {
                d.put("broadcastRadioItems", broadcastTypes(s));
            }
            if (sec.containsKey("lives")) {
                List<JSONObject> lives = s.lives(r, sec.getString("lives"));
                d.put("liveDatas", lives);
                d.put("count", lives.size());
                if (sec.getString("lives").equals("forecast")) {
                    d.put("newLiveForeShowResultList", foreshow(lives));
                }
            }
            if (sec.getBooleanValue("anchors")) {
                JSONArray anchors = new JSONArray();
                for (JSONObject u : cat.list("anchors")) {
                    anchors.add(cat.anchorItem(u, me.follows.contains(u.getString("uid"))));
                }
                d.put("anchorItems", anchors);
            }
            out.add(d);
        }
        JSONObject o = new JSONObject(true);
        o.put("dataList", out);
        return o;
    }

    /** NewLiveForeShowResultBean list: the coming shows grouped by their day. */
    static JSONArray foreshow(List<JSONObject> lives) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.US);
        SimpleDateFormat label = new SimpleDateFormat("MM-dd", Locale.US);
        JSONArray out = new JSONArray();
        JSONObject group = null;
        for (JSONObject l : lives) {
            java.util.Date start = new java.util.Date(l.getLongValue("startTime"));
            if (group == null || !group.getJSONObject("dateDto").getString("dateTime").equals(day.format(start))) {
                group = new JSONObject(true);
                group.put("dateDto", StubServer.obj("dateTime", day.format(start), "time", label.format(start), "weekDay", week.format(start)));
                group.put("dataList", new JSONArray());
                out.add(group);
            }
            group.getJSONArray("dataList").add(l);
        }
        return out;
    }

    /** An album as an operation slot (OperateData). */
    static JSONObject operateItem(StubServer s, UserState.Data me, JSONObject a, String section, int refer) {
        JSONObject o = s.albumItem(me, a);
        o.put("superName", section);
        o.put("refer", String.valueOf(refer));
        o.put("pageCode", "");
        o.put("dataReport", "");
        o.put("callback", "");
        o.put("tag", "");
        o.put("area", "");
        o.put("reportUrl", new JSONArray());
        o.put("adUserId", "");
        o.put("adId", "");
        return o;
    }

    /** CategoryItem list. */
    static JSONArray categoryItems(StubServer s) {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.cat.list("categories")) {
            JSONObject o = new JSONObject(true);
            o.put("id", c.getLongValue("id"));
            o.put("categoryId", c.getLongValue("id"));
            o.put("categoryName", c.getString("name"));
            o.put("name", c.getString("name"));
            o.put("logo", s.cat.cover());
            o.put("pic", s.cat.cover());
            o.put("hasSub", 0);
            o.put("linkType", 1);
            o.put("isSelected", 1);
            o.put("selected", true);
            out.add(o);
        }
        return out;
    }

    /** ClassIficationSmallData list: each category with its albums as the second level. */
    static JSONArray classifications(StubServer s) {
        JSONArray out = new JSONArray();
        for (JSONObject c : s.cat.list("categories")) {
            JSONObject o = classification(s, c.getLongValue("id"), c.getString("name"), 0, "");
            JSONArray subs = new JSONArray();
            for (JSONObject a : s.cat.list("albums")) {
                if (a.getLongValue("categoryId") == c.getLongValue("id")) {
                    subs.add(classification(s, a.getLongValue("id"), a.getString("name"), c.getLongValue("id"), c.getString("name")));
                }
            }
            o.put("dataList", subs);
            out.add(o);
        }
        return out;
    }

    static JSONObject classification(StubServer s, long id, String title, long parentId, String parentName) {
        JSONObject o = new JSONObject(true);
        o.put("categoryId", String.valueOf(id));
        o.put("id", id);
        o.put("title", title);
        o.put("name", title);
        o.put("type", 1);
        o.put("icon", s.cat.cover());
        o.put("titleColor", "#333333");
        o.put("parentId", String.valueOf(parentId));
        o.put("parentCategoryName", parentName);
        return o;
    }

    /** CategoryAllData. */
    static JSONObject categoryAll(StubServer s) {
        JSONObject o = new JSONObject(true);
        o.put("name", "All categories");
        o.put("dataList", classifications(s));
        return o;
    }

    /** CategoryBroadcastAllData: the broadcast classes as classifications. */
    static JSONObject broadcastCategories(StubServer s) {
        JSONArray out = new JSONArray();
        for (Object t : s.cat.root.getJSONArray("broadcastTypes")) {
            JSONObject type = (JSONObject) t;
            for (Object i : type.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                out.add(classification(s, item.getLongValue("id"), item.getString("name"), type.getLongValue("type"), type.getString("typeName")));
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("name", "Broadcast");
        o.put("dataList", out);
        return o;
    }

    /** BroadcastTypeData: type lists (by type, by area) of BroadcastCategoryBean. */
    static JSONObject broadcastTypes(StubServer s) {
        JSONArray lists = new JSONArray();
        for (Object t : s.cat.root.getJSONArray("broadcastTypes")) {
            JSONObject type = (JSONObject) t;
            JSONArray items = new JSONArray();
            for (Object i : type.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                JSONObject b = new JSONObject(true);
                b.put("id", item.getLongValue("id"));
                b.put("name", item.getString("name"));
                b.put("pic", s.cat.cover());
                b.put("type", type.getIntValue("type"));
                items.add(b);
            }
            JSONObject l = new JSONObject(true);
            l.put("type", type.getIntValue("type"));
            l.put("typeName", type.getString("typeName"));
            l.put("dataList", items);
            lists.add(l);
        }
        JSONObject o = new JSONObject(true);
        o.put("dataList", lists);
        return o;
    }

    /**
     * RankTopData list: all rankings together (type 1, opened as the seniority page with a tab per
     * period), then one per period (its rank/list type), each with its top album names.
     */
    static JSONArray rankings(StubServer s, UserState.Data me) {
        JSONArray out = new JSONArray();
        out.add(ranking(s, me, 0, "1", "All rankings", s.ranked("all")));
        List<JSONObject> periods = s.cat.list("rankPeriods");
        for (int i = 0; i < periods.size(); i++) {
            String type = periods.get(i).getString("type");
            out.add(ranking(s, me, i + 1, type, periods.get(i).getString("name"), s.ranked(type)));
        }
        return out;
    }

    static JSONObject ranking(StubServer s, UserState.Data me, long id, String type, String name, List<JSONObject> albums) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("name", name);
        o.put("title", name);
        o.put("type", type);
        o.put("img", s.cat.cover());
        JSONArray names = new JSONArray();
        for (JSONObject a : albums.subList(0, Math.min(3, albums.size()))) {
            names.add(a.getString("name"));
        }
        o.put("dataList", names);
        return o;
    }

    /** RadioProgrammeDateList: the last seven days and today, today selected. */
    static JSONObject dates() {
        JSONArray out = new JSONArray();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat week = new SimpleDateFormat("EEE", Locale.US);
        SimpleDateFormat label = new SimpleDateFormat("MM-dd", Locale.US);
        for (int i = -6; i <= 0; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            JSONObject d = new JSONObject(true);
            // the app shows dateTime under the week day and asks the day's list by time
            d.put("dateTime", label.format(c.getTime()));
            d.put("time", day.format(c.getTime()));
            // two letters: the app sizes the first two and puts its "today" in their place
            d.put("weekDay", week.format(c.getTime()).substring(0, 2));
            out.add(d);
        }
        JSONObject o = new JSONObject(true);
        o.put("dataList", out);
        // the app selects the date whose time equals this
        o.put("selected", day.format(Calendar.getInstance().getTime()));
        return o;
    }
}
