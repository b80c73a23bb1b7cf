// Stand-in for NeoForge's ModConfigSpec: named values with defaults and checks, loaded from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** A value missing from the file, or failing its check, keeps its default. */
    public void load(@Nullable Config file) {
        for (ConfigValue<?> value : values) {
            value.load(file == null ? null : file.get(value.path));
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Comments go into a written file; the stand-in only reads files. */
        public Builder comment(String... lines) {
            return this;
        }

        /** Restart notes matter to the in-game config screen, which the stand-in hasn't. */
        public Builder worldRestart() {
            return this;
        }

        public Builder gameRestart() {
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            ConfigValue<T> value = new ConfigValue<>(path, defaultValue, validator);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static final class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        private ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        @SuppressWarnings("unchecked")
        private void load(@Nullable Object raw) {
            value = raw != null && defaultValue.getClass().isInstance(raw) && validator.test(raw) ? (T) raw : defaultValue;
        }

        public T get() {
            return value;
        }
    }
}
