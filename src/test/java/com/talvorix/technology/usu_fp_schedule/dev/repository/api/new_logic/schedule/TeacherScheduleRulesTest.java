/*
 * Robolectric tests of TeacherScheduleRepository parsing and of OneAppointment's parceling. Rows
 * are built by lesson and wrapped by items into the Items array the parse methods read. The first
 * test checks merging and ordering in parseJson. The second first puts a teacher profile with one
 * group into the UserDataRepo singleton and then checks parseGpdJson. The last test sends a lesson
 * through a Bundle and a Parcel and reads it back.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdGroup;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** How a teacher's day is built from the server's rows: merging, order, after-school sessions. */
@RunWith(RobolectricTestRunner.class)
public class TeacherScheduleRulesTest {
    /**
     * The day passed to both parse methods; every row built here carries that same day in its Date
     * field.
     */
    final DateClass day = new DateClass(new String[]{"2026", "12", "14"});
    /**
     * An empty anonymous subclass is enough to call the parse methods.
     */
    final TeacherScheduleRepository repository = new TeacherScheduleRepository() { };

    @Test
    public void rowsOfOneLessonMergeIntoOneItemAndItemsFollowTheStartTime() throws Exception {
        // There are five rows. Rows 1 and 3 share number 3, subject and 10:30 and differ only in
        // class. Row 4 changes the subject and row 5 the number. Row 2 starts earlier, at 08:30,
        // though it is listed second.
        JSONObject json = items(
                lesson(1, 3, "Математика", "10:30", "7-Б"),
                lesson(2, 1, "Математика", "08:30", "3-А"),
                lesson(3, 3, "Математика", "10:30", "7-В"),
                lesson(4, 3, "Фізика", "10:30", "7-Б"),
                lesson(5, 4, "Математика", "10:30", "7-Б"));
        List<TeacherScheduleElem> list = repository.parseJson(json, day);

        // Five rows minus the one merge give four items.
        assertEquals(4, list.size());
        // Row 2 comes first by its start time, although it was second in the input.
        assertEquals("08:30", list.get(0).getStartLessonServer());
        // Same number, subject and start: the 7-Б and 7-В groups are one lesson with two appointments.
        TeacherScheduleElem merged = list.stream().filter(e -> e.getAppointments().size() == 2).findFirst().get();
        // The merged item keeps the rows' input order: id 1, then id 3.
        assertEquals(1, merged.getAppointments().get(0).getId());
        assertEquals(3, merged.getAppointments().get(1).getId());
        // Another subject or another number at the same time stays apart.
        assertEquals(3, list.stream().filter(e -> e.getStartLessonServer().equals("10:30")).count());
    }

    @Test
    public void afterSchoolSessionsAreOrderedByNumberAndNamedAfterTheirGroup() throws Exception {
        TeacherProfile teacher = new TeacherProfile();
        // The profile is made current before getTeacherProfile is used below, and the group is in
        // place before parseGpdJson runs.
        teacher.setUserType(3);
        UserDataRepo.getInstance().setCurrentUserProfile(teacher);
        GpdGroup group = new GpdGroup.Builder(new JSONObject("{\"ID\":7,\"Title\":\"ГПД 2-Б\"}")).create();
        // The map key 7 equals the group's ID and the ProlongationID of the first row below.
        UserDataRepo.getInstance().getTeacherProfile().setGpdGroups(Collections.singletonMap(7, group));

        // The rows are listed in reverse: number 2 with ProlongationID 7, then number 1 with
        // ProlongationID 9, for which no group was set.
        JSONObject json = items(
                new JSONObject("{\"Date\":\"2026-12-14\",\"From\":\"14:00\",\"To\":\"15:00\",\"LessonNumber\":2,\"ProlongationID\":7}"),
                new JSONObject("{\"Date\":\"2026-12-14\",\"From\":\"12:30\",\"To\":\"14:00\",\"LessonNumber\":1,\"ProlongationID\":9}"));
        List<TeacherScheduleElem> list = repository.parseGpdJson(json, day);

        // The output follows LessonNumber, 1 then 2, not the input order.
        assertEquals(1, list.get(0).getNumber());
        assertEquals(2, list.get(1).getNumber());
        // Item 2 is the row with ProlongationID 7 and takes its title from group 7; item 1, with
        // ProlongationID 9, finds no group.
        assertEquals("ГПД 2-Б", list.get(1).getTitle());
        // A session of a group the teacher does not lead keeps no group.
        assertEquals(null, ((com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTeacherScheduleElem) list.get(0)).getGroup());
    }

    @Test
    public void aLessonKeepsItsStreamStatusAndClassesInItsArguments() throws Exception {
        // put replaces the helper's StreamStatus of -1 with 1, which the copy must report as
        // MeetingStatus.Started.
        JSONObject row = lesson(1, 3, "Математика", "10:30", "7-Б").put("StreamStatus", 1);
        // One class is added under Embed, so the copy's class list must hold exactly that one.
        row.getJSONObject("Embed").put("Class", new JSONArray().put(new JSONObject().put("Id", 7).put("Title", "7-Б")));
        OneAppointment lesson = new OneAppointment.Builder(row).create();
        Bundle args = new Bundle();
        args.putParcelable("appointment", lesson);
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        // Rewinding to the start is needed before reading; otherwise reading would begin after the
        // written data.
        parcel.setDataPosition(0);
        // OneAppointment's class loader lets the Bundle find the class when getParcelable unpacks
        // it.
        Bundle restored = parcel.readBundle(OneAppointment.class.getClassLoader());
        parcel.recycle();
        OneAppointment copy = restored.getParcelable("appointment");
        // These hold only if both the status and the classes are written to the parcel and read
        // back from it.
        assertEquals(MeetingStatus.Started, copy.getMeetingStatus());
        assertEquals(1, copy.getmClasses().size());
        assertEquals("7-Б", copy.getmClasses().get(0).getTitle());
    }

    /**
     * Wraps the rows under Items, the shape both parse methods are given.
     */
    static JSONObject items(JSONObject... rows) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(row);
        return new JSONObject().put("Items", array);
    }

    /**
     * The id fills Id, ClassId and PartId, so rows differ in those. Everything else is fixed:
     * Duration 45, room 21, not canceled, StreamStatus -1, empty Links and Actions, and empty
     * Topics and homework lists in Embed.
     */
    static JSONObject lesson(int id, int number, String subject, String start, String classTitle) throws Exception {
        return new JSONObject()
                .put("Id", id).put("ClassId", id).put("Class", classTitle).put("PartId", id).put("Part", subject)
                .put("Subject", subject).put("SubjectId", 1).put("LessonNumber", number).put("StartTime", start)
                .put("Duration", 45).put("Date", "2026-12-14").put("RoomNumber", "21").put("Canceled", false)
                .put("StreamStatus", -1).put("Links", new JSONObject()).put("Actions", new JSONObject())
                .put("Embed", new JSONObject().put("Topics", new JSONArray()).put("Homeworks", new JSONArray())
                        .put("TargetHomeworks", new JSONArray()));
    }
}
