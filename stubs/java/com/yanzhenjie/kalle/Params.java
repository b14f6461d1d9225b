// Stand-in for Kalle (com.yanzhenjie.kalle): request parameters, text values and files, in order.
package com.yanzhenjie.kalle;

import java.io.File;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Params {

    private final List<Map.Entry<String, String>> values;
    private final List<Map.Entry<String, File>> files;

    private Params(Builder builder) {
        values = Collections.unmodifiableList(new ArrayList<>(builder.values));
        files = Collections.unmodifiableList(new ArrayList<>(builder.files));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Map.Entry<String, String>> values() {
        return values;
    }

    public List<Map.Entry<String, File>> files() {
        return files;
    }

    public static final class Builder {
        private final List<Map.Entry<String, String>> values = new ArrayList<>();
        private final List<Map.Entry<String, File>> files = new ArrayList<>();

        /** A null value is sent as an empty string. */
        public Builder add(String key, String value) {
            values.add(new SimpleEntry<>(key, value == null ? "" : value));
            return this;
        }

        public Builder add(String key, int value) {
            return add(key, String.valueOf(value));
        }

        public Builder file(String key, File file) {
            files.add(new SimpleEntry<>(key, file));
            return this;
        }

        public Builder addAll(Params params) {
            values.addAll(params.values);
            files.addAll(params.files);
            return this;
        }

        public Params build() {
            return new Params(this);
        }
    }
}
