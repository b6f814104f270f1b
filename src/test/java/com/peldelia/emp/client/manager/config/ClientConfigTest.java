/*
 * Checks three parts of ClientConfig: how its app URL is built and then cached in
 * GlobalManager.app_Url, how verify mode reads the verifyServer string, and that ConfigManager
 * saves and reloads settings by field name.
 */
package com.peldelia.emp.client.manager.config;

import static org.junit.Assert.assertEquals;

import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientConfigTest {

    /**
     * app_Url is static, so a URL cached by one test would be returned in the next.
     */
    @After
    public void clearCachedUrl() {
        GlobalManager.app_Url = null;
    }

    @Test
    public void appUrlIsBuiltFromAddressPortAndNameThenCached() {
        ClientConfig config = new ClientConfig();
        config.setAppServerAddress("app.example");
        config.setAppServerPort("8080");
        config.setAppServerName("emp");
        assertEquals("http://app.example:8080/emp", config.getAppUrl());
        // The URL is cached after the first call, so the new port is ignored until the cache is
        // cleared.
        config.setAppServerPort("9090");
        assertEquals("http://app.example:8080/emp", config.getAppUrl());

        GlobalManager.app_Url = null;
        // With a scheme already in the address, a null port and an empty name, the address alone
        // comes back.
        config.setAppServerAddress("https://secure.example");
        config.setAppServerPort(null);
        config.setAppServerName("");
        assertEquals("https://secure.example", config.getAppUrl());
    }

    @Test
    public void verifyModeIsTrueOnlyForTrue() {
        ClientConfig config = new ClientConfig();
        assertEquals("false", config.getVerifyMode());
        // Case is ignored for "TRUE", but any other value, such as "1", reads as false.
        config.setVerifyServer("TRUE");
        assertEquals("true", config.getVerifyMode());
        config.setVerifyServer("1");
        assertEquals("false", config.getVerifyMode());
    }

    @Test
    public void everySettingIsSavedAndLoadedByFieldName() {
        ClientConfig config = new ClientConfig();
        config.setUMSAgentServerAddress("http://ums.example");
        config.setWXSecret("secret");
        config.setVerifyServer("true");
        config.setAppServerPort("8080");
        ConfigManager.saveClientConfig(config);

        ConfigManager.init();
        ClientConfig loaded = ConfigManager.getClientConfig();
        assertEquals("http://ums.example", loaded.getUMSAgentServerAddress());
        assertEquals("secret", loaded.getWXSecret());
        assertEquals("true", loaded.getVerifyMode());
        assertEquals("8080", loaded.getAppServerPort());
        // entryPage was never set, so it was not written and stays null after the reload.
        assertEquals(null, loaded.getEntryPage());
    }
}
