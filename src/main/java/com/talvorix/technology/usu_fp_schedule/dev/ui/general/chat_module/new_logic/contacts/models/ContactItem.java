/*
 * Contact row that can be changed and is filled in through its setters. type tells pupils from
 * parents, and linkedContacts holds the pupils of a parent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A pupil (type 1) or a parent (type 2) of a class; a parent lists the pupils it is linked to.
 */
public class ContactItem implements IModel {

    protected int id;
    protected String avatar;
    protected String name;
    protected int type;
    /**
     * Starts empty and grows only through addLinkedContact. The getter returns this live list, so
     * changes made to the returned list change this item.
     */
    protected List<ContactItem> linkedContacts = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Duplicates are not filtered: adding the same contact twice lists it twice.
     */
    public void addLinkedContact(ContactItem contact) {
        linkedContacts.add(contact);
    }

    public List<ContactItem> getLinkedContacts() {
        return linkedContacts;
    }
}
