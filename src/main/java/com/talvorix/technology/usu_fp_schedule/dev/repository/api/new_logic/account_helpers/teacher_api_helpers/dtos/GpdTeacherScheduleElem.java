/*
 * Extends the teacher schedule element with prolongation ids, three activity texts, notes, a group
 * and a date string, and builds one from a JSON object plus a DateClass. The Builder first fills
 * inherited lesson fields such as start, end, number, room and the replace and cancel flags, then
 * the extra fields. create returns null if parsing throws. The group has a setter, but the Builder
 * leaves it unset.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpdTeacherScheduleElem extends TeacherScheduleElem {

    static Logger LOG = LoggerFactory.getLogger(GpdTeacherScheduleElem.class);

    private int prolongationID;
    private int prolongationTopicID;
    private String educationalActivities;
    private String sportsActivities;
    private String selfTraining;
    private String notes;
    private GpdGroup group;
    private String date;

    public void setProlongationID(int prolongationID) {
        this.prolongationID = prolongationID;
    }

    public int getProlongationID() {
        return prolongationID;
    }

    public void setProlongationTopicID(int prolongationTopicID) {
        this.prolongationTopicID = prolongationTopicID;
    }

    public int getProlongationTopicID() {
        return prolongationTopicID;
    }

    public void setEducationalActivities(String educationalActivities) {
        this.educationalActivities = educationalActivities;
    }

    public String getEducationalActivities() {
        return educationalActivities;
    }

    public void setSportsActivities(String sportsActivities) {
        this.sportsActivities = sportsActivities;
    }

    public String getSportsActivities() {
        return sportsActivities;
    }

    public void setSelfTraining(String selfTraining) {
        this.selfTraining = selfTraining;
    }

    public String getSelfTraining() {
        return selfTraining;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public void setGroup(GpdGroup group) {
        this.group = group;
    }

    public GpdGroup getGroup() {
        return group;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public static class Builder {

        protected JSONObject mJSONObject;
        protected DateClass mDateClass;

        /**
         * Keeps the JSON object and the DateClass until create is called. The DateClass is stored
         * on the element as given.
         */
        public Builder(JSONObject jsonObject, DateClass dateClass) {
            mJSONObject = jsonObject;
            mDateClass = dateClass;
        }

        public GpdTeacherScheduleElem create() {
            try {
                return parsingObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Reads keys in a fixed order onto a fresh element. Any exception that escapes here
         * reaches create, which prints it and returns null.
         */
        protected GpdTeacherScheduleElem parsingObject() throws Exception {
            GpdTeacherScheduleElem teacherLesson = new GpdTeacherScheduleElem();

            new OneAppointment.Builder(mJSONObject);

            teacherLesson.setDateClass(mDateClass);
            teacherLesson.setDate(mJSONObject.optString("Date", ""));
            teacherLesson.setStartLesson(mJSONObject.optString("From", ""));
            teacherLesson.setmLessonEnd(mJSONObject.optString("To", ""));
            teacherLesson.setNumber(mJSONObject.optInt("LessonNumber", 0));
            // Set to false first so the flag ends up true only when the ReplaceId check below
            // passes.
            teacherLesson.setReplace(false);
            try {
                // The value is accepted only when it is non-empty and not the text "null" in any
                // letter case. For example, 15 gives "15" and sets the flag, while a missing key
                // gives "" and leaves it false.
                String replaceIsNull = mJSONObject.optString("ReplaceId", "");

                if (replaceIsNull != null) {
                    if (replaceIsNull.toLowerCase().equals("null") == false && replaceIsNull.length() > 0) {
                        teacherLesson.setReplace(true);
                    }
                }

            } catch (Exception e) {

            }

            try {
                // Same test as for ReplaceId, but with no earlier false assignment, so otherwise
                // the replacement flag keeps whatever value the parent class starts with.
                String replacementIsNull = mJSONObject.optString("ReplacementId", "");

                if (replacementIsNull != null) {
                    if (replacementIsNull.toLowerCase().equals("null") == false && replacementIsNull.length() > 0) {

                        teacherLesson.setReplacement(true);
                    }
                }

            } catch (Exception e) {

            }

            // A missing Canceled key means not canceled.
            teacherLesson.setCanceled(mJSONObject.optBoolean("Canceled", false));
            // Room stays null unless a non-empty, non-"null" value is given
            String room = null;
            // The finally block makes setRoom run even if reading RoomNumber throws, so the
            // element always gets either the room number or null.
            try {
                String roomNumber = mJSONObject.optString("RoomNumber", "");
                if (roomNumber != null) {
                    if (roomNumber.toLowerCase().equals("null") == false && roomNumber.length() > 0) {
                        room = roomNumber;
                    }
                }
            } catch (Exception e) {

            } finally {
                teacherLesson.setRoom(room);
            }

            // Absent prolongation ids become 0, and absent activity and note texts become empty
            // strings from optString.
            teacherLesson.setProlongationID(mJSONObject.optInt("ProlongationID", 0));
            teacherLesson.setProlongationTopicID(mJSONObject.optInt("ProlongationTopicID", 0));
            teacherLesson.setEducationalActivities(mJSONObject.optString("EducationalActivities"));
            teacherLesson.setSportsActivities(mJSONObject.optString("SportsActivities"));
            teacherLesson.setSelfTraining(mJSONObject.optString("SelfTraining"));
            teacherLesson.setNotes(mJSONObject.optString("Notes"));

            return teacherLesson;
        }
    }
}
