/*
 * Two-way conversion between a model and its DTO, one item or a list at a time, plus inherited
 * JSON conversion of the model.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

import java.util.List;

public interface IMapper<Model, DTO> extends IJsonMapper<Model> {
    Model toModel(DTO dto);

    List<Model> toModels(List<DTO> dtos);

    DTO toDto(Model model);

    List<DTO> toDtos(List<Model> models);
}
