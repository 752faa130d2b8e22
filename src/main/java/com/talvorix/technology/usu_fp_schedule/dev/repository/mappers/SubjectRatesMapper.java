/*
 * Converts subject rates between the API model and the database model. Most fields copy one to
 * one, but toDto rebuilds the stored rateTitle: a missing entry gets a short mark chosen by its
 * missing-type id, and any other entry stores its rate as text. toModel copies the stored title
 * back as is and sets no missing-type id, so that id does not survive a round trip.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectRateApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectRatesMapper implements IMapper<SubjectRateApiModel, SubjectRateDbModel> {
    @Override
    public SubjectRateApiModel toModel(SubjectRateDbModel dbModel) {
        final SubjectRateApiModel result = new SubjectRateApiModel();
        // Straight field-for-field copy; the stored rateTitle comes back unchanged, whichever rule
        // produced it.
        result.setId(dbModel.id);
        result.setRateCategoryId(dbModel.rateCategoryId);
        result.setRateValueId(dbModel.rateValueId);
        result.setRateTitle(dbModel.rateTitle);
        result.setRateType(dbModel.rateType);
        result.setValue(dbModel.value);
        result.setRate(dbModel.rate);
        result.setAppointmentId(dbModel.appointmentId);
        result.setRealAppointmentId(dbModel.realAppointmentId);
        result.setPartId(dbModel.partId);
        result.setTopicId(dbModel.topicId);
        result.setTopicTitle(dbModel.topicTitle);
        result.setParentDescription(dbModel.parentDescription);
        result.setChildNotes(dbModel.childNotes);
        result.setCommentTypeId(dbModel.commentTypeId);
        result.setSubjectId(dbModel.subjectId);
        result.setAddTime(dbModel.addTime);
        result.setUpdateTime(dbModel.updateTime);
        result.setDate(dbModel.date);
        // The database isMissing flag becomes the API missing flag; the missing-type id itself is
        // not restored here.
        result.setMissing(dbModel.isMissing);
        result.setSummary(dbModel.summary);
        result.setAuto(dbModel.auto);
        result.setHasHistory(dbModel.hasHistory);
        // The database field mColumnId pairs with the API columnId.
        result.setColumnId(dbModel.mColumnId);
        return result;
    }

    @Override
    public List<SubjectRateApiModel> toModels(List<SubjectRateDbModel> dbModels) {
        final List<SubjectRateApiModel> result = new ArrayList<>();
        // One API model per database row, in input order; a null list or element throws
        // NullPointerException.
        for (SubjectRateDbModel value : dbModels) {
            result.add(toModel(value));
        }
        return result;
    }

    @Override
    public SubjectRateDbModel toDto(SubjectRateApiModel apiModel) {
        final SubjectRateDbModel result = new SubjectRateDbModel();
        result.id = apiModel.getId();
        result.rateCategoryId = apiModel.getRateCategoryId();
        result.rateValueId = apiModel.getRateValueId();
        result.rateType = apiModel.getRateType();
        result.rate = apiModel.getRate();
        result.value = apiModel.getValue();
        result.appointmentId = apiModel.getAppointmentId();
        result.realAppointmentId = apiModel.getRealAppointmentId();
        result.partId = apiModel.getPartId();
        result.topicId = apiModel.getTopicId();
        result.topicTitle = apiModel.getTopicTitle();
        result.childNotes = apiModel.getChildNotes();
        result.parentDescription = apiModel.getParentDescription();
        result.commentTypeId = apiModel.getCommentTypeId();
        result.subjectId = apiModel.getSubjectId();
        result.addTime = apiModel.getAddTime();
        result.updateTime = apiModel.getUpdateTime();
        result.date = apiModel.getDate();
        // isMissing must be set before the branch below, which reads it.
        result.isMissing = apiModel.isMissing();
        result.rateTitle = apiModel.getRateTitle();
        // Every path through this if/else overwrites rateTitle, so the stored title depends only
        // on isMissing, the missing-type id and the rate.
        if (result.isMissing) {
            // Missing-type id is shown as its short absence mark
            final int missingTypeId = apiModel.getMissingTypeId();
            // Ids 4, 3 and 2 each get their own mark; any other id, such as 1, 0 or a negative
            // value, falls to the last branch. Example: a missing entry with id 3 stores the
            // second mark.
            if (missingTypeId == 4)
                result.rateTitle = "БП";
            else if (missingTypeId == 3)
                result.rateTitle = "ХВ";
            else if (missingTypeId == 2)
                result.rateTitle = "ПП";
            else
                result.rateTitle = "Н";
        } else {
            // String concatenation stores the rate as text, so a rate of 5 is stored as "5".
            result.rateTitle = apiModel.getRate() + "";
        }
        // isSummary and isAuto on the API side map to summary and auto in the database model.
        result.summary = apiModel.isSummary();
        result.auto = apiModel.isAuto();
        result.hasHistory = apiModel.getHasHistory();
        // The API columnId goes back into mColumnId, the reverse of toModel.
        result.mColumnId = apiModel.getColumnId();
        return result;
    }

    @Override
    public List<SubjectRateDbModel> toDtos(List<SubjectRateApiModel> apiModels) {
        final List<SubjectRateDbModel> result = new ArrayList<>();
        // Each element goes through toDto, so every stored title follows the missing-mark or
        // rate-text rule above.
        for (SubjectRateApiModel value : apiModels) {
            result.add(toDto(value));
        }
        return result;
    }

    @Override
    public SubjectRateApiModel fromJson(String jsonStr) {
        return null;
    }

    @Override
    public String toJson(SubjectRateApiModel subjectRateApiModel) {
        return null;
    }
}
