package com.torbenix.unisdk;

import static org.junit.Assert.assertTrue;

import com.Selberix.lxqw.GameStart;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import sdkserver.SdkServer;

/** UNISDK_INIT from Lua runs the SDK's init flow, which syncs the system config from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Before
    public void setUp() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        SdkServer.start();
    }

    @Test
    public void initSucceedsAgainstTheServer() {
        List<String> out = GameStart.run(List.of("lua invoke UNISDK_INIT {\"params\":{}}", "await \"LINGXI\""));

        assertTrue(out.toString(), out.contains("lua <- UNISDK_EVENT 5 {\"code\":0,\"channel\":\"LINGXI\"}"));
    }

    @Test
    public void initFailsWithoutTheServer() {
        List<String> out = GameStart.run(List.of("server stop", "lua invoke UNISDK_INIT {\"params\":{}}", "await \"LINGXI\""));

        assertTrue(out.toString(), out.contains("lua <- UNISDK_EVENT 5 {\"code\":1,\"channel\":\"LINGXI\",\"msg\":\"参数下发失败\"}"));
    }
}
