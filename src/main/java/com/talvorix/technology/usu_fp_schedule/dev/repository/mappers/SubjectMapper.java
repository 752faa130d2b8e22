/*
 * Maps subjects between the API model and the database model in both directions. The database
 * subjectId pairs with the API id, while title, classId, rateCategoryId and multiProfile carry
 * across under matching names, and the list methods apply the single-item mapping in order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectMapper implements IMapper<SubjectApiModel, SubjectDbModel> {
    @Override
    public SubjectApiModel toModel(SubjectDbModel dbModel) {
        final SubjectApiModel result = new SubjectApiModel();

        // subjectId in the database model is the API id; toDto reverses this pairing.
        result.setId(dbModel.subjectId);
        result.setTitle(dbModel.title);
        result.setClassId(dbModel.classId);
        result.setRateCategoryId(dbModel.rateCategoryId);
        result.setMultiProfile(dbModel.multiProfile);

        return result;
    }

    @Override
    public List<SubjectApiModel> toModels(List<SubjectDbModel> dbModels) {
        final List<SubjectApiModel> result = new ArrayList<>();
        // Output keeps the input order and size; a null list or null element throws
        // NullPointerException.
        for (SubjectDbModel value : dbModels) {
            result.add(toModel(value));
        }
        return result;
    }

    @Override
    public SubjectApiModel fromJson(String jsonStr) {
        return null;
    }

    @Override
    public String toJson(SubjectApiModel apiModel) {
        return null;
    }

    @Override
    public SubjectDbModel toDto(SubjectApiModel apiModel) {
        // Each call builds a new database model, so fields not set below keep the constructor's
        // defaults.
        final SubjectDbModel result = new SubjectDbModel();

        result.subjectId = apiModel.getId();
        result.title = apiModel.getTitle();
        result.classId = apiModel.getClassId();
        result.rateCategoryId = apiModel.getRateCategoryId();
        result.multiProfile = apiModel.getMultiProfile();

        return result;
    }

    @Override
    public List<SubjectDbModel> toDtos(List<SubjectApiModel> apiModels) {
        final List<SubjectDbModel> result = new ArrayList<>();
        // Mirrors toModels: one database model per API model, same order.
        for (SubjectApiModel value : apiModels) {
            result.add(toDto(value));
        }
        return result;
    }
}
