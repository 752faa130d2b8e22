/*
 * Copies rate-value fields between the API model, used as the model side, and the database model,
 * used as the DTO side. Each direction sets the same five fields, with the database valueId paired
 * to the API id, and the list methods apply the single-item mapping element by element.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateValueApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;

import java.util.ArrayList;
import java.util.List;

public class RateValuesMapper implements IMapper<RateValueApiModel, RateValueDbModel> {
    @Override
    public RateValueApiModel toModel(RateValueDbModel dbModel) {
        final RateValueApiModel result = new RateValueApiModel();

        // The database key valueId becomes the API id; the other four fields keep their names.
        result.setId(dbModel.valueId);
        result.setValue(dbModel.value);
        result.setTitle(dbModel.title);
        result.setRateCategoryID(dbModel.rateCategoryID);
        result.setSchoolId(dbModel.schoolId);

        return result;
    }

    @Override
    public List<RateValueApiModel> toModels(List<RateValueDbModel> dbModels) {
        final List<RateValueApiModel> result = new ArrayList<>();
        // Builds a new list in input order; an empty input gives an empty list, and a null list or
        // null element throws NullPointerException.
        for (RateValueDbModel value : dbModels) {
            result.add(toModel(value));
        }
        return result;
    }

    @Override
    public RateValueApiModel fromJson(String jsonStr) {
        return null;
    }

    @Override
    public String toJson(RateValueApiModel apiModel) {
        return null;
    }

    /**
     * Copies the id, value, title, category and schoolId back.
     */
    @Override
    public RateValueDbModel toDto(RateValueApiModel apiModel) {
        // A new database model is built each call, so any field not set below keeps the value the
        // constructor gives it.
        final RateValueDbModel result = new RateValueDbModel();

        result.valueId = apiModel.getId();
        result.value = apiModel.getValue();
        result.title = apiModel.getTitle();
        result.rateCategoryID = apiModel.getRateCategoryID();
        result.schoolId = apiModel.getSchoolId();

        return result;
    }

    @Override
    public List<RateValueDbModel> toDtos(List<RateValueApiModel> apiModels) {
        final List<RateValueDbModel> result = new ArrayList<>();
        // Same order-preserving loop as toModels, in the other direction; two input items give two
        // output items.
        for (RateValueApiModel value : apiModels) {
            result.add(toDto(value));
        }
        return result;
    }
}
