/*
 * Generic RecyclerView adapter that shows each item of a list as one line of text in its own row.
 * The text is produced at bind time by the StringGenerator given to the constructor, so the same
 * adapter serves any item type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;

import java.util.List;

public class StringAdapter<Item> extends RecyclerView.Adapter<StringAdapter<Item>.ViewHolder> {
    /**
     * The list is held by reference, not copied; changes to the caller's list appear only after a
     * notify call.
     */
    protected List<Item> items;
    protected StringGenerator<Item> generator;

    public StringAdapter(List<Item> items, StringGenerator<Item> generator) {
        this.items = items;
        this.generator = generator;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_child_contact_element_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StringAdapter<Item>.ViewHolder holder, int position) {
        // The generator runs again on every bind, so a recycled row shows the string for its
        // current position.
        Item item = items.get(position);
        holder.bind(generator.generateString(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textV);
        }

        public void bind(String text) {
            textView.setText(text);
        }
    }

    public interface StringGenerator<Item> {
        String generateString(Item item);
    }
}
