/*
 * Feeds hand-built chat-server JSON to ChatItem.parseTopics and checks the ChatItem values that
 * come out, then passes the parsed list through TopicsCheckerUtil, TopicsHandler and
 * UpdateTopicsReceiver. Every test runs with a ParentProfile whose id is ME as the current user,
 * set in the UserDataRepo singleton. The builders make a complete topic with two subscribers, and
 * single tests then remove or overwrite one key. Message ids and LastId are the millis of a time
 * followed by six more digits, which is how a time is read out of them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler.TopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The rules the chat list rests on: how a topic of the chat server is read (who may write, its
 * title, its time, its unread count), which topics are shown and in what order, the badge count and
 * the dispatch of the topic broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTopicRulesTest {
    /**
     * Matches the PARENT_201 subscriber and the 201 in the PRIVATE_201_ ids, so the current user
     * is one of every topic's members.
     */
    static final int ME = 201;

    @Before
    public void setUp() {
        // The repo is a singleton that outlives a single test, so it is cleared before the current
        // profile is set.
        UserDataRepo.getInstance().reset();
        UserProfile me = new ParentProfile();
        me.setId(ME);
        UserDataRepo.getInstance().setCurrentUserProfile(me);
    }

    /**
     * A fixed day at the given hour and minute with 7 seconds, in the default time zone, so
     * displayed times match the hour passed in.
     */
    static long millis(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, hour, minute, 7);
        return c.getTimeInMillis();
    }

    /**
     * ListId is the id of the last message this subscriber has read.
     */
    static JSONObject subscriber(String id, String name, String listId) throws Exception {
        return new JSONObject().put("Id", id).put("Name", name).put("AvatarUrl", "http://a/" + id)
                .put("Role", "x").put("ListId", listId).put("ListVisit", "0");
    }

    /**
     * UserId is the sender, which the unread count compares with ME.
     */
    static JSONObject message(String id, int from) throws Exception {
        return new JSONObject().put("Id", id).put("Body", "text " + id).put("UserName", "N" + from).put("UserId", from);
    }

    /**
     * Subscribers are always TEACHER_301 first, then PARENT_201; every other key is filled so that
     * a test can drop one.
     */
    static JSONObject topic(String id, String type, String title, String permission, String lastId) throws Exception {
        return new JSONObject().put("Id", id).put("Type", type).put("Title", title).put("Permission", permission)
                .put("LastId", lastId)
                .put("Links", new JSONObject().put("Messages", "m").put("UnreadMessages", "u").put("Unsubscribe", "x"))
                .put("Actions", new JSONObject().put("Invite", "i").put("Publish", "p").put("Upload", "f"))
                .put("Subscribers", new JSONArray().put(subscriber("TEACHER_301", "Шевченко Ірина", "1"))
                        .put(subscriber("PARENT_201", "Коваль Олена", "1")));
    }

    /**
     * parseTopics also reads the body's Actions.Invite and stores it, which the second test reads
     * back through URLSingleDb.
     */
    static List<ChatItem> parse(JSONObject... topics) throws Exception {
        JSONObject body = new JSONObject().put("Topics", new JSONArray(Arrays.asList(topics)))
                .put("Actions", new JSONObject().put("Invite", "http://chat/invite-here"));
        return ChatItem.parseTopics(body.toString());
    }

    static ChatItem one(JSONObject topic) throws Exception {
        return parse(topic).get(0);
    }

    @Test
    public void writeAccessFollowsTopicKindAndPermission() throws Exception {
        // LastId is the millis of 9:00 plus six digits.
        String last = millis(9, 0) + "000001";
        // For a CLASS_ topic own_class gives write access; manage alone or no permission gives
        // none.
        assertTrue(one(topic("CLASS_12", "group", "7-Б", "own_class", last)).isCanWrite());
        assertFalse(one(topic("CLASS_12", "group", "7-Б", "manage", last)).isCanWrite());
        assertFalse(one(topic("CLASS_12", "group", "7-Б", "", last)).isCanWrite());
        // a dotted list of permissions is read item by item
        assertTrue(one(topic("CLASS_12", "group", "7-Б", "manage.own_class", last)).isCanWrite());
        // For a SCHOOL_ topic it is the other way round: only manage gives write access.
        assertFalse(one(topic("SCHOOL_1", "group", "Ліцей", "own_class", last)).isCanWrite());
        assertTrue(one(topic("SCHOOL_1", "group", "Ліцей", "manage", last)).isCanWrite());
        assertTrue(one(topic("NEWS_1", "group", "Новини", "own_class", last)).isCanWrite());
        // The support topic needs writer; without any permission it is read-only.
        assertTrue(one(topic("SUPPORT", "system", "Підтримка", "writer", last)).isCanWrite());
        assertFalse(one(topic("SUPPORT", "system", "Підтримка", "", last)).isCanWrite());
        // untitled topics are always writable
        assertTrue(one(topic("PRIVATE_201_301", "private", "", "", last)).isCanWrite());
        // a system topic without a known prefix is kept; manage rights give it no write access
        assertFalse(one(topic("ODD_1", "system", "t", "manage", last)).isCanWrite());
    }

    @Test
    public void topicTitleTimeAndRequiredKeys() throws Exception {
        // The same topic without its Permission key.
        JSONObject broken = topic("CLASS_11", "group", "3-А", "own_class", "1");
        broken.remove("Permission");
        List<ChatItem> topics = parse(topic("PRIVATE_201_301", "private", "", "writer", millis(7, 5) + "000123"),
                broken, topic("CLASS_12", "group", "7-Б", "own_class", "12"));
        // Three topics go in and two come out: the one without Permission is skipped and the rest
        // are kept.
        assertEquals(2, topics.size());
        assertEquals("http://chat/invite-here", URLSingleDb.getInnviteChatUrl());

        ChatItem privateTopic = topics.get(0);
        // An empty private title is replaced by a subscriber's name; TEACHER_301 is both the first
        // subscriber and the one who is not ME, so this line does not tell which rule picks it.
        assertEquals("Шевченко Ірина", privateTopic.getTitle());
        // LastId is millis(7, 5) + "000123"; with the last six chars cut off it is 7:05, shown
        // with no leading zero on the hour.
        assertEquals("7:05", privateTopic.getDisplayTime());
        assertEquals(5, privateTopic.getDateClass().getDay());

        ChatItem classTopic = topics.get(1);
        assertEquals("7-Б", classTopic.getTitle());
        // a LastId of six chars or fewer carries no time
        assertEquals("0:00", classTopic.getDisplayTime());
        // Year 0 means the date was never set from LastId.
        assertEquals(0, classTopic.getDateClass().getYear());
    }

    @Test
    public void unreadCountLeavesOutOwnMessagesAndLastVisitIsFurthestReader() throws Exception {
        // Three unread messages from 301, ME and 203; ME's own is left out, giving 2.
        long t = millis(10, 0);
        JSONObject json = topic("CLASS_12", "group", "7-Б", "own_class", t + "000003");
        json.put("UnreadMessages", new JSONArray().put(message(t + "000001", 301))
                .put(message(t + "000002", ME)).put(message(t + "000003", 203)));
        // The ListIds end in 000002 and 000000; the last visit is the further read of the two, the
        // one ending in 000002.
        json.put("Subscribers", new JSONArray().put(subscriber("TEACHER_301", "A", t + "000002"))
                .put(subscriber("PARENT_201", "B", t + "000000")));
        ChatItem item = one(json);
        assertEquals(2, item.getNewMessgesCount());
        assertEquals(t + "000002", item.getLastVisit());
        // A subscriber's numeric id is the number after the prefix of "TEACHER_301".
        assertEquals(301, item.getSubscribers().get(0).getId());
    }

    @Test
    public void shownTopicsTheirOrderDeletabilityAndBadgeCount() throws Exception {
        // The online PRIVATE_1_2 topic and lonely, whose subscriber list is empty, are both left
        // out of the parent's list below.
        JSONObject online = topic("PRIVATE_1_2", "private", "", "", millis(12, 0) + "000001").put("Online", true);
        JSONObject support = topic("SUPPORT", "system", "Підтримка", "writer", millis(8, 0) + "000001");
        JSONObject older = topic("CLASS_12", "group", "7-Б", "own_class", millis(9, 0) + "000001");
        JSONObject newer = topic("PRIVATE_201_301", "private", "", "", millis(11, 0) + "000001");
        JSONObject lonely = topic("PRIVATE_201_305", "private", "", "", millis(11, 0) + "000001").put("Subscribers", new JSONArray());
        for (JSONObject t : new JSONObject[]{online, support, older, newer, lonely}) {
            // Each topic gets one unread message from a user other than ME, so each shown topic
            // adds exactly one to the badge.
            t.put("UnreadMessages", new JSONArray().put(message("1709600000000000001", 999)));
        }
        List<ChatItem> topics = parse(older, online, newer, support, lonely);

        // Type 2 is the parent's list here; type 1 below is the pupil's.
        List<ChatItem> forParent = TopicsCheckerUtil.filtrateTopics(topics, 2);
        TopicsCheckerUtil.sortTopics(forParent);
        List<String> ids = new ArrayList<>();
        for (ChatItem item : forParent) ids.add(item.getId());
        // SUPPORT comes first although its 8:00 is the oldest time; the rest follow newest first,
        // 11:00 before 9:00.
        assertEquals(Arrays.asList("SUPPORT", "PRIVATE_201_301", "CLASS_12"), ids);
        // Three shown topics with one unread each give 3; the topics that were filtered out add
        // nothing.
        assertEquals(3, TopicsHandler.getNewMessagesCount(topics, 2));
        // pupils do not see the support chat
        assertEquals(2, TopicsCheckerUtil.filtrateTopics(topics, 1).size());
        assertEquals(2, TopicsHandler.getNewMessagesCount(topics, 1));

        // Only the private topic may be deleted, not the support or class topic.
        assertTrue(TopicsCheckerUtil.isMayDeleteTopic(forParent.get(1)));
        assertFalse(TopicsCheckerUtil.isMayDeleteTopic(forParent.get(0)));
        assertFalse(TopicsCheckerUtil.isMayDeleteTopic(forParent.get(2)));
    }

    @Test
    public void topicBroadcastsReachTheRightCallbacks() throws Exception {
        // Records every callback in the order it was made.
        List<String> calls = new ArrayList<>();
        UpdateTopicsReceiver receiver = new UpdateTopicsReceiver();
        receiver.setListener(new UpdateTopicsReceiver.Listener() {
            public void onReceiveMessages(List<ChatItem> topics) {
                calls.add("topics " + (topics == null ? null : topics.get(0).getId()));
            }
            public void selectedTopicsWasDelete() { calls.add("deleted"); }
            public void selectedTopicsWasRead() { calls.add("read"); }
            public void showConnectionError() { calls.add("connection"); }
            public void showDataLoadingError() { calls.add("loading"); }
        });
        List<ChatItem> topics = parse(topic("CLASS_12", "group", "7-Б", "own_class", millis(9, 0) + "000001"),
                topic("SUPPORT", "system", "Підтримка", "writer", millis(8, 0) + "000001"));
        // Topics travel as Gson JSON in the topics extra; they go in as CLASS_12, SUPPORT and
        // arrive with SUPPORT first, so the receiver sorts before calling back.
        receiver.onReceive(null, new Intent("UpdateTopicsReceiver").putExtra("cmd", 0).putExtra("status", 1)
                .putExtra("topics", new Gson().toJson(topics)));
        // These intents carry no action and a null Context, so dispatch reads only the cmd and
        // status extras.
        receiver.onReceive(null, new Intent().putExtra("cmd", 3).putExtra("status", 1));
        receiver.onReceive(null, new Intent().putExtra("cmd", 3).putExtra("status", 2));
        receiver.onReceive(null, new Intent().putExtra("cmd", 4).putExtra("status", 1));
        receiver.onReceive(null, new Intent().putExtra("cmd", 4).putExtra("status", -1));
        receiver.onReceive(null, new Intent().putExtra("cmd", 1).putExtra("status", 2));
        receiver.onReceive(null, new Intent().putExtra("cmd", 1).putExtra("status", 401));
        // Seven broadcasts give six calls: one cmd and status pair reaches no callback, and this
        // list fixes which callback each of the rest reaches.
        assertEquals(Arrays.asList("topics SUPPORT", "read", "deleted", "connection", "loading", "loading"), calls);
    }
}
