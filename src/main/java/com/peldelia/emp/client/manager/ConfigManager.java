/*
 * Keeps one process-wide ClientConfig and persists it as config.properties in the client's
 * external folder. init builds a fresh config and fills it from the file through String setters
 * found by reflection. saveClientConfig writes each non-null declared field under its name, then
 * makes the saved object the current one. getClientConfig returns null until one of the two has
 * run.
 */
package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.manager.config.ClientConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Loads and saves the client config as a properties file in the client's folder. Each key is a
 * field name of ClientConfig; a loaded value goes through the setter of that name.
 */
public class ConfigManager {

    private static ClientConfig clientConfig = null;

    private static File getConfigFile() {
        return new File(ResourceManager.getClientDir(), "config.properties");
    }

    public static void init() {
        ClientConfig config = new ClientConfig();
        File file = getConfigFile();
        // When there is no file, init keeps a default ClientConfig rather than failing.
        if (file.exists()) {
            Properties props = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
                for (String key : props.stringPropertyNames()) {
                    // The key "appServerPort" gives "setAppServerPort". A key with no such
                    // one-String setter raises NoSuchMethodException, which is turned into the
                    // IllegalStateException below.
                    String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                    ClientConfig.class.getMethod(setter, String.class)
                        .invoke(config, props.getProperty(key));
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("读取客户端配置失败: " + file, e);
            }
        }
        // This is assigned only after every key has loaded, so a failed load leaves the previous
        // config in place.
        clientConfig = config;
    }

    public static ClientConfig getClientConfig() {
        return clientConfig;
    }

    public static void saveClientConfig(ClientConfig config) {
        Properties props = new Properties();
        try {
            for (Field field : ClientConfig.class.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(config);
                // Null fields are left out, so after a reload they keep ClientConfig's defaults.
                if (value != null) {
                    props.setProperty(field.getName(), value.toString());
                }
            }
            File file = getConfigFile();
            // The client folder may not exist yet on a first save.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            }
        } catch (IOException | IllegalAccessException e) {
            throw new IllegalStateException("保存客户端配置失败", e);
        }
        clientConfig = config;
    }
}
