/*
 * Plain holder for a saved sign-in pair that other code reads and writes through its getters and
 * setters. Both fields start as empty strings, so a model built with the no-argument constructor
 * reads as "nothing saved".
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models;

/**
 * The saved sign-in (login or phone, password), stored as Gson JSON under LOGIN_MODEL_KEY so the
 * next start signs in by itself; empty strings mean nothing is saved.
 */
public class LoginPrefModel {
    protected String login = "";
    protected String password = "";

    public LoginPrefModel() {
    }

    /**
     * The values are stored as given; a null is kept as null and is not turned into an empty
     * string.
     */
    public LoginPrefModel(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
