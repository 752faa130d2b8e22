/*
 * Generic write operations on one item type, singly or as a list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos;

import java.util.List;

public interface IBaseDAO <Item>
{
    void insert(Item item);
    void insert(List<Item> list);
    void update(Item model);
    void delete(Item item);
}
