/*
 * Dagger factory for QuizApiHelper. create() returns one shared factory held in a lazily loaded
 * nested class, while get() and newInstance() build a new helper on every call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper;

import dagger.internal.Factory;

public final class QuizApiHelper_Factory implements Factory<QuizApiHelper> {
  @Override
  public QuizApiHelper get() {
    return newInstance();
  }

  public static QuizApiHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QuizApiHelper newInstance() {
    return new QuizApiHelper();
  }

  private static final class InstanceHolder {
    private static final QuizApiHelper_Factory INSTANCE = new QuizApiHelper_Factory();
  }
}
