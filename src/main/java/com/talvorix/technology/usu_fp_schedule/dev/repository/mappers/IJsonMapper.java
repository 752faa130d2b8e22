/*
 * Package-private contract for converting one model to and from a JSON string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.mappers;

interface IJsonMapper<Model> {
    Model fromJson(String jsonStr);

    String toJson(Model object);
}
