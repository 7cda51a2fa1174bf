/*
 * Shows a searchable list of phone area codes in a dialog and reports the picked entry to the
 * caller. The constructor builds everything at once: it sizes the window, wires the search box to
 * the adapter's filter, and loads every item from PhoneCode.get(). Typing runs CodeFilter, which
 * builds a new list off the UI thread and hands it to the adapter through setData. Tapping a row
 * goes from the row's holder to the adapter's listener, which calls the caller's listener and then
 * closes the dialog.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.util.PhoneCode;

import java.util.ArrayList;
import java.util.List;

public class PhoneAreaCodeDialog extends Dialog {
    private final Activity activity;
    private final OnSelectListener onSelect;
    private EditText searchView;
    private ListView phoneCodes;
    private PhoneCodeAdapter adapter;

    /**
     * Called with the chosen item, just before the dialog dismisses itself.
     */
    public interface OnSelectListener {
        void onSelected(PhoneCode.Item code);
    }

    public PhoneAreaCodeDialog(Activity activity, OnSelectListener onSelect) {
        super(activity, UtilResources.getStyleId("br_dialog_phone_code"));
        this.onSelect = onSelect;
        this.activity = activity;
        // Runs in the constructor, so views, adapter and data are ready as soon as the object
        // exists and show() can be called directly.
        onInitView();
    }

    private void onInitView() {
        setContentView(View.inflate(activity, UtilResources.getLayoutId("br_phone_area_code"), null));

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int margin = UtilDPI.getInt(activity, 32);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Height is the shorter screen side minus the margin on both sides, so it fits in either
        // orientation; if margin came to 96 px on a 1080x1920 screen, height is 1080 - 2*96 = 888
        // px.
        layoutParams.height = Math.min(metrics.widthPixels, metrics.heightPixels) - margin * 2;
        layoutParams.width = UtilDPI.getInt(activity, 400);
        getWindow().setAttributes(layoutParams);

        // Taps outside are ignored, but the back key still cancels the dialog, and in that case
        // the caller's listener is never called.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        searchView = findViewById(UtilResources.getId("br_phoneCodeSearch"));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the adapter field when the text changes; that field is assigned below,
                // before the user can type. Each keystroke starts a new filtering pass with the
                // whole current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneCodes = findViewById(UtilResources.getId("br_PhoneCodeList"));
        phoneCodes.setAdapter(adapter = new PhoneCodeAdapter(activity));
        adapter.setOnSelected(new OnSelectListener() {
            @Override
            public void onSelected(PhoneCode.Item code) {
                // The caller is notified first and then the dialog closes, so every selection ends
                // the dialog.
                onSelect.onSelected(code);
                dismiss();
            }
        });

        // Starts with the unfiltered list; after this the rows change only through CodeFilter.
        adapter.setData(PhoneCode.get().getItems());
    }

    /**
     * Binds one row view and is stored in the row's tag, so recycled rows reuse the child views
     * found here.
     */
    private static class PhoneCodeHolder implements View.OnClickListener {
        private final View view;
        private final String lang;
        private final ImageView countryIcon;
        private final TextView countryName;
        private final TextView phoneCode;
        private PhoneCode.Item data;
        private OnSelectListener onSelect;

        public PhoneCodeHolder(View view, String lang) {
            this.view = view;
            this.lang = lang;
            view.setClickable(true);
            view.setFocusable(true);

            this.countryIcon = view.findViewById(UtilResources.getId("br_ItemPhoneCodeIcon"));
            this.countryName = view.findViewById(UtilResources.getId("bt_ItemPhoneCodeCountry"));
            this.phoneCode = view.findViewById(UtilResources.getId("br_ItemPhoneAreaCode"));
            view.setOnClickListener(this);
        }

        public void setPhoneCode(PhoneCode.Item data) {
            this.data = data;

            countryIcon.setImageResource(UtilResources.getDrawableId(data.icon));
            // Picks the display name by language code: "zh" uses zh, "tw" uses tw, and any other
            // value, including null, falls back to en.
            if (TextUtils.equals(lang, "zh")) {
                countryName.setText(this.data.zh);
            } else if (TextUtils.equals(lang, "tw")) {
                countryName.setText(this.data.tw);
            } else {
                countryName.setText(this.data.en);
            }
            phoneCode.setText(this.data.code);
        }

        public void setOnSelect(OnSelectListener onSelect) {
            this.onSelect = onSelect;
        }

        @Override
        public void onClick(View v) {
            // A row bound before any listener was set does nothing when tapped.
            if (onSelect != null) {
                onSelect.onSelected(data);
            }
        }
    }

    /**
     * Keeps its own codes list and overrides getCount and getItem, so the rows shown are whatever
     * setData last stored, not ArrayAdapter's internal list.
     */
    private static class PhoneCodeAdapter extends ArrayAdapter<PhoneCode.Item> {
        private final List<PhoneCode.Item> codes = new ArrayList<>();
        private OnSelectListener onSelect = null;
        private CodeFilter filter = new CodeFilter(this);
        private String lang;

        public PhoneCodeAdapter(Context context) {
            super(context, UtilResources.getLayoutId("br_item_phone_area_code"));
            lang = PhoneCode.get().getLang();
        }

        public void setData(List<PhoneCode.Item> codes) {
            this.codes.clear();
            // Copies the entries, so later changes to the passed list do not alter the rows.
            this.codes.addAll(codes);
            Log.e(getClass().getSimpleName(), this.codes.toString());
            notifyDataSetChanged();
        }

        public void setOnSelected(OnSelectListener onSelected) {
            this.onSelect = onSelected;
        }


        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public PhoneCode.Item getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever a filter pass changes the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneCodeHolder holder = null;
            // Inflates a row and tags a new holder only when nothing is recycled; otherwise the
            // holder comes back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(UtilResources.getLayoutId("br_item_phone_area_code"), parent, false);
                holder = new PhoneCodeHolder(convertView,lang);
                convertView.setTag(holder);
            } else {
                holder = (PhoneCodeHolder) convertView.getTag();
            }
            // Listener and item are set on every bind because a recycled holder may have shown a
            // different item before.
            holder.setOnSelect(onSelect);
            holder.setPhoneCode(getItem(position));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }


    /**
     * Each pass fills its own results object and list, so a later pass on the worker thread never
     * changes rows that publishResults is still copying into the adapter.
     */
    private static class CodeFilter extends Filter {
        private final PhoneCodeAdapter adapter;

        public CodeFilter(PhoneCodeAdapter adapter) {
            this.adapter = adapter;
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults results = new Filter.FilterResults();
            List<PhoneCode.Item> search = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                // Empty search text: return the whole list
                search.addAll(PhoneCode.get().getItems());
            } else {
                // Lowercases the query once and matches it by substring against the lowercased
                // code and all three names, e.g. "tai" would match an item whose en name contains
                // "Taiwan".
                constraint = String.valueOf(constraint).toLowerCase();
                for (PhoneCode.Item item : PhoneCode.get().getItems()) {
                    if (item.code.toLowerCase().contains(constraint)
                            || item.en.toLowerCase().contains(constraint)
                            || item.tw.toLowerCase().contains(constraint)
                            || item.zh.toLowerCase().contains(constraint)) {
                        search.add(item);
                    }
                }
            }
            results.values = search;
            results.count = search.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the adapter's rows; an empty result leaves the
            // list empty.
            adapter.setData((List<PhoneCode.Item>) results.values);
        }
    }
}
