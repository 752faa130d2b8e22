/*
 * Converts rate-file entries between the API and database models, copying only name and size in
 * each direction, and the list methods map each entry in order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.PeriodRatesFileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.PeriodRatesFileDbModel;

import java.util.ArrayList;
import java.util.List;

public class SubjectRatesFileMapper implements IMapper<PeriodRatesFileApiModel, PeriodRatesFileDbModel> {
    @Override
    public PeriodRatesFileApiModel toModel(PeriodRatesFileDbModel dbModel) {
        final PeriodRatesFileApiModel result = new PeriodRatesFileApiModel();

        // Only name and size are copied; any other field of the new API model stays at its
        // default.
        result.setName(dbModel.name);
        result.setSize(dbModel.size);

        return result;
    }

    @Override
    public List<PeriodRatesFileApiModel> toModels(List<PeriodRatesFileDbModel> dbModels) {
        final List<PeriodRatesFileApiModel> result = new ArrayList<>();
        // Empty input yields an empty list; a null list throws NullPointerException when the loop
        // starts.
        for (PeriodRatesFileDbModel value : dbModels) {
            result.add(toModel(value));
        }
        return result;
    }

    @Override
    public PeriodRatesFileApiModel fromJson(String jsonStr) {
        return null;
    }

    @Override
    public String toJson(PeriodRatesFileApiModel apiModel) {
        return null;
    }

    @Override
    public PeriodRatesFileDbModel toDto(PeriodRatesFileApiModel apiModel) {
        // A fresh database model per call, with only the two fields below set.
        final PeriodRatesFileDbModel result = new PeriodRatesFileDbModel();

        result.name = apiModel.getName();
        result.size = apiModel.getSize();

        return result;
    }

    @Override
    public List<PeriodRatesFileDbModel> toDtos(List<PeriodRatesFileApiModel> apiModels) {
        final List<PeriodRatesFileDbModel> result = new ArrayList<>();
        // Each entry is converted by toDto, keeping the input order.
        for (PeriodRatesFileApiModel value : apiModels) {
            result.add(toDto(value));
        }
        return result;
    }
}
