package com.dordario.infra.storage;

/**
 * Settings for KVStorage. The default keeps every value in one SharedPreferences file.
 */
public class KVStorageConfig {
    final String prefsName = "kv_storage";

    private KVStorageConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public KVStorageConfig build() {
            return new KVStorageConfig();
        }
    }
}
