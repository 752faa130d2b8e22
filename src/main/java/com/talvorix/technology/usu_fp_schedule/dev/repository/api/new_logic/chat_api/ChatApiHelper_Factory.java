/*
 * Supplies ChatApiHelper instances for injection. create() returns one shared factory, built on
 * first use through the holder class. get() and newInstance() build a new helper on every call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api;

import dagger.internal.Factory;

public final class ChatApiHelper_Factory implements Factory<ChatApiHelper> {
  @Override
  public ChatApiHelper get() {
    return newInstance();
  }

  public static ChatApiHelper_Factory create() {
    return ChatApiHelper_Factory.InstanceHolder.INSTANCE;
  }

  public static ChatApiHelper newInstance() {
    return new ChatApiHelper();
  }

  private static final class InstanceHolder {
    private static final ChatApiHelper_Factory INSTANCE = new ChatApiHelper_Factory();
  }
}
